/*
 * Maps the device's current Country to one of twelve fixed PricingPair entries and answers two
 * yes/no questions from the chosen entry. getRegionMapping searches the table for the country and
 * falls back to the first entry, which pairs ctyInsignificant with regInternational.
 * hasPrimaryFlag and hasSecondaryFlag both go through it and read isOutsideDach and isSwitzerland
 * from the pair's getSchedule value.
 */
package app.regionmap;

import app.dose.PricingPair;
import app.heating.model.RegionCode;
import app.util2.Country;

public final class RegionResolver {

    //============================================================
    // Feld(er)
    //============================================================

    private static final PricingPair[] regionTable = {
        new PricingPair(Country.ctyInsignificant, RegionCode.regInternational),
        new PricingPair(Country.ctyDe, RegionCode.regGermany),
        new PricingPair(Country.ctyBe, RegionCode.regBelgium),
        new PricingPair(Country.ctyFr, RegionCode.regFrance),
        new PricingPair(Country.ctyGb, RegionCode.regGreatBritain),
        new PricingPair(Country.ctyLu, RegionCode.regLuxembourg),
        new PricingPair(Country.ctyAt, RegionCode.regAustria),
        new PricingPair(Country.ctyPl, RegionCode.regPoland),
        new PricingPair(Country.ctyPt, RegionCode.regPortugal),
        new PricingPair(Country.ctyCh, RegionCode.regSwitzerland),
        new PricingPair(Country.ctyEs, RegionCode.regSpain),
        new PricingPair(Country.ctyCz, RegionCode.regCzechia)
    };

    private static Country currentCountry = null;
    private static PricingPair currentRegion = null;


    //============================================================
    // Objektmethoden
    //============================================================

    public static final PricingPair getRegionMapping() {
        Country country = Country.getCurrent();

        // The table is searched again when the current country differs from currentCountry or no
        // region is stored yet.
        if ((currentCountry != country) || (currentRegion == null)) {
            // Fallback, falls systemweit nicht erkannt
            int countryIndex = 0;
            boolean foundCountry = false;
            // Linear search that compares each entry's getPricing with the country by identity,
            // e.g. ctyFr stops at index 3 and yields the ctyFr/regFrance pair; a country not in
            // the table runs past the last index and is reset to 0.
            while ((!foundCountry) && (countryIndex < regionTable.length)) {
                foundCountry = (country == regionTable[countryIndex].getPricing());
                if (!foundCountry) {
                    countryIndex++;
                }
            }
            if (!foundCountry) {
                countryIndex = 0;
            }

            currentRegion = regionTable[countryIndex];
        }

        return currentRegion;
    }


    public static final boolean hasPrimaryFlag() {
        return RegionResolver
            .getRegionMapping()
            .getSchedule()
            .isOutsideDach();
    }


    public static final boolean hasSecondaryFlag() {
        return RegionResolver
            .getRegionMapping()
            .getSchedule()
            .isSwitzerland();
    }

}
