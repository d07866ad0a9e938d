/*
 * Separator choices with ranks -1 to 2; esKeine has rank -1 and no text. There are two index
 * mappings. fromIndex goes through Ranked.ArrayAccess over values(). fromSeparatorIndex uses a
 * fixed order that puts esAbscheiderMagnet at 1 and esGefaesse at 2, the reverse of their ranks.
 * toSetting offers only esAbscheider and esAbscheiderMagnet.
 */
package app.heating.model;

import android.content.Context;

import app.plist.model.Ranked;
import app.plist.model.Sized;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.EnumOption;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;

public enum SeparatorType implements Ranked, Sized {


    esKeine(-1),
    esAbscheider(0),
    esGefaesse(1),
    esAbscheiderMagnet(2),



    ;


    private final int value;


    private SeparatorType(int value) {

        this.value = value;

    }



    public static final SeparatorType fromIndex(int index) {

        return Ranked.ArrayAccess.get(values(), index);

    }

    /**
     * Indexes 0 and 1 follow the order of the wheel list in toSetting. Index 2 maps to esGefaesse,
     * which that list lacks, and any other index, negatives included, maps to esKeine.
     */
    public static final SeparatorType fromSeparatorIndex(int index) {

        switch (index) {

            case 0: return esAbscheider;
            case 1: return esAbscheiderMagnet;
            case 2: return esGefaesse;

            default: return esKeine;

        }

    }



    @Override
    public final int rank() {

        return value;

    }

    public final String getName(Context context) {

        return StringUtils.getString(context, size());

    }


    @Override
    public final int size() {

        // esKeine matches no case and keeps 0, so getName calls StringUtils.getString with id 0.
        int resId = 0;

        switch (this) {

            case esAbscheider:       resId = R.string.id_2575; break;
            case esGefaesse:         resId = R.string.id_2576; break;
            case esAbscheiderMagnet: resId = R.string.id_3420; break;

        }

        return resId;

    }


    public final WheelItem toSetting() {

        // esGefaesse and esKeine match no case and keep 0, so for them the item's offset is that
        // of esAbscheider, the first entry.
        int offset = 0;

        switch (this) {

            case esAbscheiderMagnet: offset = 1; break;

        }

        WheelItem wheelItem = new WheelItem();
        // The offsets in the switch above depend on this two-entry order.
        EnumOption option = EnumOption.of(SeparatorType.class, new SeparatorType[] { esAbscheider, esAbscheiderMagnet });
        wheelItem.addElement(option);
        wheelItem.setOffset(offset);
        return wheelItem;

    }




}
