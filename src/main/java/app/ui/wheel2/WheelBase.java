/*
 * Abstract wheel model holding layout, background and text colors, labels and decorations, while
 * subclasses supply the item list. writeToParcel writes the interactive flag first as the full
 * flag, and readFromParcel reads it back and passes it to readState. Subclasses extend readState
 * and writeState after calling the base versions, so their fields follow the base fields in the
 * parcel. setInteractive pushes the flag to every item and decoration, then calls the
 * onItemsChanged hook for subclasses.
 */
package app.ui.wheel2;

import android.content.Context;
import android.os.Parcel;

import app.plist.model.Model;
import app.R;
import app.text.model.CompositeText;
import app.text.model.ResourceText;
import app.util.ListHelper;
import app.util2.ParcelUtils;

import d.a.b.k.t.label.Selectable;
import d.a.b.k.t.view.ParcelableViewItem;

import d.a.c.a.a.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelBase implements Model {

    // layout definition
    private CompositeText layout;
    // background resource
    private ResourceText background;
    /**
     * Text color resource; stays null until getTextColor supplies a default.
     */
    private ResourceText textColor;
    // item labels
    private List<String> labels;
    // view items
    private List<ParcelableViewItem> decorations;

    /**
     * Tells readState whether a partial parcel still holds the decorations list.
     */
    private boolean hasDecorations;

    /**
     * Also serves as the full flag that writeToParcel writes.
     */
    protected boolean interactive = true;
    private boolean locked;
    private boolean visible;

    public WheelBase() {
        super();
        layout = null;
        background = null;
        textColor = null;

        labels = null;
        decorations = null;
        hasDecorations = false;
        interactive = true;
        locked = false;
        visible = true;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void readFromParcel(Parcel par) {
        final boolean full = ParcelUtils.readBoolean(par);
        readState(par, full);
    }

    @Override
    public final void writeToParcel(Parcel par, int flags) {
        // An interactive wheel writes its full state. Otherwise it writes only locked, visible,
        // labels and the decoration flag, plus the decorations when that flag is set.
        ParcelUtils.writeBoolean(par, interactive);
        writeState(par, interactive);
    }

    /**
     * Read order must mirror writeState field by field. For example, a partial parcel without
     * decorations holds only locked, visible, labels and a false flag, so layout, colors and
     * decorations keep their current values.
     */
    protected void readState(Parcel par, boolean restore) {
        locked = ParcelUtils.readBoolean(par);
        visible = ParcelUtils.readBoolean(par);
        if (restore) {
            layout = CompositeText.read(par);
            background = ResourceText.readFrom(par);
            textColor = ResourceText.readFrom(par);
        }
        labels = ParcelUtils.readStringList(par);
        hasDecorations = ParcelUtils.readBoolean(par);
        // Same condition as in writeState, so the decorations list is read exactly when it was
        // written.
        if (restore || hasDecorations) {
            decorations = ParcelUtils.readParcelableList(par);
        }
    }

    protected void writeState(Parcel par, boolean full) {
        ParcelUtils.writeBoolean(par, locked);
        ParcelUtils.writeBoolean(par, visible);
        if (full) {
            CompositeText.write(par, layout);
            ResourceText.writeTo(par, background);
            ResourceText.writeTo(par, textColor);
        }
        ParcelUtils.writeStringList(par, labels);
        ParcelUtils.writeBoolean(par, hasDecorations);
        if (full || hasDecorations) {
            ParcelUtils.writeNullableParcelables(par, decorations);
        }
    }

    public final boolean isLocked() {
        return locked;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final String getLabel(int item) {
        return ListHelper.getOrDefault(labels, item, null);
    }

    /**
     * An index outside the item list returns a fresh WheelItem that is not in the list, so changes
     * to it never reach the wheel.
     */
    public final WheelItem getWheelItem(int element) {
        final List<WheelItem> items = getItems();
        return ListHelper.hasIndex(items, element) ? items.get(element) : new WheelItem();
    }

    public final int getItemOffset(int element) {
        return getWheelItem(element).getVisibleOffset();
    }

    public final List<ParcelableViewItem> getDecorations() {
        return decorations;
    }


    /**
     * Marks this wheel list as interactive and passes the state on to its items and decorations.
     *
     */
    public final void setInteractive(boolean value) {
        // Each item's enabled flag then decides whether that item writes its full state to a
        // parcel. onItemsChanged runs last, so subclasses react to the updated items.
        interactive = value;
        final List<WheelItem> items = getItemsRef();
        if (items != null) {
            for (WheelItem element : items) {
                WheelItem.setItemEnabled(element, value);
            }
        }
        if (decorations != null) {
            for (ParcelableViewItem decoration : decorations) {
                decoration.setVisible(value);
            }
        }
        onItemsChanged();
    }

    public final CompositeText getLayout() {
        if (layout == null) {
            layout = new CompositeText();
        }
        return layout;
    }

    public final WheelBase setItemPosition(int p) {
        // The position is stored as the layout text's resource, and the layout is created first if
        // needed.
        getLayout().setResource(p);
        return this;
    }

    public final ResourceText getBackground() {
        if (background == null) {
            background = new ResourceText();
            // Created lazily with the default wheel background color resource.
            background.setResId(R.color.cs_clr_wheel_bg);
        }
        return background;
    }

    public final ResourceText getTextColor() {
        if (textColor == null) {
            textColor = new ResourceText();
            textColor.setResId(R.color.cs_clr_wheel_text);
        }
        return textColor;
    }

    public final WheelBase addLabel(String label) {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        labels.add(label);
        return this;
    }

    /**
     * getItems is the public view of the items. setInteractive iterates getItemsRef instead and
     * tolerates a null result from it.
     */
    public abstract List<WheelItem> getItems();

    protected abstract List<WheelItem> getItemsRef();

    /**
     * Hook called at the end of setInteractive; the base version does nothing.
     */
    protected void onItemsChanged() {

    }

    public void onBindItem(Selectable model, WheelView result, int elementIndex) {
    }

    public void onAttach(Context context) {
    }

    public void onDetach(Context context) {
    }
}
