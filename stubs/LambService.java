/*
 * Stand-in for the product's web service, which can't be had here. It is not the real service: it
 * answers the nine operations of webservice.LambServiceSoap_PortType in SOAP 1.1 or SOAP 1.2, as
 * the client's binding stubs send them, and keeps what it records in memory only. Payment is
 * always unpaid (Pending) and the licence calls (container codes, MAC address) always refuse.
 *
 * Run: java stubs/LambService.java [port]
 * It listens on http://127.0.0.1:<port>/lambcase/service.php, port 88 unless another is given.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LambService
{
	static final String NS = "http://www.lambcase.com/";
	static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

	static class Registration
	{
		String name;
		String email;
		boolean terminated;
	}

	static class Refusal extends Exception
	{
		Refusal(String message)
		{
			super(message);
		}
	}

	// containers recorded by addNewContainer, by LCID
	static final Map<String, Registration> registrations = new HashMap<>();
	static int registered;

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 88;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/lambcase/service.php", LambService::handle);
		server.start();
		System.out.println("LambService stand-in at http://127.0.0.1:" + port + "/lambcase/service.php");
	}

	static void handle(HttpExchange exchange) throws IOException
	{
		String soapNs = SOAP11;
		String body;
		int status = 200;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			if (SOAP12.equals(envelope.getNamespaceURI()))
				soapNs = SOAP12;
			Element request = firstElement(find(envelope, "Body"));
			String operation = request.getLocalName();
			body = "<" + operation + "Response xmlns=\"" + NS + "\"><" + operation + "Result>" + answer(operation, request) + "</" + operation + "Result></" + operation + "Response>";
		}
		catch (Refusal ex)
		{
			status = 500;
			body = fault(soapNs, true, ex.getMessage());
		}
		catch (Exception ex)
		{
			status = 500;
			body = fault(soapNs, false, "Invalid request: " + ex);
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + soapNs + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (soapNs == SOAP12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(reply);
		}
	}

	// The content of <operationResult>.
	static String answer(String operation, Element request) throws Exception
	{
		Registration registration = registrations.get(text(request, "lambcaseCode"));
		switch (operation)
		{
		case "addNewContainer":
			Element lambcase = find(request, "lambcase");
			Registration added = new Registration();
			added.name = text(lambcase, "name");
			added.email = text(request, "email");
			registrations.put(text(lambcase, "lcid"), added);
			return Integer.toString(++registered);
		case "getLambcaseName":
			return registration == null || registration.name == null ? "" : escape(registration.name);
		case "terminateLambcase":
			boolean known = registration != null && registration.email != null && registration.email.equals(text(request, "email"));
			if (known)
				registration.terminated = true;
			return Boolean.toString(known);
		case "isPaymentProcessed":
			return "Pending";
		case "requestContainerCode":
		case "requestContainerCodeByKodekey":
		case "requestMacAddress":
			throw new Refusal(operation + " refused: the stand-in service grants no licence.");
		case "synchronizeCustomer":
			return inner(find(request, "customer"));
		case "getRates":
			return "";
		default:
			throw new Refusal("Unknown operation " + operation + ".");
		}
	}

	static String fault(String soapNs, boolean server, String message)
	{
		if (soapNs == SOAP12)
			return "<soap:Fault><soap:Code><soap:Value>soap:" + (server ? "Receiver" : "Sender") + "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + escape(message) + "</soap:Text></soap:Reason></soap:Fault>";
		return "<soap:Fault><faultcode>soap:" + (server ? "Server" : "Client") + "</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>";
	}

	// The first descendant element of that local name, in any namespace, or null.
	static Element find(Element parent, String localName)
	{
		NodeList list = parent == null ? null : parent.getElementsByTagNameNS("*", localName);
		return list == null || list.getLength() == 0 ? null : (Element) list.item(0);
	}

	static Element firstElement(Element parent)
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element)
				return (Element) node;
		throw new IllegalArgumentException("empty SOAP body");
	}

	static String text(Element parent, String localName)
	{
		Element element = find(parent, localName);
		return element == null ? null : element.getTextContent();
	}

	// The child nodes of an element, as XML text.
	static String inner(Element element) throws Exception
	{
		StringWriter writer = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		for (Node node = element == null ? null : element.getFirstChild(); node != null; node = node.getNextSibling())
			transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}

	static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
