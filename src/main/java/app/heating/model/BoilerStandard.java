/*
 * Lists six boiler standards and turns a stored index into one of them. Each constant resolves its
 * display text through an Android string resource. The Sized method size() returns that resource
 * id rather than a count, and getName hands the id to StringUtils.getString.
 */
package app.heating.model;

import android.content.Context;

import app.plist.model.Sized;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;

public enum BoilerStandard implements Sized {


    baEn12828,
    baVorlauftemperatur,
    baMittlereAnlagentemperatur,
    baTemperaturenInDenHeizkreisen,
    baSwki93_1,
    baOenorm


    ;


    /**
     * Indexes outside 0 to 5 fall back to baEn12828 via fromIndex(0).
     */
    public static final BoilerStandard fromIndex(int index) {

        switch (index) {

            case 0: return baEn12828;
            case 1: return baVorlauftemperatur;
            case 2: return baMittlereAnlagentemperatur;
            case 3: return baTemperaturenInDenHeizkreisen;
            case 4: return baSwki93_1;
            case 5: return baOenorm;

            // The recursive call ends at once, because 0 has its own case above.
            default: return fromIndex(0);

        }

    }



    /**
     * The text comes from the id that size() picks, so the two always agree.
     */
    public final String getName(Context context) {

        return StringUtils.getString(context, size());

    }


    @Override
    public final int size() {

        // Every current constant has a case, so the 0 default is reached only by a constant added
        // later without one.
        switch (this) {

            case baEn12828: return R.string.id_3042;
            case baVorlauftemperatur: return R.string.id_3043;
            case baMittlereAnlagentemperatur: return R.string.id_661;
            case baTemperaturenInDenHeizkreisen: return R.string.id_2577;
            case baSwki93_1: return R.string.id_3181;
            case baOenorm: return R.string.id_4329;

            default: return 0;

        }

    }


}
