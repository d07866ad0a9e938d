/*
 * Nine configuration constants. toBalancingType maps each one onto the BalancingType constant with
 * the same suffix where such a constant exists.
 */
package app.heating.model;

public enum DsConfig {


    dscNormal,
    dscAnderePumpe,
    dscGroesser,
    dscKleiner,
    dscMehr,
    dscWeniger,
    dscZusaetzlichesFg,
    dscVol,
    dscAlternative



    ;



    public final BalancingType toBalancingType() {

        switch (this) {

            case dscNormal: return BalancingType.bsNormal;
            case dscAnderePumpe: return BalancingType.bsAnderePumpe;
            case dscGroesser: return BalancingType.bsGroesser;
            case dscKleiner: return BalancingType.bsKleiner;
            case dscMehr: return BalancingType.bsMehr;
            case dscWeniger: return BalancingType.bsWeniger;
            case dscVol: return BalancingType.bsVol;
            case dscAlternative: return BalancingType.bsAlternative;

            // Only dscZusaetzlichesFg lands here, because it has no BalancingType counterpart, so
            // it becomes bsUnknown.
            default: return BalancingType.bsUnknown;

        }


    }


}
