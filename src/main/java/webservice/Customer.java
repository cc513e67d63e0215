/*
 * Serializable bean with no properties, which the SOAP stub maps by name.
 */
package webservice;

public class Customer  implements java.io.Serializable {

    public Customer() {
    }

}
