/*
 * Starts stubs/LambService.java as a separate process on a free local port before each test and
 * calls it through both the SOAP 1.1 and SOAP 1.2 ports of LambServiceLocator. The stub keeps
 * registrations in memory per process, so each test starts with none.
 */
package webservice.test;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import junit.framework.Assert;
import junit.framework.TestCase;

import storage.Container;
import webservice.LambServiceLocator;
import webservice.LambServiceSoap_PortType;
import webservice.PaymentStatus;

public class LambServiceTest extends TestCase {

    private Process service;
    private LambServiceLocator locator;

    protected void setUp() throws Exception {
        int port;
        // A socket bound to port 0 gets a free port from the system; it is closed so the stub can
        // bind to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The java launcher runs the stub straight from its source file; the relative path
        // requires the project root as the working directory.
        service = new ProcessBuilder(java, "stubs/LambService.java", Integer.toString(port)).inheritIO().start();
        // Waits up to 300 tries of 100 ms, about 30 seconds, until a connection succeeds.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        String address = "http://127.0.0.1:" + port + "/lambcase/service.php";
        locator = new LambServiceLocator();
        locator.setLambServiceSoapEndpointAddress(address);
        locator.setLambServiceSoap12EndpointAddress(address);
    }

    protected void tearDown() throws Exception {
        service.destroy();
        service.waitFor();
    }

    public void testBothPorts() throws Exception {
        LambServiceSoap_PortType soap11 = locator.getLambServiceSoap();
        LambServiceSoap_PortType soap12 = locator.getLambServiceSoap12();
        Container container = new Container();
        container.set_Name("Smile & more");
        container.set_UniqueID("lcid-1");

        // The stub numbers registrations from 1 and both ports share its state, so the SOAP 1.2
        // call finds the name registered over SOAP 1.1. The '&' checks that escaping works in both
        // directions.
        Assert.assertEquals(1, soap11.addNewContainer(container.CreateWebLambcase(), null, null, "owner@example.com", "tx-1"));
        Assert.assertEquals("Smile & more", soap12.getLambcaseName("lcid-1"));
        Assert.assertEquals("", soap11.getLambcaseName("unknown"));
        Assert.assertSame(PaymentStatus.Pending, soap12.isPaymentProcessed("tx-1", "owner@example.com"));
        try {
            // The stub answers licence calls with a SOAP fault, which the client raises as a
            // RemoteException.
            soap11.requestContainerCode("00:11:22:33:44:55", "owner@example.com", "tx-1");
            Assert.fail("a licence call was granted");
        } catch (RemoteException expected) {
        }
        // Termination requires the email given at registration.
        Assert.assertFalse(soap12.terminateLambcase("lcid-1", "other@example.com"));
        Assert.assertTrue(soap11.terminateLambcase("lcid-1", "owner@example.com"));
    }

    public void testUnknownPortName() {
        try {
            locator.setEndpointAddress("NoSuchPort", "http://127.0.0.1/");
            Assert.fail("an unknown port was accepted");
        } catch (ServiceException expected) {
        }
    }
}
