/*
 * Names the display formats of text values: fromName maps a layout string to a constant, and
 * format turns a stored string into display text.
 */
package de.zentedor.tools.ui.types;

import app.util.MathHelper;
import app.util.StringUtils;

/**
 * The type of a value shown in a text view. Its name is given in layouts, e.g. ttInteger.
 */
public enum ValueType {
	/** Shown as given. */
	ttString,
	/** Shown as a whole number, e.g. "12,6" as 13. */
	ttInteger,
	/** Shown with the view's decimals, e.g. "12,25" with 1 decimal as 12.3. */
	ttDouble;

	/**
	 * Returns the type of that name, or null for null or an unknown name.
	 */
	public static ValueType fromName(final String name) {
		// A case-sensitive linear match on the constant names. A null name equals none of them, so
		// it falls through to null.
		for (ValueType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Formats the value for display; null and empty values show as empty text.
	 */
	public final String format(final String value, final int decimals) {
		if ((this == ttString) || StringUtils.isEmpty(value)) {
			return StringUtils.nullToEmpty(value);
		}
		// ttInteger passes 0 decimals, so the view's decimals setting is ignored; only ttDouble
		// uses it.
		return MathHelper.format(StringUtils.parseDouble(value), (this == ttInteger) ? 0 : decimals);
	}
}
