/*
 * Two bare constants with no fields, constructor or methods.
 */
package app.heating.model;

public enum SafetyNetworkType {


    dnbAbsicherungSystemNetz,
    dnbAbsicherungWeNr



    ;


}
