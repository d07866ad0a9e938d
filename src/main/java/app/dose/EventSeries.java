package app.dose;

import app.heating.model.ExpansionVesselType;
import app.plant.setup.ValueHelpers;
import app.util.ListHelper;
import java.util.ArrayList;
import java.util.List;

public final class EventSeries {
    /**
     * A series is never empty because it starts with the event that created it, so getFirst can
     * read index 0 without a check.
     */
    EventSeries(ExpansionVesselType category, Event event) {
        this.category = category;
        this.events = new ArrayList<>(1);
        events.add(event);
    }

    /**
     * Returns the first event whose end passes {@link ValueHelpers#isEqual} against {@code at}.
     */
    public final Event findAt(double at) {
        for (Event event : events) {
            if (ValueHelpers.isEqual(event.getEnd(), at)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns the event with the smallest index + span above the entry's key.
     */
    public final Event findByEntry(Entry entry) {
        return findNextAfter(keyOf(entry));
    }

    /**
     * Looks up the event matching the primary line's price and rank and returns its neighbour in the same run.
     */
    public final Event findAdjacentByEntry(Entry entry) {
        final CartLine primary = entry.getPrimary();
        return primary == null ? null : findAdjacent(primary.getPrice(), primary.getRank());
    }

    public final Event findLatestByEntry(Entry entry) {
        final CartLine primary = entry.getPrimary();
        return primary == null ? null : findLatestAt(primary.getPrice());
    }

    public final Event findEarliestByEntry(Entry entry) {
        final CartLine primary = entry.getPrimary();
        return primary == null ? null : findEarliestAt(primary.getPrice());
    }

    /**
     * Returns the event with the largest index + span below the entry's key.
     */
    public final Event findPreviousByEntry(Entry entry) {
        final int key = keyOf(entry);
        return findPreviousBefore(key);
    }

    public final Event findAtByEntry(Entry entry) {
        final CartLine primary = entry.getPrimary();
        return primary == null ? null : findAt(primary.getPrice());
    }

    private final Event findEarliestAt(double at) {
        Event best = null;
        for (final Event candidate : events) {
            final double end = candidate.getEnd();
            if (ValueHelpers.isLess(end, at)
                && (best == null || ValueHelpers.isGreater(end, best.getEnd()))) {
                best = candidate;
            }
        }
        return best;
    }

    private final Event findPreviousBefore(int key) {
        Event best = null;
        Integer latestEnd = null;
        for (final Event candidate : events) {
            final int end = candidate.getIndex() + candidate.getSpan();
            if (end < key && (latestEnd == null || end > latestEnd)) {
                latestEnd = end;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Matches on end and on run position: primaryRank is compared with the event's state, so a
     * nonzero rank only matches events inside a run. Returns -1 when nothing matches.
     */
    private final int indexOfAt(double at, int primaryRank) {
        int index = 0;
        for (final Event candidate : events) {
            if (ValueHelpers.isEqual(candidate.getEnd(), at)
                && candidate.getState() == primaryRank) {
                return index;
            }

            index += 1;
        }
        return -1;
    }

    // Next event of the same run, else the first event of the run.
    private final Event findAdjacent(double price, int primaryRank) {
        final int primaryIndex = indexOfAt(price, primaryRank);
        if (primaryIndex < 0) {
            return null;
        }
            // An event outside any run has no neighbour.
            if (events.get(primaryIndex).getState() == 0) {
                return null;
            }
            final Event next = ListHelper.getOrNull(events, primaryIndex + 1);
        // A higher state on the following event means it continues the same run.
        if (next != null && next.getState() > events.get(primaryIndex).getState()) {
            return next;
        }
            // Otherwise this is the run's last member, so walk back to the member whose state is
            // 1.
            if (primaryIndex != 0 && events.get(primaryIndex).getState() != 1) {
                int index = primaryIndex - 1;
                while (index >= 0) {
                    final Event candidate = events.get(index);
                    if (candidate.getState() == 1) {
                        return candidate;
                    }
                    index -= 1;
                }
            }
        return null;
    }

    private static final int keyOf(Entry entry) {
        // Key is the sum of both lines' counts. The lines are passed to CartLine.countOf even when
        // null.
        final int value = CartLine.countOf(entry.getPrimary());
        return value + CartLine.countOf(entry.getSecondary());
    }

    private final Event findLatestAt(double at) {
        Event best = null;
        for (final Event candidate : events) {
            final double end = candidate.getEnd();
            // The first match is taken, then replaced only when its end passes isLess against
            // the current best, so the smallest end above at wins.
            if (ValueHelpers.isGreater(end, at)
                && (best == null || ValueHelpers.isLess(end, best.getEnd()))) {
                best = candidate;
            }
        }
        return best;
    }

    private final Event findNextAfter(int start) {
        Event best = null;
        Integer earliestEnd = null;
        for (final Event candidate : events) {
            // Key is index + span, and only a strictly larger key qualifies. Example: index 3 and
            // span 2 give 5, which qualifies for start 4 but not for start 5. On ties the earlier
            // event is kept.
            final int end = candidate.getIndex() + candidate.getSpan();
            if (end > start && (earliestEnd == null || end < earliestEnd)) {
                earliestEnd = end;
                best = candidate;
            }
        }
        return best;
    }

    public final Event getFirst() {
        return events.get(0);
    }

    // Events chained to their predecessor form a run: state is the position in the run,
    // mark is set to the run's current length on all its members.
    final void append(Event event) {
        events.add(event);
        // Example: ends 10, 8 and 8 are appended, each passing isEqual against the previous end.
        // The second sets the first to state 1, takes state 2 and marks both 2. The third takes
        // state 3 and marks all three 3. A non-chaining event keeps state 0.
        final int limit = events.size();
        if (limit > 1) {
            final Event prev = events.get(limit - 2);
            if (ValueHelpers.isEqual(event.getEnd(), prev.getEnd())) {
                if (prev.getState() == 0) {
                    prev.setState(1);
                }
                event.setState(prev.getState() + 1);
                int index = limit - 1;
                final int first = index - ((event.getState() - 1));
                while (index >= first) {
                    events.get(index).setMark(event.getState());
                    index -= 1;
                }
            }
        }
    }

    final ExpansionVesselType getCategory() {
        return category;
    }

    private final ExpansionVesselType category;
    private final List<Event> events;
}
