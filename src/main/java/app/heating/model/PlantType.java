/*
 * Plant kinds stored as integers by position: toInt and fromValue both use declaration order, so
 * moving or inserting a constant changes what stored values mean.
 */
package app.heating.model;

import app.util.ArrayUtils2;

/**
 * Anlagenart
 */
public enum PlantType {
    ptOther,
    ptHeizungsanlage,
    ptKaltwassernetz,
    ptSchnellauslegung,
    ptErdwaermequelle,
    ptNurEntgasung, //Nur Entgasung
    ptWassererwaermer,
    ptSolaranlage;

    public static final int toInt(final PlantType plantType) {
        return ArrayUtils2.ordinalOf(plantType);
    }

    public static final PlantType fromValue(final int value) {
        return ArrayUtils2.getElement(values(), value);
    }
}
