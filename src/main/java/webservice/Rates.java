/*
 * Serializable bean with no properties, which the SOAP stub maps by name.
 */
package webservice;

public class Rates  implements java.io.Serializable {

    public Rates() {
    }

}
