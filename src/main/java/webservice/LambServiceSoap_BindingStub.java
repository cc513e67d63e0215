/*
 * Client stub for a SOAP service, sending document/literal wrapped calls. Each public method
 * passes its position in the static _operations table and its arguments, in declared order, to
 * _invoke. _invoke needs an endpoint, gets a Call from createCall, fills in that operation's
 * descriptor, SOAPAction and SOAP version, sends the call, and converts the reply to the
 * operation's return class. createCall copies the stub's cached settings onto every call and
 * registers the bean, array and enum mappings on the first one. Subclasses change only
 * getSOAPVersion, as LambServiceSoap12Stub does for SOAP 1.2.
 */
package webservice;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.soap.SOAPConstants;

public class LambServiceSoap_BindingStub extends org.apache.axis.client.Stub implements LambServiceSoap_PortType {
    /**
     * Namespace of every request and response element, of the bean types, and prefix of each
     * SOAPAction.
     */
    private static final String NS = "http://www.lambcase.com/";
    /**
     * Schema namespace for the three built-in types that _xmlType maps.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    // The beans, serialized as types of their simple name in the service's namespace.
    private static final Class[] beanClasses = { Lambcase.class, LambcaseContents.class, LambcasePartner.class, Customer.class, Rates.class };

    /**
     * Position matters: each public method passes its entry's index to _invoke, so inserting or
     * reordering entries shifts every call. After the return class come name/class pairs, one pair
     * per parameter.
     */
    static OperationDesc[] _operations = {
        _operation("addNewContainer", int.class, "lambcase", Lambcase.class, "contents", LambcaseContents.class, "partners", LambcasePartner[].class, "email", String.class, "paymentTransactionId", String.class),
        _operation("synchronizeCustomer", Customer.class, "customer", Customer.class),
        _operation("getRates", Rates.class),
        _operation("isPaymentProcessed", PaymentStatus.class, "paymentTransactionId", String.class, "email", String.class),
        _operation("requestContainerCode", String.class, "macAddress", String.class, "email", String.class, "paymentTransactionId", String.class),
        _operation("requestContainerCodeByKodekey", String.class, "lambcaseCode", String.class, "email", String.class, "paymentTransactionId", String.class),
        _operation("requestMacAddress", String.class, "lambcaseCode", String.class, "email", String.class),
        _operation("terminateLambcase", boolean.class, "lambcaseCode", String.class, "email", String.class),
        _operation("getLambcaseName", String.class, "lambcaseCode", String.class)
    };

    /**
     * String, int and boolean map to schema types. An array becomes "ArrayOf" plus its component's
     * simple name, so LambcasePartner[] gives ArrayOfLambcasePartner. Any other class is its
     * simple name in NS, so Rates gives Rates.
     */
    private static QName _xmlType(Class cls) {
        if (cls == String.class) return new QName(XSD, "string");
        if (cls == int.class) return new QName(XSD, "int");
        if (cls == boolean.class) return new QName(XSD, "boolean");
        if (cls.isArray()) return new QName(NS, "ArrayOf" + cls.getComponentType().getSimpleName());
        return new QName(NS, cls.getSimpleName());
    }

    // document/literal wrapped: the request element is the operation, one child per parameter
    private static OperationDesc _operation(String name, Class returnClass, Object... params) {
        OperationDesc oper = new OperationDesc();
        oper.setName(name);
        // Reads params two at a time, name then class. An odd count or a swapped pair fails with
        // an index or cast exception when the class loads.
        for (int i = 0; i < params.length; i += 2) {
            Class cls = (Class) params[i + 1];
            ParameterDesc param = new ParameterDesc(new QName(NS, (String) params[i]), ParameterDesc.IN, _xmlType(cls), cls, false, false);
            // Marked omittable, so the element may be left out of the request.
            param.setOmittable(true);
            if (cls.isArray()) {
                // Each array element is typed by the component class, e.g. LambcasePartner.
                param.setItemQName(_xmlType(cls.getComponentType()));
            }
            oper.addParameter(param);
        }
        oper.setReturnType(_xmlType(returnClass));
        oper.setReturnClass(returnClass);
        // The reply is read from "<name>Result", e.g. getRatesResult.
        oper.setReturnQName(new QName(NS, name + "Result"));
        oper.setStyle(Style.WRAPPED);
        oper.setUse(Use.LITERAL);
        return oper;
    }

    /**
     * Only this constructor sets an endpoint. Without one, _invoke refuses every operation.
     */
    public LambServiceSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    /**
     * A null service is replaced by a new Axis Service, so the stub always has one to create calls
     * from.
     */
    public LambServiceSoap_BindingStub(javax.xml.rpc.Service service) throws AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
    }

    // The SOAP version this binding sends.
    protected SOAPConstants getSOAPVersion() {
        // LambServiceSoap12Stub overrides this to return the SOAP 1.2 constants. _invoke reads it
        // on every call.
        return SOAPConstants.SOAP11_CONSTANTS;
    }

    protected Call createCall() throws RemoteException {
        try {
            // Copies only the settings the stub has been given; anything left unset keeps the
            // Call's default.
            Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Every cached property is copied onto each new call.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // literal encoding; its registry keeps the mappings once the first call has made them
            _call.setEncodingStyle(null);
            if (super.firstCall()) {
                // Each bean is serialized property by property under its _xmlType name.
                for (Class cls : beanClasses) {
                    QName qName = _xmlType(cls);
                    _call.registerTypeMapping(cls, qName,
                        new org.apache.axis.encoding.ser.BeanSerializerFactory(cls, qName),
                        new org.apache.axis.encoding.ser.BeanDeserializerFactory(cls, qName), false);
                }
                // The partner array's items are written and read as LambcasePartner elements.
                _call.registerTypeMapping(LambcasePartner[].class, _xmlType(LambcasePartner[].class),
                    new org.apache.axis.encoding.ser.ArraySerializerFactory(_xmlType(LambcasePartner.class), _xmlType(LambcasePartner.class)),
                    new org.apache.axis.encoding.ser.ArrayDeserializerFactory(), false);
                // PaymentStatus travels as an enumeration under its own type name.
                _call.registerTypeMapping(PaymentStatus.class, _xmlType(PaymentStatus.class),
                    new org.apache.axis.encoding.ser.EnumSerializerFactory(PaymentStatus.class, _xmlType(PaymentStatus.class)),
                    new org.apache.axis.encoding.ser.EnumDeserializerFactory(PaymentStatus.class, _xmlType(PaymentStatus.class)), false);
            }
            return _call;
        }
        catch (Throwable _t) {
            // Any failure while building the call becomes an AxisFault, which is a
            // RemoteException, so callers handle a single type.
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    // The call path the nine operations share.
    private Object _invoke(int index, Object[] args) throws RemoteException {
        // Checked before a call is built, so a stub without an endpoint fails at once.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        OperationDesc _oper = _operations[index];
        Call _call = createCall();
        _call.setOperation(_oper);
        _call.setUseSOAPAction(true);
        // The SOAPAction is the namespace plus the operation name, e.g. NS followed by
        // "getLambcaseName".
        _call.setSOAPActionURI(NS + _oper.getName());
        // Literal use: no xsi:type attributes and no multi-ref elements are written.
        _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(getSOAPVersion());
        _call.setOperationName(new QName(NS, _oper.getName()));

        setRequestHeaders(_call);
        setAttachments(_call);
        Object _resp = _call.invoke(args);
        // invoke can return a fault instead of throwing it. Rethrowing keeps failures out of the
        // result conversion below.
        if (_resp instanceof RemoteException) {
            throw (RemoteException)_resp;
        }
        extractAttachments(_call);
        // Converts the reply to the descriptor's return class, which is what the casts in the
        // public methods rely on.
        return org.apache.axis.utils.JavaUtils.convert(_resp, _oper.getReturnClass());
    }

    /**
     * Index 0, addNewContainer, with its five arguments in table order.
     */
    public int addNewContainer(Lambcase lambcase, LambcaseContents contents, LambcasePartner[] partners, String email, String paymentTransactionId) throws RemoteException {
        return ((Integer) _invoke(0, new Object[] {lambcase, contents, partners, email, paymentTransactionId})).intValue();
    }

    public Customer synchronizeCustomer(Customer customer) throws RemoteException {
        return (Customer) _invoke(1, new Object[] {customer});
    }

    public Rates getRates() throws RemoteException {
        return (Rates) _invoke(2, new Object[] {});
    }

    public PaymentStatus isPaymentProcessed(String paymentTransactionId, String email) throws RemoteException {
        return (PaymentStatus) _invoke(3, new Object[] {paymentTransactionId, email});
    }

    public String requestContainerCode(String macAddress, String email, String paymentTransactionId) throws RemoteException {
        return (String) _invoke(4, new Object[] {macAddress, email, paymentTransactionId});
    }

    public String requestContainerCodeByKodekey(String lambcaseCode, String email, String paymentTransactionId) throws RemoteException {
        return (String) _invoke(5, new Object[] {lambcaseCode, email, paymentTransactionId});
    }

    public String requestMacAddress(String lambcaseCode, String email) throws RemoteException {
        return (String) _invoke(6, new Object[] {lambcaseCode, email});
    }

    public boolean terminateLambcase(String lambcaseCode, String email) throws RemoteException {
        return ((Boolean) _invoke(7, new Object[] {lambcaseCode, email})).booleanValue();
    }

    public String getLambcaseName(String lambcaseCode) throws RemoteException {
        return (String) _invoke(8, new Object[] {lambcaseCode});
    }

}
