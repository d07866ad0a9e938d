/*
 * Checks UiSliderView as built from attributes: the value, unit and description it shows, the
 * mapping between value and seek bar, and that only user changes reach the listener. A user change
 * is either text typed and committed with Done or a drag that is released. The slider helper fixes
 * a range of 0 to 100 with step 1 and takes the middle value, which splits the bar into two
 * ranges.
 */
package de.zentedor.reflex.app.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.CsEditText;

@RunWith(RobolectricTestRunner.class)
public class UiSliderViewTest {

    /** Counts the changes that the view reports. */
    private static final class Changes implements UiValueListener {
        /**
         * The number of onValueChanged calls received so far.
         */
        int count = 0;

        @Override
        public void onValueChanged(UiValueView view) {
            count++;
        }

        @Override
        public void onValueClick(UiValueView view) {
        }
    }

    private static UiSliderView slider(String midValue) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // All attributes are given as strings, which the view parses when it is constructed.
        return new UiSliderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uiDescription, "Pressure")
                .addAttribute(R.attr.uiUnit, "bar")
                .addAttribute(R.attr.uiValueType, "ttDouble")
                .addAttribute(R.attr.uiMinValue, "0")
                .addAttribute(R.attr.uiMaxValue, "100")
                .addAttribute(R.attr.uiStep, "1")
                .addAttribute(R.attr.uiMidValue, midValue)
                .build());
    }

    @Test
    public void sliderShowsItsValueWithUnitAndReportsTypedAndDraggedChanges() {
        UiSliderView slider = slider("0");
        Changes changes = new Changes();
        slider.setOnValueListener(changes);
        CsEditText edit = slider.findView(R.id.edtSliderValue);
        SeekBar bar = slider.findView(R.id.sbSliderBar);

        slider.setValue(40.0);
        assertEquals("40.0", edit.getText().toString());
        assertEquals("bar", ((TextView) slider.findView(R.id.tvSliderUnit)).getText().toString());
        assertEquals("Pressure", ((TextView) slider.findView(R.id.tvSliderDescription)).getText().toString());
        // With a middle value of 0 the bar maps one to one, so the value 40 puts the bar at 40.
        assertEquals(40, bar.getProgress());
        // A value set by code is not reported.
        assertEquals(0, changes.count);

        // The user types a value with a decimal comma and confirms it.
        edit.setText("12,5");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, changes.count);
        // The typed comma is read as the decimal mark. The field is then redrawn with a point, and
        // initRoot gives the stored value.
        assertEquals(12.5, slider.initRoot(), 1e-9);
        assertEquals("12.5", edit.getText().toString());
        // 12.5 puts the bar at 13, so the bar position is rounded half up.
        assertEquals(13, bar.getProgress());

        // The user drags the bar and lets go.
        bar.setProgress(60);
        // Called by hand as Android does when the finger lifts. The bar's position becomes the new
        // value and is reported.
        slider.onStopTrackingTouch(bar);
        assertEquals(2, changes.count);
        assertEquals(60.0, slider.initRoot(), 1e-9);
    }

    @Test
    public void middleValueSplitsTheBarIntoTwoRanges() {
        UiSliderView slider = slider("7");
        SeekBar bar = slider.findView(R.id.sbSliderBar);

        // The lower half maps 0..7 rounded down to tenths, the upper half 7..100 to whole steps.
        bar.setProgress(24);
        slider.onStopTrackingTouch(bar);
        // With the halves meeting at progress 50, 24 gives 7 × 24 / 50 = 3.36, cut to 3.3.
        // Likewise 75 gives 7 + 93 × 25 / 50 = 53.5, cut to 53.
        assertEquals(3.3, slider.initRoot(), 1e-9);
        bar.setProgress(75);
        slider.onStopTrackingTouch(bar);
        assertEquals(53.0, slider.initRoot(), 1e-9);

        // Values set by code move the bar back by the same two ranges.
        slider.setValue(3.5);
        // 3.5 is half of 7, the middle of the lower range, giving 25. 53.5 is halfway from 7 to
        // 100, giving 75.
        assertEquals(25, bar.getProgress());
        slider.setValue(53.5);
        assertEquals(75, bar.getProgress());
    }
}
