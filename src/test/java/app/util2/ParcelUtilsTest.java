/*
 * Round-trips values through an Android Parcel: a CompositeText that mixes literal text with a
 * string resource, enum sets including an empty one and null, and a nullable Item read back by
 * class name. Each test writes its values, rewinds the parcel and reads in the same order as
 * written, because a parcel holds values by position and has no keys.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;

import app.text.model.CompositeText;
import app.util.storage.Kind;

import de.zentedor.reflex.app.R;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilsTest {

    /**
     * Writing leaves the position at the end of the data, so the parcel must be rewound to 0 or
     * the reads would find nothing.
     */
    private static Parcel written(Parcel parcel) {
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void textPartsOfEveryClassComeBackInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // The resource part is read back as a resource and resolved only by getText, which is why
        // reading it needs a context.
        CompositeText text = new CompositeText().addText("Changes: ").addResource(R.string.changelog_v2_4_0);
        Parcel parcel = Parcel.obtain();
        CompositeText.write(parcel, text);

        CompositeText read = CompositeText.read(written(parcel));
        assertEquals("Changes: " + context.getString(R.string.changelog_v2_4_0), read.getText(context));
    }

    @Test
    public void enumSetsAndFileItemsComeBack() {
        EnumSet<Kind> kinds = EnumSet.of(Kind.stAsset, Kind.stCache, Kind.stSharedDataDir_SCREENSHOTS);
        Item file = new Item().set(Kind.stInternalSd, "general", "appSettings.xml.gz");
        Parcel parcel = Parcel.obtain();
        ParcelUtils.writeEnumSet(parcel, kinds);
        // The empty set and null are written as separate values and must come back distinct: an
        // empty set stays empty and null stays null.
        ParcelUtils.writeEnumSet(parcel, EnumSet.noneOf(Kind.class));
        ParcelUtils.writeEnumSet(parcel, null);
        ParcelUtils.writeNullableParcelable(parcel, file);

        written(parcel);
        assertEquals(kinds, ParcelUtils.readEnumSet(parcel, Kind.class));
        assertEquals(EnumSet.noneOf(Kind.class), ParcelUtils.readEnumSet(parcel, Kind.class));
        assertEquals(null, ParcelUtils.readEnumSet(parcel, Kind.class));
        // Reads the Item written by writeNullableParcelable, with its kind, value and label
        // restored from the parcel.
        Item read = ParcelUtils.readParcelableByName(parcel);
        assertEquals(Kind.stInternalSd, read.getType());
        assertEquals("general", read.getValue());
        assertEquals("appSettings.xml.gz", read.getLabel());
    }
}
