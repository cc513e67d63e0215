/*
 * Declares the nine remote operations a SOAP stub exposes, keyed by container codes, MAC
 * addresses, e-mail addresses and payment transaction ids. Every method may throw RemoteException,
 * so callers must handle transport and server faults on each call.
 */
package webservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LambServiceSoap_PortType extends Remote {
    public int addNewContainer(Lambcase lambcase, LambcaseContents contents, LambcasePartner[] partners, String email, String paymentTransactionId) throws RemoteException;
    public Customer synchronizeCustomer(Customer customer) throws RemoteException;
    public Rates getRates() throws RemoteException;
    public PaymentStatus isPaymentProcessed(String paymentTransactionId, String email) throws RemoteException;
    public String requestContainerCode(String macAddress, String email, String paymentTransactionId) throws RemoteException;
    public String requestContainerCodeByKodekey(String lambcaseCode, String email, String paymentTransactionId) throws RemoteException;
    public String requestMacAddress(String lambcaseCode, String email) throws RemoteException;
    public boolean terminateLambcase(String lambcaseCode, String email) throws RemoteException;
    public String getLambcaseName(String lambcaseCode) throws RemoteException;
}
