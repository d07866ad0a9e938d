/*
 * Lists heat generator kinds for a selection wheel and maps each one to the string resource id of
 * its label. fromIndex and toSetting rely on declaration order: the wheel holds all constants and
 * its offset is the current ordinal. Inserting or moving a constant therefore shifts the indexes
 * that are stored or handed back by the wheel. getLabel turns the id from size() into text.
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
 * Art des Energieerzeugers
 */
public enum HeatSourceType implements Sized {
    etGusskesselAtmBrenner,
    etGusskesselGeblaesebrenner,
    etStahlkesselGeblaesebrenner,
    etStahlkesselFestbrennstoff,
    etBrennwertKesselGasWandhaengend,
    etWaermeuebertrager,
    etBhkw,
    etWaermepumpe,
    etNoSelection,
	;

    public static final HeatSourceType fromIndex(final int index) {
        return ArrayUtils2.getElement(values(), index);
    }

    public final WheelItem toSetting() {
        WheelItem item = new WheelItem();
        item.addElement(EnumOption.of(HeatSourceType.class, values()));
        item.setOffset(ordinal());
        return item;
    }

    @Override
    public final int size() {
        // Returns a resource id rather than a size. Every constant has its own case, so the 0
        // default is not reached; etNoSelection uses the same id as ktNoSelection.
        switch (this) {
            case etGusskesselAtmBrenner:
                return R.string.id_2128;
            case etGusskesselGeblaesebrenner:
                return R.string.id_2129;
            case etStahlkesselGeblaesebrenner:
                return R.string.id_2130;
            case etStahlkesselFestbrennstoff:
                return R.string.id_2131;
            case etBrennwertKesselGasWandhaengend:
                return R.string.id_3046;
            case etWaermeuebertrager:
                return R.string.id_2132;
            case etBhkw:
                return R.string.id_2133;
            case etWaermepumpe:
                return R.string.id_2134;
            case etNoSelection:
                return R.string.id_2765;
            default:
                return 0;
        }
    }

    public final String getLabel(final Context context) {
        return StringUtils.getString(context, size());
    }
}
