/*
 * Four material constants whose codes, returned by rank(), equal their declaration positions, 0 to
 * 3.
 */
package app.heating.model;

import app.plist.model.Ranked;

public enum MaterialType implements Ranked {


    dmUnkown(0),   // Werkstoff unbekannt
    dmMessing(1),  // Messing
    dmStahl(2),    // Stahl
    dmMessingMagnet(3);

    private final int value;

    private MaterialType(int value) {
        this.value = value;
    }


    public static final MaterialType fromIndex(int index) {

        return Ranked.ArrayAccess.get(values(), index);

    }


    @Override
    public final int rank() {

        return value;

    }


}
