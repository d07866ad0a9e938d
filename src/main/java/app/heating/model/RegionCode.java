/*
 * Region codes carrying a numeric value returned by getValue, plus two checks that group regions.
 */
package app.heating.model;

public enum RegionCode {
    regInternational(1),
    regGermany(2),
    regBelgium(3),
    regFrance(4),
    regGreatBritain(5),
    regAustria(6),
    regLuxembourg(7),
    regSwitzerland(8),
    regPoland(9),
    regCzechia(10),
    regPortugal(11),
    regSpain(12),
    regRussia(1),
    ;

    private final int value;

    private RegionCode(final int value) {
        this.value = value;
    }

    public final boolean isOutsideDach() {
        // Only regGermany and regAustria return false; regSwitzerland returns true here and is
        // told apart by isSwitzerland.
        switch (this) {
            case regGermany:
                return false;
            case regAustria:
                return false;
            default:
                return true;
        }
    }

    public final boolean isSwitzerland() {
        return this == regSwitzerland;
    }

    public final int getValue() {
        return value;
    }
}
