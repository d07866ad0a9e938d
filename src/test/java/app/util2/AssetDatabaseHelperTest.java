/*
 * Checks that AssetDatabaseHelper replaces a database file whose stored version differs from the
 * requested one with the copy shipped in the assets, so that queries then see the asset's tables.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetDatabaseHelperTest {

    @Test
    public void aCopyOfAnotherVersionIsReplacedByTheAsset() {
        Context context = RuntimeEnvironment.getApplication();
        // The stale copy is placed under the asset name with ".db" appended, the path at which the
        // helper is expected to find an existing copy.
        File path = context.getDatabasePath("Artikel.sqlite.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Version 25 against the requested 26 marks this empty, table-less database as another
        // version.
        old.setVersion(25);
        old.close();

        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "Artikel.sqlite", null, 26, true);
        // The count can only succeed on the replaced file, since the stale copy has no such table.
        // The value 12 is the asset's row count.
        Integer locations = helper.queryObject(cursor -> cursor.getInt(0), "SELECT COUNT(*) FROM tbl_import_Location");
        assertEquals(12, locations.intValue());
    }
}
