/*
 * Lists the collector kinds offered in a selection wheel and maps each one to the string resource
 * id of its label. fromIndex and toSetting both work by declaration order: the wheel's offset
 * equals ordinal(), and an index handed back by the wheel turns into a constant through fromIndex.
 * Reordering the constants therefore changes that mapping.
 */
package app.heating.model;

import android.content.Context;

import app.plist.model.Sized;
import app.util.ArrayUtils2;
import app.util.StringUtils;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.EnumOption;

import de.zentedor.reflex.app.R;

/**
 * Art des Kollektors
 */
public enum CollectorType implements Sized {
    ktVertikal,
    ktHorizontal,
    ktDirekt,
    ktHeatpipe,
    ktNoSelection,
	;

    public static final CollectorType fromIndex(final int index) {
        return ArrayUtils2.getElement(values(), index);
    }

    public final WheelItem toSetting() {
        WheelItem item = new WheelItem();
        item.addElement(EnumOption.of(CollectorType.class, values()));
        item.setOffset(ordinal());
        return item;
    }

    @Override
    public final int size() {
        // Returns a string resource id for getLabel, not a count. Every constant has a case, so
        // the 0 default is not reached. ktNoSelection shares its id with etNoSelection.
        switch (this) {
            case ktVertikal:
                return R.string.id_2989;
            case ktHorizontal:
                return R.string.id_2990;
            case ktDirekt:
                return R.string.id_2991;
            case ktHeatpipe:
                return R.string.id_2992;
            case ktNoSelection:
                return R.string.id_2765;
            default:
                return 0;
        }
    }

    public final String getLabel(final Context context) {
        return StringUtils.getString(context, size());
    }
}
