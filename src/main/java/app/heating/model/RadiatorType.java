/*
 * Nine radiator kinds, the last being vtNoSelection, each with a display string resource that
 * size() returns and getName resolves. toSetting lists all nine in a wheel item. fromIndex
 * delegates to ArrayUtils2.get over the same values() array.
 */
package app.heating.model;

import android.content.Context;

import app.plist.model.Sized;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.EnumOption;
import app.util.ArrayUtils2;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;

public enum RadiatorType implements Sized {


    vtStahlRoehrenRadiatoren,
    vtGussRadiatoren,
    vtPlattenheizkoerper,
    vtKonvektoren,
    vtLueftung,
    vtFbhKunststoff,
    vtKlimabodenKunststoff,
    vtFbhKupfer,
    vtNoSelection


    ;



    public static final RadiatorType fromIndex(int index) {

        return ArrayUtils2.get(values(), index);

    }




    public final WheelItem toSetting() {

        WheelItem wheelItem = new WheelItem();
        EnumOption option = EnumOption.of(RadiatorType.class, values());
        wheelItem.addElement(option);
        // The option list is values() itself, so ordinal() equals the constant's position in it. A
        // filtered list would break that match.
        wheelItem.setOffset(ordinal());
        return wheelItem;

    }



    public final String getName(Context context) {

        return StringUtils.getString(context, size());

    }


    @Override
    public final int size() {

        switch (this) {

            case vtStahlRoehrenRadiatoren: return R.string.id_944;
            case vtGussRadiatoren: return R.string.id_490;
            case vtPlattenheizkoerper: return R.string.id_772;
            case vtKonvektoren: return R.string.id_587;
            case vtLueftung: return R.string.id_621;
            case vtFbhKunststoff: return R.string.id_3047;
            case vtKlimabodenKunststoff: return R.string.id_3049;
            case vtFbhKupfer: return R.string.id_3048;

            // vtNoSelection is a listed choice with its own text, unlike the "none" constants of
            // HeatingControl and SeparatorType.
            case vtNoSelection: return R.string.id_2765;

            // Reached only by a constant added without a case, which would then get id 0.
            default: return 0;

        }

    }



}
