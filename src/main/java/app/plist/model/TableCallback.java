/*
 * Callback receiving an activity, a column, names, an order array and two flags.
 */
package app.plist.model;

import de.zentedor.tools.ui.BaseActivity;

public interface TableCallback {
    void onTable(BaseActivity activity, int column, String[] names, int[] order, boolean append,
                 boolean basic);
}
