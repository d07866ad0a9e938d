/*
 * Builds a TextView from optional text, style, gravity and icon settings, and carries those
 * settings through parcels. createView applies whichever settings are present. readState and
 * writeState add the four settings after the base state, but only when the full flag is set.
 * bindValue and unbindValue hand the created view to BundleState for saving and restoring, so the
 * view must have been attached first.
 */
package app.ui.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import app.text.model.CompositeText;
import app.util2.BundleState;
import app.util2.ParcelUtils;

import de.zentedor.tools.ui.CsToast;

/**
 * TextItem displays a text view whose text is formatted from a {@linkplain CompositeText composite text},
 * with an optional style, gravity and leading icon.
 */
public final class TextItem extends ViewItem<TextView> {

    public static final Parcelable.Creator<TextItem> CREATOR = new ModelFactory<TextItem>() {
        @Override
        protected final TextItem newInstance() {
            return new TextItem();
        }
        @Override
        public final TextItem[] newArray(int size) {
            return new TextItem[size];
        }
    };

    /**
     * A null field means the setting was never given, and createView then leaves the TextView
     * default in place.
     */
    private Integer gravity = null;
    private Integer iconRes = null;
    private Integer style = null;
    private CompositeText textSource = null;

    @Override
    protected final TextView createView(Context ctx) {
        final TextView result = new TextView(ctx);
        // Without a text source the view shows an empty string.
        result.setText((textSource != null) ? textSource.getFormatted(ctx) : "");
        if (style != null) {
            // A null typeface keeps the default family and applies only the style.
            result.setTypeface(null, style);
        }
        if (gravity != null) {
            result.setGravity(gravity);
        }
        if (iconRes != null) {
            final Drawable icon = CsToast.getDrawable(ctx, iconRes);
            if (icon != null) {
                // From API 17 the relative call places the icon at the start edge, which follows
                // layout direction; older versions fall back to the left edge.
                if (Build.VERSION.SDK_INT >= 17) {
                    result.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                } else {
                    result.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
                // The gap between icon and text is 5 dp, converted to pixels for this context.
                result.setCompoundDrawablePadding(CsToast.dpToPx(ctx, 5.0F));
            }
        }
        return result;
    }

    @Override
    protected void readState(Parcel par, boolean full) {
        super.readState(par, full);
        // Field order must match writeState exactly: style, gravity, icon, then text source. A
        // partial parcel carries none of them, so the fields keep their current values.
        if (full) {
            style = ParcelUtils.readInteger(par);
            gravity = ParcelUtils.readInteger(par);
            iconRes = ParcelUtils.readInteger(par);
            textSource = CompositeText.read(par);
        }
    }

    /**
     * Gets the composite text source this text is formatted from, creating it if needed.
     *
     * @return the composite text source
     */
    public final CompositeText getTextSource() {
        if (textSource == null) {
            textSource = new CompositeText();
        }
        return textSource;
    }

    @Override
    public final void bindValue(BundleState state, String key) {
        state.restoreView(key, getView());
    }

    @Override
    protected void writeState(Parcel par, boolean full) {
        super.writeState(par, full);
        if (full) {
            ParcelUtils.writeInteger(par, style);
            ParcelUtils.writeInteger(par, gravity);
            ParcelUtils.writeInteger(par, iconRes);
            CompositeText.write(par, textSource);
        }
    }

    @Override
    public final void unbindValue(BundleState state, String key) {
        state.saveView(key, getView());
    }

    /**
     * Nothing to refresh, since the content is fixed once createView has built the view.
     */
    @Override
    public final void update() {
    }
}
