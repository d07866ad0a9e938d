/*
 * Checks the wheel picker activity, which is started for result from a caller with a WheelGroup
 * and an initial choice. It shows the option texts on its wheel. OK finishes with RESULT_OK and
 * settings that carry the chosen offset, while Cancel returns RESULT_CANCELED with no data. A
 * separate test covers index handling: the adapter's row texts wrap around the options, the wheel
 * clamps its current item, and a stored offset maps back onto the options.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.wheel2.WheelGroup;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.MixedOption;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.AppDriver;
import de.zentedor.tools.ui.adapters.InfiniteWheelAdapter;
import de.zentedor.tools.ui.result.ActivityResultData;

@RunWith(RobolectricTestRunner.class)
public class CsWheelViewActivity2Test {

    private static WheelItem optionsItem() {
        // Three options taken from string resources; their texts, OK, Cancel and %, are what the
        // wheel shows.
        return new WheelItem().addElement(MixedOption.of(Arrays.asList(R.string.config_cs_tools_string_ok,
                R.string.config_cs_tools_string_cancel, R.string.cs_unit_procent)));
    }

    /** Starts the picker from a caller as the pages do, with the second option chosen. */
    private static CsWheelViewActivity2 startPicker() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WheelGroup settings = new WheelGroup();
        // An offset of 1 preselects the second option, which the wheel then reports as current
        // item 1.
        settings.addItem(optionsItem().setOffset(1));
        // start only queues an intent on the caller; the picker is built by hand from that intent,
        // as a page's started activity would be.
        CsWheelViewActivity2.start(caller, 7, settings, 1);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CsWheelViewActivity2.class, intent).setup().get();
    }

    @Test
    public void pickerShowsTheOptionsAndOkReturnsTheChosenOffset() {
        CsWheelViewActivity2 picker = startPicker();
        // The wheel is the first child of the picker's panel.
        ZeroDateView wheel = (ZeroDateView) ((ViewGroup) picker.findViewById(R.id.cs_flWheelwidgetPanel)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        AppDriver.collect(wheel, texts);
        assertEquals(Arrays.asList("OK", "Cancel", "%"), texts);
        assertEquals(1, wheel.getCurrentItem());

        wheel.setCurrentItem(2);
        picker.findViewById(R.id.cs_tvWheelpanelOk).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result intent is unpacked into ActivityResultData, and the settings read back from
        // it carry the offset that the wheel was turned to.
        ActivityResultData result = ActivityResultData.fromIntent(shadowOf(picker).getResultIntent());
        assertEquals(2, CsWheelViewActivity2.getSettingsFrom(result).getItemOffset(0));
    }

    @Test
    public void cancelReturnsNothing() {
        CsWheelViewActivity2 picker = startPicker();
        picker.findViewById(R.id.cs_tvWheelpanelCancel).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void wheelIndexesWrapAroundTheOptionsAndStayWithinThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeroDateView wheel = new ZeroDateView(activity, 0, 0);
        InfiniteWheelAdapter adapter = new InfiniteWheelAdapter(activity, wheel, null, optionsItem());

        // Row texts wrap: index 4 of three options is the second option.
        assertEquals("Cancel", adapter.getItemText(4).toString().trim());
        // The wheel itself stops at the first and the last option.
        wheel.setCurrentItem(-1);
        // -1 is clamped to 0, and 7 is clamped to 2, the last index of three options.
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(7);
        assertEquals(2, wheel.getCurrentItem());
        // A stored offset past the end maps back onto the options.
        assertEquals(2, optionsItem().setOffset(5).getVisibleOffset());
    }
}
