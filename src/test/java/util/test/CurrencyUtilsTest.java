/*
 * Checks that getCurrencyFormat picks a format by ISO currency code: USD gives a dollar sign and
 * GBP a pound sign, both with grouping and two decimals.
 */
package util.test;

import java.text.NumberFormat;

import junit.framework.Assert;
import junit.framework.TestCase;

import util.CurrencyUtils;

public class CurrencyUtilsTest extends TestCase {

    public void testFormatByCode() {
        Assert.assertEquals("$1,234.50", CurrencyUtils.getCurrencyFormat("USD").format(1234.5));
        Assert.assertEquals("\u00a31,234.50", CurrencyUtils.getCurrencyFormat("GBP").format(1234.5));
        // an unknown code falls back to the default locale's format
        Assert.assertEquals(NumberFormat.getCurrencyInstance().format(1), CurrencyUtils.getCurrencyFormat("XXX").format(1));
    }
}
