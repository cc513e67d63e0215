/*
 * Creates client proxies for the SOAP service on top of the Axis client Service. It keeps a
 * mutable endpoint address and port name for each of two ports. The no-argument getters parse the
 * stored address into a URL and pass it to the URL variants, which build a stub bound to this
 * locator and give it the port's current name. The generic getPort overloads and
 * setEndpointAddress map JAX-RPC port names or interfaces onto those same fields, so an address
 * set here only affects stubs created afterwards.
 */
package webservice;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class LambServiceLocator extends Service implements LambService {

    /**
     * Every constructor leaves the two addresses and port names at their field defaults, since
     * field initializers run after the superclass constructor in each case.
     */
    public LambServiceLocator() {
    }


    public LambServiceLocator(EngineConfiguration config) {
        super(config);
    }

    public LambServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for LambServiceSoap
    private String LambServiceSoap_address = "http://localhost:88/lambcase/service.php";

    public String getLambServiceSoapAddress() {
        return LambServiceSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private String LambServiceSoapWSDDServiceName = "LambServiceSoap";

    public String getLambServiceSoapWSDDServiceName() {
        return LambServiceSoapWSDDServiceName;
    }

    /**
     * The name is read when a stub is created, so it reaches only stubs obtained later; stubs
     * already returned keep the name they were given.
     */
    public void setLambServiceSoapWSDDServiceName(String name) {
        LambServiceSoapWSDDServiceName = name;
    }

    public LambServiceSoap_PortType getLambServiceSoap() throws ServiceException {
        URL endpoint;
        try {
            // The address is parsed on every call, so a malformed string stored by
            // setLambServiceSoapEndpointAddress surfaces here as a ServiceException wrapping the
            // MalformedURLException, not when it was set.
            endpoint = new URL(LambServiceSoap_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getLambServiceSoap(endpoint);
    }

    /**
     * Each call builds a new stub, and null is returned instead of an exception when the stub
     * constructor raises AxisFault, so callers must check the result.
     */
    public LambServiceSoap_PortType getLambServiceSoap(URL portAddress) throws ServiceException {
        try {
            LambServiceSoap_BindingStub _stub = new LambServiceSoap_BindingStub(portAddress, this);
            _stub.setPortName(getLambServiceSoapWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            // stub could not be created
        }
        return null;
    }

    /**
     * No validation happens here; the string is only checked when a later getLambServiceSoap()
     * call turns it into a URL.
     */
    public void setLambServiceSoapEndpointAddress(String address) {
        LambServiceSoap_address = address;
    }

    // Use to get a proxy class for LambServiceSoap12
    private String LambServiceSoap12_address = "http://localhost:88/lambcase/service.php";

    public String getLambServiceSoap12Address() {
        return LambServiceSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private String LambServiceSoap12WSDDServiceName = "LambServiceSoap12";

    public String getLambServiceSoap12WSDDServiceName() {
        return LambServiceSoap12WSDDServiceName;
    }

    public void setLambServiceSoap12WSDDServiceName(String name) {
        LambServiceSoap12WSDDServiceName = name;
    }

    public LambServiceSoap_PortType getLambServiceSoap12() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(LambServiceSoap12_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getLambServiceSoap12(endpoint);
    }

    /**
     * Follows getLambServiceSoap(URL) but builds a LambServiceSoap12Stub, and likewise returns
     * null on AxisFault.
     */
    public LambServiceSoap_PortType getLambServiceSoap12(URL portAddress) throws ServiceException {
        try {
            LambServiceSoap12Stub _stub = new LambServiceSoap12Stub(portAddress, this);
            _stub.setPortName(getLambServiceSoap12WSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            // stub could not be created
        }
        return null;
    }

    public void setLambServiceSoap12EndpointAddress(String address) {
        LambServiceSoap12_address = address;
    }


    // If there's a stub for the given interface, return our stub for this Service.
    // This is for choosing stubs based on the endpoint interface
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // isAssignableFrom accepts the port interface itself or any subinterface; a URL or
            // stub failure, or any other Throwable, is rethrown below as a ServiceException.
            if (LambServiceSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                LambServiceSoap_BindingStub _stub = new LambServiceSoap_BindingStub(new URL(LambServiceSoap_address), this);
                _stub.setPortName(getLambServiceSoapWSDDServiceName());
                return _stub;
            }
            if (LambServiceSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                LambServiceSoap12Stub _stub = new LambServiceSoap12Stub(new URL(LambServiceSoap12_address), this);
                _stub.setPortName(getLambServiceSoap12WSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    // Choose a stub by port name, falling back to the endpoint interface
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared, case-sensitively, so a QName in any namespace selects a
        // port by local name alone, and for the two known names the interface argument is ignored.
        String inputPortName = portName.getLocalPart();
        if ("LambServiceSoap".equals(inputPortName)) {
            return getLambServiceSoap();
        }
        else if ("LambServiceSoap12".equals(inputPortName)) {
            return getLambServiceSoap12();
        }
        else {
            // For any other name the stub is chosen by interface and then relabelled with the
            // caller's full QName, so getPort's ServiceException propagates when no interface
            // matches.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    // Get the service name for this service
    public javax.xml.namespace.QName getServiceName() {
        return new QName("http://www.lambcase.com/", "LambService");
    }

    private java.util.HashSet ports = null;

    public Iterator getPorts() {
        // The set is built on first use and reused afterwards; being a HashSet, it gives no fixed
        // iteration order for the two names.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new QName("http://www.lambcase.com/", "LambServiceSoap"));
            ports.add(new QName("http://www.lambcase.com/", "LambServiceSoap12"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address) throws ServiceException {

        // Names must match exactly; for example "lambservicesoap" is unknown and throws, leaving
        // both addresses unchanged.
        if ("LambServiceSoap".equals(portName)) {
            setLambServiceSoapEndpointAddress(address);
        } else
        if ("LambServiceSoap12".equals(portName)) {
            setLambServiceSoap12EndpointAddress(address);
        } else { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // The namespace is dropped and only the local part picks the port, as in getPort(QName,
        // Class).
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
