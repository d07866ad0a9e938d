/*
 * Maps a row into an Event that holds a category, an integer index and span, several strings and
 * several doubles, read from columns 0, 2 to 9 and 11 to 14. After construction only state and
 * mark change: both start at 0, and EventSeries.append sets them when an event's end matches its
 * predecessor's. The package-private accessors serve EventSeries and SeriesList, which group
 * events by category and search them by end, by index plus span, and by position in a run.
 */
package app.dose;

import app.heating.model.ExpansionVesselType;
import app.util2.AssetDatabaseHelper.RowCursor;
import app.util2.AssetDatabaseHelper.TypedRowMapper;

public final class Event {

    public static final TypedRowMapper<Event> factory() {
        if (cachedFactory == null) {
            cachedFactory = new TypedRowMapper<Event>() {
                @Override
                public final Event map(RowCursor cursor) {
                    return new Event(cursor);
                }
            };
        }
        return cachedFactory;
    }

    private static TypedRowMapper<Event> cachedFactory;

    private Event(RowCursor cursor) {
        category = ExpansionVesselType.fromValue(cursor.getInt(0));
        index = cursor.getInt(2);
        code = cursor.getStringOrEmpty(3);
        name = cursor.getStringOrEmpty(4);
        minimum = cursor.getDouble(5);
        span = cursor.getInt(6);
        symbol = cursor.getStringOrEmpty(7);
        title = cursor.getStringOrEmpty(8);
        start = cursor.getDouble(9);
        end = cursor.getDouble(11);
        peak = cursor.getDouble(12);
        limit = cursor.getDouble(13);
        rate = cursor.getDouble(14);
        // state is the event's position in its run and mark is the run's length; a state of 0
        // means the event is not chained to its neighbours.
        state = 0;
        mark = 0;
    }

    final int getState() {
        return state;
    }

    /**
     * EventSeries.append calls this to raise a run's first event from 0 to 1, or to give a new
     * event its predecessor's state plus one.
     */
    final void setState(int state) {
        this.state = state;
    }

    final int getMark() {
        return mark;
    }

    final void setMark(int mark) {
        this.mark = mark;
    }

    public final double getRate() {
        return rate;
    }

    public final int getSpan() {
        return span;
    }

    final String getTitle() {
        return title;
    }

    final String getSymbol() {
        return symbol;
    }

    final double getStart() {
        return start;
    }

    final int getIndex() {
        return index;
    }

    final String getName() {
        return name;
    }

    final String getCode() {
        return code;
    }

    final double getMinimum() {
        return minimum;
    }

    public final double getLimit() {
        return limit;
    }

    final ExpansionVesselType getCategory() {
        return category;
    }

    public final double getPeak() {
        return peak;
    }

    public final double getEnd() {
        return end;
    }

    private final ExpansionVesselType category;
    private final int index;
    private final String code;
    private final String name;
    private final double minimum;
    private final int span;
    private final String symbol;
    private final String title;
    private final double start;
    private final double end;
    private final double peak;
    private final double limit;
    private final double rate;
    private int state;
    private int mark;
}
