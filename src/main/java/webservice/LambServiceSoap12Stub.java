package webservice;

import org.apache.axis.AxisFault;
import org.apache.axis.soap.SOAPConstants;

/**
 * The SOAP 1.2 port: the same operations as the SOAP 1.1 binding, sent as SOAP 1.2.
 */
public class LambServiceSoap12Stub extends LambServiceSoap_BindingStub {

    public LambServiceSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
         super(endpointURL, service);
    }

    protected SOAPConstants getSOAPVersion() {
        return SOAPConstants.SOAP12_CONSTANTS;
    }

}
