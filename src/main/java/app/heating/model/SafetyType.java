/*
 * Safety component kinds with codes from -1 to 4, each one less than its ordinal, so a code and an
 * index differ. fromValue resolves codes through Ranked.ArrayAccess.
 */
package app.heating.model;

import app.plist.model.Ranked;

public enum SafetyType implements Ranked {
	reflexNstInvalid(-1),
	nstUnknown(0),
	nstControlP(1),
    nstFillcontrol(2),
    nstMagcontrol(3),
	nstVentil(4);

    private final int value;

    private SafetyType(final int value) {
        this.value = value;
    }

    public static final SafetyType fromValue(final int value) {
        return Ranked.ArrayAccess.get(values(), value);
    }

    @Override
    public final int rank() {
        return value;
    }
}
