/*
 * Names the component kinds of a plant, each paired with a fixed number that rank() returns. The
 * numbers are neither ordinals nor unique: ebHeizungsanlage and ebKaltwassernetz both carry 1, so
 * rank() alone cannot tell them apart.
 */
package app.heating.model;

import app.plist.model.Ranked;

public enum ComponentType implements Ranked {


    ebHeizungsanlage(1),                 // Heizungsanlage
    ebKaltwassernetz(1),
    ebWassererwaermer(3),                // Wassererwärmer
    ebVariomat(4),                       // Variomat
    ebDruckerhoehung(6),                 // Druckerhöhung
    ebSystemkreis(7),                    // Systemkreis
    ebSolaranlage(26),                   // Solaranlage
    ebDruckerhoehungOhneDin1988(27),     // Druckerhöhung ohne DIN 1988
    ebErdwaermequelle(47),               // Erdwärmequelle
    ebNurEntgasung(99),                  // Nur Entgasung

    ;


    /**
     * Fixed code handed back by rank(). The codes have gaps (1, 3, 4, 6, 7, 26, 27, 47, 99) and do
     * not follow declaration order.
     */
    private final int value;


    private ComponentType(int value) {

        this.value = value;

    }

    @Override
    public final int rank() {

        return value;

    }


}
