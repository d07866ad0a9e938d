/*
 * Groups events by category into EventSeries, keeping input order. The first event of a category
 * starts a new series and later ones are appended to it, which links runs of matching end values.
 * An empty input gives an empty list.
 */
package app.dose;

import app.heating.model.ExpansionVesselType;
import java.util.ArrayList;
import java.util.List;

public final class SeriesList extends ArrayList<EventSeries> {
    public SeriesList(List<Event> events) {
        super(1);
        for (final Event ev : events) {
            insertEvent(ev);
        }
    }

    /**
     * Scans in order, comparing categories with ==, and returns the first match or null.
     */
    public final EventSeries findSeries(ExpansionVesselType category) {
        for (final EventSeries series : this) {
            if (series.getCategory() == category) {
                return series;
            }
        }
        return null;
    }

    private final void insertEvent(Event event) {
        final ExpansionVesselType category = event.getCategory();
        final EventSeries series = findSeries(category);
        if (series == null) {
            add(new EventSeries(category, event));
        } else {
            series.append(event);
        }
    }
}
