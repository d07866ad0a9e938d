/*
 * Pairs a Country and a RegionCode under the names pricing and schedule; both are fixed at
 * construction.
 */
package app.dose;

import app.heating.model.RegionCode;
import app.util2.Country;

public final class PricingPair {

    private final Country pricing;
    private final RegionCode schedule;

    public PricingPair(Country pricing, RegionCode schedule) {
        this.pricing = pricing;
        this.schedule = schedule;
    }

    public final Country getPricing() {
        return pricing;
    }

    public final RegionCode getSchedule() {
        return schedule;
    }
}
