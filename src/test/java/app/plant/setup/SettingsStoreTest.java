/*
 * Checks that marking the changelog as shown is written to a compressed settings file in the app's
 * files directory and read back by a later ChangelogManager. A new instance is built through its
 * private constructor to stand for the next start of the app.
 */
package app.plant.setup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.regionmap.ChangelogManager;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    /** ChangelogManager is a singleton; a second instance stands for the next start of the app. */
    private static ChangelogManager newInstance(Context context) throws Exception {
        // The constructor is not public, so reflection gets around the singleton to build a second
        // instance.
        Constructor<ChangelogManager> c = ChangelogManager.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        return c.newInstance(context);
    }

    @Test
    public void theShownChangelogIsStoredAndReadBackByTheNextInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ChangelogManager first = newInstance(context);
        // A fresh settings state shows the changelog.
        assertTrue(first.shouldShowChangelog());

        first.markChangelogShown(context);

        // The mark must reach the file on disk, not only the first instance's memory.
        assertTrue(new File(context.getFilesDir(), "general/appSettings.xml.gz").length() > 0);
        assertFalse(newInstance(context).shouldShowChangelog());
    }
}
