/*
 * Describes one selectable region: its database key, numeric region id, translation id, fallback
 * flag, sort index, map name and the RegionCard list drawn on the map. The apply…Defaults methods
 * fill in fixed values for five regions that do not come from XML. showOnMap turns the cards into
 * DrawLayers and loads the region's map image into a CsMapView.
 */
package app.regionmap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.ui.draw.DrawLayers;
import app.util.StringUtils;
import app.util2.FileUtils;

import de.zentedor.tools.ui.CsMapView;

import java.util.ArrayList;
import java.util.List;

public class RegionInfo {

    private int regionId;
    private boolean fallback;
    private String translationId;
    private String name;
    private int sortIndex;
    private boolean hasCards;
    private String dbId;
    private List<RegionCard> cards = new ArrayList<RegionCard>();


    final String getDbId() {
        return dbId;
    }


    public final String getLocalizedName(Context context) {
        // Looks up the string resource named id_ plus the translation id, e.g. "4244" gives
        // id_4244, and passes the bare translation id as the fallback argument.
        return StringUtils.getStringByName(context, "id_" + this.translationId, this.translationId);
    }


    final void applyNlDefaults() {
        // The default setups leave name, cards, sortIndex and hasCards untouched, so such a region
        // has no cards and showOnMap draws nothing for it.
        this.setDbId("NL");
        this.setRegionId(51);
        this.setTranslationId("99990");
        this.setFallback(false);
    }


    final void applyDkDefaults() {
        this.setDbId("DK");
        this.setRegionId(63);
        this.setTranslationId("99991");
        this.setFallback(false);
    }


    final void applyGrDefaults() {
        this.setDbId("GR");
        this.setRegionId(59);
        this.setTranslationId("99992");
        this.setFallback(false);
    }


    final void applyPtDefaults() {
        this.setDbId("PT");
        this.setRegionId(36);
        this.setTranslationId("4244");
        this.setFallback(false);
    }


    final void applyEsDefaults() {
        this.setDbId("ES");
        this.setRegionId(100);
        this.setTranslationId("4246");
        this.setFallback(false);
    }


    final int getRegionId() {
        return this.regionId;
    }


    final void setRegionId(int regionId) {
        this.regionId = regionId;
    }


    final void showOnMap(Context context, CsMapView mapView) {
        if (mapView != null) {
            // hasCards is a separate flag set by the loader, not derived from the cards list; when
            // it is false, or mapView is null, the map is left unchanged.
            if (this.hasCards()) {
                DrawLayers coordinates = buildCoordinateMap(context);
                mapView.setLayers(coordinates);
                // The map image is the raw resource png_ plus the region name, the same naming
                // RegionCard uses for its icons.
                int resourceId = FileUtils.getRawResourceId(context, "png_" + this.name);
                mapView.setMapImage(resourceId);
                mapView.refresh();
            }
        }
    }


    final void addCard(RegionCard card) {
        this.cards.add(card);
    }


    final void setDbId(String dbId) {
        this.dbId = dbId;
    }


    final String getTranslationId() {
        return this.translationId;
    }


    final void setTranslationId(String translationId) {
        this.translationId = translationId;
    }


    final void setFallback(boolean fallback) {
        this.fallback = fallback;
    }


    final boolean isFallback() {
        return this.fallback;
    }


    void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }


    public final int getSortIndex() {
        return this.sortIndex;
    }


    final void setName(String name) {
        this.name = name;
    }


    void setHasCards(boolean hasCards) {
        this.hasCards = hasCards;
    }


    public final boolean hasCards() {
        return this.hasCards;
    }


    private DrawLayers buildCoordinateMap(Context context) {
        DrawLayers result = new DrawLayers();

        for (RegionCard info : cards) {
            // Adds one layer per card in the order the cards were added, each holding the card's
            // icon and its parsed coordinate rows as paths.
            DrawLayers.Layer layer = result.addLayer();
            Drawable coords = info.loadIcon(context);
            layer.setDrawable(coords);
            float[][] list = info.getCoordinateArray();
            layer.setPaths(list);
        }

        result.computeBounds();

        return result;
    }

}
