package app.ui.wheel2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.plist.model.Model;
import app.text.model.CompositeText;
import app.util.MathHelper;
import app.util2.ParcelUtils;

import d.a.b.k.t.option.StringArrayOption;
import d.a.b.k.t.option.base.BaseOption;

import de.zentedor.tools.ui.adapters.InfiniteWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel column made of consecutive options. Its height in ticks is the sum of the options'
 * counts. Full state writes span, selectable, offset, height, elements and label; partial state
 * writes only offset and the computed height.
 */
public final class WheelItem implements Model {

    public static final Parcelable.Creator<WheelItem> CREATOR = new ModelFactory<WheelItem>() {
        @Override
        protected final WheelItem newInstance() {
            return new WheelItem();
        }
        @Override
        public final WheelItem[] newArray(int size) {
            return new WheelItem[size];
        }
    };

    private final List<BaseOption> elements = new ArrayList<>();
    private CompositeText label = null;
    /** Caches the total wheel item's height. */
    private int cachedHeight;
    /** The current wheel offset. */
    private int offset;
    /**
     * Read through getSpan, which never reports less than 1.
     */
    private int span;
    private boolean selectable;
    /** Whether the full state is written to parcels. */
    private boolean enabled;

    /**
     * Initializes an empty wheel item.
     */
    public WheelItem() {
        super();
        enabled = true;
        selectable = false;
        offset = 0;
        span = 1;
        // -1 marks the height as not computed; getHeight recomputes it on its next call.
        cachedHeight = -1;
    }

    @Override
    public final void readFromParcel(Parcel par) {
        final boolean full = ParcelUtils.readBoolean(par);
        readState(par, full);
    }

    @Override
    public final void writeToParcel(Parcel par, int flags) {
        // enabled doubles as the full flag, so a disabled item writes partial state.
        ParcelUtils.writeBoolean(par, enabled);
        writeState(par, enabled);
    }

    private void readState(Parcel par, boolean restore) {
        if (restore) {
            span = ParcelUtils.readInt(par);
            selectable = ParcelUtils.readBoolean(par);
        }
        // offset and cachedHeight are present in both modes. span and selectable come before them,
        // and elements and label after, only when restore is set. This order must mirror
        // writeState.
        offset = ParcelUtils.readInt(par);
        cachedHeight = ParcelUtils.readInt(par);
        if (restore) {
            ParcelUtils.readInto(par, elements);
            label = CompositeText.read(par);
        }
    }

    private void writeState(Parcel par, boolean full) {
        if (full) {
            ParcelUtils.writeInt(par, span);
            ParcelUtils.writeBoolean(par, selectable);
        }
        ParcelUtils.writeInt(par, offset);
        if (!full) {
            // Partial state carries no elements, so the height is computed here. The reader cannot
            // derive it after reading.
            ParcelUtils.writeInt(par, getHeight());
        } else {
            // This may be -1; the reader then recomputes the height from the elements it just
            // read.
            ParcelUtils.writeInt(par, cachedHeight);
            ParcelUtils.writeParcelableItems(par, elements);
            CompositeText.write(par, label);
        }
    }

    /**
     * Sets a value indicating whether the wheel element is enabled.
     *
     * @param value <code>true</code>, if the wheel item is enabled; otherwise <code>false</code>
     */
    private final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean isSelectable() {
        return selectable;
    }

    /**
     * Gets this wheel element's height in tick count.
     * @return the wheel element's tick span
     */
    public final int getHeight() {
        if (cachedHeight < 0) {
            int result = 0;
            for (BaseOption element : elements) {
                result += element.getCount();
            }
            cachedHeight = result;
        }
        return cachedHeight;
    }

    /**
     * Gets this wheel element's span, which is at least 1.
     * @return the wheel element's span
     */
    public final int getSpan() {
        return MathHelper.maxInt(span, 1);
    }

    /**
     * Gets this wheel element's current vertical offset relative to its total height,
     * i.e. the offset modulo the height.
     * @return the wheel element's relative value
     */
    public final int getVisibleOffset() {
        return MathHelper.remainder(offset, getHeight());
    }

    /**
     * Sets this wheel element's current vertical offset. Note that the value is not limited.
     * @param value the new offset
     * @return this wheel element instance
     */
    public final WheelItem setOffset(int value) {
        offset = value;
        return this;
    }

    /**
     * Appends an option to this wheel element and resets the cached height.
     * @param element the option to append, ignored if <code>null</code>
     * @return this wheel element instance
     */
    public final WheelItem addElement(BaseOption element) {
        if (element != null) {
            elements.add(element);
            // A new element changes the sum, so the cached height is dropped.
            cachedHeight = -1;
        }
        return this;
    }

    public final BaseOption getElement(int tick) {
        final int count = elements.size();
        if (count > 0) {
            int element = 0;
            boolean found = false;
            // Picks the first option whose range contains tick. With overlapping ranges, the
            // earlier option wins.
            while (!found && (element < count)) {
                found = elements.get(element).isInRange(tick);
                if (!found) {
                    element++;
                }
            }
            // Never returns null: an unmatched tick, or an item with no options, yields a new
            // StringArrayOption.
            return found ? elements.get(element) : new StringArrayOption();
        } else {
            return new StringArrayOption();
        }
    }

    public final void attachContext(Context ctx) {
        // This local offset shadows the field. Each option gets its start tick: counts 3 and 5
        // give offsets 0 and 3.
        int offset = 0;
        for (BaseOption element : elements) {
            element.onAttach(ctx);
            element.setOffset(offset);
            offset += element.getCount();
        }
    }

    public final void setTheme(InfiniteWheelAdapter adapter) {

    }

    /**
     * Sets the given wheel item's enabled state.
     * @param item      the wheel item
     * @param enabled   <code>true</code>, if the wheel item should be enabled; otherwise <code>false</code>
     */
    public static final void setItemEnabled(WheelItem item, boolean enabled) {
        // setEnabled is private, so WheelBase changes the flag through this static helper.
        item.setEnabled(enabled);
    }

    /**
     * Gets this wheel element's label text, creating it if needed.
     * @return the current wheel element's label
     */
    public final CompositeText getLabel() {
        if (label == null) {
            label = new CompositeText();
        }
        return label;
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
