/*
 * Checks that a result stored on the reflected item of an OsTransparent activity survives
 * recreation of that activity. The private reflectedItem field is read by reflection, result code
 * 5 is stored, the activity is recreated, and the code is read back from the new instance.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.zentedor.tools.ui.CsReflectedActivity.SimpleActivity.OsTransparent;

@RunWith(RobolectricTestRunner.class)
public class CsReflectedActivityTest {

    public static class ResultItem extends ReflectedActivityItem {
    }

    @Test
    public void aStoredResultSurvivesTheRecreatedActivity() throws Exception {
        ActivityController<OsTransparent> controller = Robolectric.buildActivity(OsTransparent.class,
                OsTransparent.createIntent(RuntimeEnvironment.getApplication(), ResultItem.class).getIntent()).setup();
        Field item = CsReflectedActivity.class.getDeclaredField("reflectedItem");
        item.setAccessible(true);
        ((ResultItem) item.get(controller.get())).storeResult(5, null);

        // Recreation swaps in a new activity instance, so the field is read again from
        // controller.get() instead of reusing the old item.
        controller.recreate();
        assertEquals(5, ((ResultItem) item.get(controller.get())).getResultCode());
    }
}
