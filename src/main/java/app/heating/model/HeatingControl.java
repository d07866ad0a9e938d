/*
 * Four heating-control choices; toSetting offers only the last three. rank() gives those three 0,
 * 1 and 2 and gives egKeine -1. size() returns a string-resource id, 0 for egKeine, and getName
 * resolves the same id. toSetting builds a wheel item holding the three offered constants, with
 * the offset set to this constant's position in that list.
 */
package app.heating.model;

import android.content.Context;

import app.plist.model.Ranked;
import app.plist.model.Sized;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.EnumOption;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;

public enum HeatingControl implements Ranked, Sized {


    egKeine,
    egZentralAuto,
    egZentralStatisch,
    egStatisch


    ;


    public static final HeatingControl fromIndex(int index) {

        return Ranked.ArrayAccess.get(values(), index);

    }



    @Override
    public final int rank() {

        switch (this) {

            case egZentralAuto:          return 0;
            case egZentralStatisch:      return 1;
            case egStatisch:             return 2;

            // Only egKeine reaches this default, which puts it at -1, below the 0 to 2 of the
            // other three.
            default: return -1;

        }

    }


    public final String getName(Context context) {

        // egKeine has no case, so it keeps resId 0 and StringUtils.getString is called with 0.
        int resId = 0;

        switch (this) {

            case egZentralAuto:          resId = R.string.id_2605; break;
            case egZentralStatisch:      resId = R.string.id_2598; break;
            case egStatisch:             resId = R.string.id_2604; break;

        }

        return StringUtils.getString(context, resId);

    }


    @Override
    public final int size() {

        // Mirrors the switch in getName; egKeine again keeps 0, which is not a valid resource id.
        int resId = 0;

        switch (this) {

            case egZentralAuto:          resId = R.string.id_2605; break;
            case egZentralStatisch:      resId = R.string.id_2598; break;
            case egStatisch:             resId = R.string.id_2604; break;

        }

        return resId;

    }


    public final WheelItem toSetting() {

        // egZentralAuto and egKeine both keep offset 0. For egKeine the item therefore gets the
        // same offset as egZentralAuto, the first entry.
        int offset = 0;

        switch (this) {

            case egZentralStatisch:      offset = 1; break;
            case egStatisch:             offset = 2; break;

        }

        WheelItem wheelItem = new WheelItem();
        // The offsets in the switch above follow this array's order (egZentralAuto 0,
        // egZentralStatisch 1, egStatisch 2). Reordering the array without changing the switch
        // would point the offset at a different constant.
        EnumOption option = EnumOption.of(HeatingControl.class, new HeatingControl[] { egZentralAuto, egZentralStatisch, egStatisch });
        wheelItem.addElement(option);
        wheelItem.setOffset(offset);
        return wheelItem;

    }



}
