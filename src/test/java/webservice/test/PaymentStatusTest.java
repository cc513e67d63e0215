/*
 * Checks that PaymentStatus.fromValue and fromString return the shared constants for known names,
 * and that fromValue throws IllegalArgumentException on an unknown one.
 */
package webservice.test;

import junit.framework.Assert;
import junit.framework.TestCase;

import webservice.PaymentStatus;

public class PaymentStatusTest extends TestCase {

    public void testFromValue() {
        Assert.assertSame(PaymentStatus.Completed, PaymentStatus.fromValue("Completed"));
        Assert.assertSame(PaymentStatus.Refunded, PaymentStatus.fromString("Refunded"));
        try {
            PaymentStatus.fromValue("Paid");
            Assert.fail("an unknown status was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
