/*
 * One drawable piece of a region map: a name that selects its icon, and a list of coordinate
 * strings that become its drawing paths.
 */
package app.regionmap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.util2.FileUtils;

import de.zentedor.tools.ui.CsToast;

import java.util.ArrayList;
import java.util.List;

public class RegionCard {

    final void setCardId(int cardId) {
    }


    private String name;
    private final List<String> coordinates = new ArrayList<String>();


    final void addCoordinate(String coordinate) {
        this.coordinates.add(coordinate);
    }


    final float[][] getCoordinateArray() {
        // Parses on every call; each stored string becomes one float row, e.g. "1,2.5" gives a row
        // holding 1 and 2.5.
        return RegionMapModel.parseCoordinates(this.coordinates);
    }


    private final String getName() {
        return this.name;
    }


    final void setName(String name) {
        this.name = name;
    }


    public final Drawable loadIcon(Context context) {
        // The icon is the raw resource named png_ followed by the card name.
        String iconName = "png_" + this.getName();
        int iconId = FileUtils.getRawResourceId(context, iconName);
        return CsToast.getDrawable(context, iconId);
    }

}
