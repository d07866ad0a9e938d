/*
 * Base for an option that labels each position in a window of count positions starting at offset.
 * labelAt checks the window and passes the position minus offset to the subclass's buildLabel.
 * formatLabel puts the primary text in front of that label and optional secondary text after it.
 * Subclasses set count, and those with more state extend readFromParcel and writeToParcel after
 * calling super. offset is neither written nor read, so it doesn't travel in the parcel.
 */
package d.a.b.k.t.option.base;

import android.content.Context;
import android.os.Parcel;

import app.util2.ParcelUtils;
import app.plist.model.Model;
import app.util.MathHelper;
import app.util.StringUtils;
import app.text.model.CompositeText;

public abstract class BaseOption implements Model {

    private int count = 0;
    /**
     * Picks " " or "" between the label and the secondary text; only a parcel read changes it from
     * true.
     */
    private boolean spaced = true;
    private CompositeText primary = null;
    private CompositeText secondary = null;
    private int offset = 0;

    protected abstract String buildLabel(Context context, int position);

    public final CompositeText getPrimary() {
        // Created on first access, so callers never get null, though writeToParcel may still see
        // null if it was never touched.
        if (primary == null) {
            primary = new CompositeText();
        }
        return primary;
    }

    public final String formatLabel(Context context, int position) {
        // With spaced true, a label "10" and a suffix "cm" first join into "10 cm", then the
        // prefix is joined in front with a space.
        String prefix = getPrimary().getText(context);
        String src = labelAt(context, position);
        String suffix = getSecondary().getText(context);
        if (suffix != null) {
            src = StringUtils.join(spaced ? " " : "", new String[]{src, suffix});
        }
        return StringUtils.join(" ", new String[]{prefix, src});
    }

    public void onAttach(Context context) {

    }

    public final boolean isInRange(int position) {
        // Bounds are offset and offset + count - 1; for example, offset 2 with count 3 gives 2 to
        // 4, and labelAt(4) asks buildLabel for position 2.
        return MathHelper.isInRange(position, offset, offset + count - 1);
    }

    public final int getCount() {
        return count;
    }

    public final String labelAt(Context context, int position) {
        return isInRange(position) ? buildLabel(context, position - offset) : null;
    }

    protected final void setCount(int value) {
        count = value;
    }

    public final CompositeText getSecondary() {
        if (secondary == null) {
            secondary = new CompositeText();
        }
        return secondary;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel src) {
        count = ParcelUtils.readInt(src);
        spaced = ParcelUtils.readBoolean(src);
        primary = CompositeText.read(src);
        secondary = CompositeText.read(src);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeInt(dest, count);
        ParcelUtils.writeBoolean(dest, spaced);
        CompositeText.write(dest, primary);
        CompositeText.write(dest, secondary);
    }
}
