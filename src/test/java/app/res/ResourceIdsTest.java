/*
 * Checks that the numeric id constants in ResourceIds and DrawableIds resolve to resources of the
 * same names and types, so an id that no longer matches its resource fails here.
 */
package app.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numericIdsFetchTheResourcesOfTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // The entry name must equal the constant's own name, and the string must resolve as well.
        assertEquals("config_cs_tools_string_ok", res.getResourceEntryName(ResourceIds.config_cs_tools_string_ok));
        assertEquals("OK", res.getString(ResourceIds.config_cs_tools_string_ok));
        assertEquals("cs_logo_powered_by", res.getResourceEntryName(DrawableIds.cs_logo_powered_by));
        assertEquals("drawable", res.getResourceTypeName(DrawableIds.cs_wheel_bg2));
        // The page information tables hold string ids too.
        assertEquals("string", res.getResourceTypeName(app.plant.setup.ResourceIds.heatingTemperatures[0]));
    }
}
