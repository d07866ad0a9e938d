/*
 * Fill system kinds whose codes 0 to 3 equal their ordinals; fromValue resolves a code through
 * Ranked.ArrayAccess.
 */
package app.heating.model;

import app.plist.model.Ranked;

public enum FillSystemType implements Ranked {
	fstUnknown(0),
	fstFillset(1),
	fstFillsetCompact(2),
	fstFillsetContact(3);

	private final int value;

	private FillSystemType(final int value) {
		this.value = value;
	}

	public static final FillSystemType fromValue(final int value) {
		return Ranked.ArrayAccess.get(values(), value);
	}

	@Override
	public final int rank() {
		return value;
	}
}
