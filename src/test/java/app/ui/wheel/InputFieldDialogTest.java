/*
 * Tests the dialog that an InputField shows from an activity. A plain message gets a single OK
 * button and cannot be cancelled. A read-only text returned by a list adapter's value check turns
 * a typed change into a question. A positive answer to that question reruns the check as
 * confirmed, and only then does the item reach the listener. Each test builds a bare host
 * activity, presses dialog buttons directly and idles the main looper so that posted work has run
 * before the assertions.
 */
package app.ui.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.regionmap.InputField;
import app.util.callback.ItemListener;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsEditText;

@RunWith(RobolectricTestRunner.class)
public class InputFieldDialogTest {

    /**
     * An empty subclass lets Robolectric build a BaseActivity, which both the dialog and the
     * adapter need as their host.
     */
    public static class Host extends BaseActivity {
    }

    /** A list of one row whose change asks for a confirmation until it is confirmed. */
    private static final class ConfirmingAdapter extends WheelListAdapter<String> {
        /**
         * Records the confirmed flag of every resolveValue call in order, so the test can see an
         * unconfirmed first run followed by a confirmed second run.
         */
        final List<Boolean> confirmedRuns = new ArrayList<>();

        ConfirmingAdapter(BaseActivity activity, ItemListener<String> listener) {
            // The only item is "volume row"; it is what the listener receives once the change is
            // allowed through.
            super(activity, R.layout.view_value, new ArrayList<>(Arrays.asList("volume row")), null, listener, 3);
        }

        @Override
        protected InputField resolveValue(View view, String tag, String item, boolean confirmed, boolean noWheel) {
            confirmedRuns.add(confirmed);
            InputField field = new InputField();
            // Only the unconfirmed run sets the question text. The confirmed run returns an empty
            // field, and the test shows that this lets the change pass to the listener.
            if (!confirmed) {
                field.setReadOnlyText("Really change the " + tag + "?");
            }
            return field;
        }

        @Override
        protected void onActionSelected(View view, String item, String tag) {
        }

        @Override
        protected void bindItemView(View view, String item, int index) {
        }
    }

    private static void clickAndSettle(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Clicking only posts work such as dismissing the dialog or rerunning the change, so the
        // main looper is idled until that work has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageShowsWithOkOnlyAndCannotBeCancelled() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        InputField field = new InputField();
        field.setEditableText("The value lies outside the range.");
        field.showDialog(host);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The value lies outside the range.", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button exists but is gone, so a plain message offers no choice besides OK.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        clickAndSettle(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void positiveAnswerRunsTheChangeAgainAsConfirmed() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> changedItems = new ArrayList<>();
        ConfirmingAdapter adapter = new ConfirmingAdapter(host, changedItems::add);
        UiValueView row = new UiValueView(host);
        // Tags the row with "volume" at index 0. That tag is what resolveValue puts into the
        // question, which gives "Really change the volume?".
        adapter.tagRow(row, "volume", 0);
        row.setOnValueListener(adapter);

        CsEditText edit = row.findView(R.id.edtSliderValue);
        edit.setText("5");
        // Committing with Done, as the keyboard does, is what reports the value to the adapter and
        // starts the check.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Really change the volume?", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The question holds the change back, so the listener has received nothing while the
        // dialog is open.
        assertTrue(changedItems.isEmpty());

        clickAndSettle(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive answer calls resolveValue a second time with confirmed set to true, so the
        // recorded flags read false then true, and the item then reaches the listener once.
        assertEquals(Arrays.asList(false, true), adapter.confirmedRuns);
        assertEquals(Arrays.asList("volume row"), changedItems);
    }
}
