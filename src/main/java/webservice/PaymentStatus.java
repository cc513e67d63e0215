/*
 * Models payment status as a fixed set of singleton values. Each constructor call registers its
 * instance in a static table keyed by its string, and fromValue and readResolve look values up
 * there, so each status keeps one instance and equals can compare by identity. The serializer and
 * deserializer factories and the type description let Axis map the class to its XML type.
 */
package webservice;

public class PaymentStatus implements java.io.Serializable {
    private String _value_;
    /**
     * Must be declared before the constants below: static initializers run in textual order and
     * each constant's constructor writes to this map, so moving it after them would leave it null
     * at that point.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected PaymentStatus(String value) {
        _value_ = value;
        // A later instance with an already registered value replaces the earlier entry, and
        // fromValue then returns the newer one.
        _table_.put(_value_,this);
    }

    public static final String _Completed = "Completed";
    public static final String _Pending = "Pending";
    public static final String _Failed = "Failed";
    public static final String _Denied = "Denied";
    public static final String _Refunded = "Refunded";
    public static final String _Canceled = "Canceled";
    public static final String _Empty = "Empty";
    public static final PaymentStatus Completed = new PaymentStatus(_Completed);
    public static final PaymentStatus Pending = new PaymentStatus(_Pending);
    public static final PaymentStatus Failed = new PaymentStatus(_Failed);
    public static final PaymentStatus Denied = new PaymentStatus(_Denied);
    public static final PaymentStatus Refunded = new PaymentStatus(_Refunded);
    public static final PaymentStatus Canceled = new PaymentStatus(_Canceled);
    public static final PaymentStatus Empty = new PaymentStatus(_Empty);
    public String getValue() { return _value_;}
    public static PaymentStatus fromValue(String value)
          throws IllegalArgumentException {
        PaymentStatus enumeration = (PaymentStatus)
            _table_.get(value);
        // Any string outside the seven values, null included, fails the lookup; for example
        // fromValue("completed") throws because keys are case-sensitive.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static PaymentStatus fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Deserialization would otherwise yield a fresh object that identity-based equals never
     * matches; resolving through the table returns the registered singleton instead.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType,
           Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType,
           Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PaymentStatus.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.lambcase.com/", "PaymentStatus"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
