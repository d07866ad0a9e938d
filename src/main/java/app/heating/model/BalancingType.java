/*
 * Nine bare constants; DsConfig.toBalancingType returns them, using bsUnknown as its fallback.
 */
package app.heating.model;

public enum BalancingType {


    bsUnknown,
    bsNormal,
    bsAnderePumpe,
    bsGroesser,
    bsKleiner,
    bsMehr,
    bsWeniger,
    bsVol,
    bsAlternative



    ;


}
