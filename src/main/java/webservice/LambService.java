/*
 * Declares the JAX-RPC service contract for a SOAP service reachable through two ports, each
 * returning the same LambServiceSoap_PortType proxy either at its configured address or at a
 * caller-supplied URL.
 */
package webservice;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface LambService extends Service {
    public String getLambServiceSoapAddress();

    public webservice.LambServiceSoap_PortType getLambServiceSoap() throws ServiceException;

    public webservice.LambServiceSoap_PortType getLambServiceSoap(URL portAddress) throws ServiceException;

    public String getLambServiceSoap12Address();

    public webservice.LambServiceSoap_PortType getLambServiceSoap12() throws ServiceException;

    public webservice.LambServiceSoap_PortType getLambServiceSoap12(URL portAddress) throws ServiceException;

}
