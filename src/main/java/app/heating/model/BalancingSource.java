/*
 * Four bare constants with no fields, constructor or methods.
 */
package app.heating.model;

public enum BalancingSource {


    bsMag,
    bsDsGrundgefaess,
    bsDsFolgegefaess,
    bsDsGefaesseGesamt


    ;


}
