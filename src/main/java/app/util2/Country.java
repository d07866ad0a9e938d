/*
 * getCurrent compares each constant's lower-case code with the device's country code, ignoring
 * case, and takes the first match.
 */
package app.util2;

import java.util.Locale;

/**
 * Countries the app tells apart, named after their ISO code. The current one follows the
 * device locale; any other country is ctyInsignificant.
 */
public enum Country {
	ctyInsignificant, ctyDe, ctyBe, ctyFr, ctyGb, ctyLu, ctyAt, ctyPl, ctyPt, ctyCh, ctyEs, ctyCz, ctyUs;

	/** The country code of the device locale, e.g. "DE" or "NL". */
	public static final String getCode() {
		return Locale.getDefault().getCountry();
	}

	public static final Country getCurrent() {
		String code = getCode();
		for (Country country : values()) {
			if (country.toString().equalsIgnoreCase(code)) {
				return country;
			}
		}
		return ctyInsignificant;
	}

	/** The lower-case code, e.g. "de". */
	@Override
	public String toString() {
		// substring(3) drops the cty prefix, e.g. ctyGb gives gb.
		return this == ctyInsignificant ? "" : name().substring(3).toLowerCase(Locale.ROOT);
	}
}
