package util;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

/** Utilities used to get a currency formatter */
public class CurrencyUtils {

/** Gets the map of currency codes and the corresponding locale, building it if needed */

public static LinkedHashMap<String, Locale> getLocalesTable()
{
	// The table is built on first use. Initialized is set only after every entry has been put.
	if (!Initialized)
		Init();
	return localesTable;
}

private static LinkedHashMap<String, Locale> localesTable = new LinkedHashMap<String, Locale>();

private static boolean Initialized = false;

/**
 * Calling this again re-puts the same keys. LinkedHashMap keeps the original insertion order on
 * re-put, so the table is unchanged.
 */
public static void Init()
{
	// Each locale sets the symbol, its placement and the separators used for that currency.
	// Insertion order is the iteration order that getLocalesTable exposes.
	localesTable.put("USD", new Locale("en", "US"));
	localesTable.put("EUR", new Locale("de", "DE"));
	localesTable.put("GBP", new Locale("en", "GB"));
	localesTable.put("CAD", new Locale("en", "CA"));
	localesTable.put("JPY", new Locale("ja", "JP"));
	localesTable.put("AUD", new Locale("en", "AU"));
	localesTable.put("NZD", new Locale("en", "NZ"));
	localesTable.put("CHF", new Locale("fr", "CH"));
	localesTable.put("HKD", new Locale("en", "HK"));
	localesTable.put("SGD", new Locale("en", "SG"));
	localesTable.put("SEK", new Locale("sv", "SE"));
	localesTable.put("DKK", new Locale("da", "DK"));
	localesTable.put("PLN", new Locale("pl", "PL"));
	localesTable.put("NOK", new Locale("no", "NO"));
	localesTable.put("HUF", new Locale("hu", "HU"));
	localesTable.put("CZK", new Locale("cs", "cz"));
	Initialized = true;
}

/**
 * Gets an appropriate currency formatter instance based on the currency code
 * @param currencyCode a three letter ISO 4217 currency code
 * @return an instance of NumberFormat used to format a value as currency
 */
public static NumberFormat getCurrencyFormat(String currencyCode)
{
	// A null, empty or unknown code falls back to the default locale's currency format.
	if (currencyCode == null || currencyCode.length() == 0)
		return NumberFormat.getCurrencyInstance();

	else
	{
		if (!Initialized)
			Init();
		// The lookup is case-sensitive, so "usd" is not found.
		if (!localesTable.containsKey(currencyCode))
			 return NumberFormat.getCurrencyInstance();

		else
			return NumberFormat.getCurrencyInstance(localesTable.get(currencyCode));
	}
}

}
