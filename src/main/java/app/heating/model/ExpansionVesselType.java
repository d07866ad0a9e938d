/*
 * Vessel kinds, each tied to a fixed integer code that rank() exposes and fromValue looks up, so
 * stored codes do not depend on declaration order.
 */
package app.heating.model;

import app.plist.model.Ranked;

/**
 * Art des Ausdehnungsgefäßes
 */
public enum ExpansionVesselType implements Ranked {
    magNichtsGewaehlt(-1),
    magReflexN(1),
    magReflexF(2),
    magReflexS(3),
	magReflexA(4),
    magReflexE(5),
    magReflexG(6),
    magRefixDT(7),
    magRefixDD(8),
    magRefixD(9),
    magReflexomat(10),
    magVariomat(12),
    magVariomatGiga(14),
    magReflexNWeiss(16),
    magReflexSWeiss(17),
    magRefixDTWeiss(18),
    magRefixDDWeiss(19),
    magReflexGLiegend(21),
    magRefixDTJunior(22),
    magRefixDIT5(23),
    magRefixDE(24),
    magRefixDTJuniorDuo(25),
    magRefixDC(26),
    magReflexomatCompact(27),
    magReflexNG(28),
    magReflexNGWeiss(29),
    magReflexC(30),
    magReflexSlimLine(31),
    magReflexomatSilentCompact(32),
	;

	private final int value;

	private ExpansionVesselType(final int value) {
		this.value = value;
	}

	/**
	 * Searches all constants in turn. Codes that are not listed, such as 11 or 13, give null, and
	 * -1 gives magNichtsGewaehlt.
	 */
	public static final ExpansionVesselType fromValue(final int value) {
		for (final ExpansionVesselType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}

	@Override
	public final int rank() {
		return value;
	}
}
