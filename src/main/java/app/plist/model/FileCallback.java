/*
 * Callback taking an activity, an index, an open flag and a directory.
 */
package app.plist.model;

import de.zentedor.tools.ui.BaseActivity;

import java.io.File;

public interface FileCallback {
    void onFile(BaseActivity activity, int which, boolean open, File dir);
}
