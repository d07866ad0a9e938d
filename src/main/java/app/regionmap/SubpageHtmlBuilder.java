/*
 * Builds a small HTML help page for a subpage from a fixed array of string resource ids.
 * getDetailValueIds picks the array from the subpage type, and for the result subpage also from
 * the plant type. buildDetailHtml turns the array into a heading and titled paragraphs.
 * hasDetailFields tells callers in advance whether an array, and so a page, exists.
 */
package app.regionmap;

import android.content.Context;

import app.heating.model.PlantType;
import app.plant.setup.ResourceIds;
import app.util.ArrayUtils;
import app.util.StringUtils;

import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;

public final class SubpageHtmlBuilder  {

    // Nicht öffentlich...
    private static final int[] getDetailValueIds(UiSubpageActivity.SubpageType subpageType, PlantType type) {
        // Every subpage type except the result one ignores the plant type; a type not listed
        // returns null.
        switch (subpageType) {
            case sptHzTemperaturen:
                return ResourceIds.heatingTemperatures;
            case sptHzDruecke:
                return ResourceIds.heatingPressures;
            case sptHzErzeuger:
                return ResourceIds.heatingGenerators;
            case sptHzSystemNetz:
                return ResourceIds.heatingSystemNetwork;
            case sptHzAnforderungen:
                return ResourceIds.heatingRequirements;
            case sptHzErgebnis:
                // Falls kein Anlagentyp (Heiz-, Warmwasser, Solar-Anlage) erkannt wird,
                // bleibt das Ergebnis leer
                if (type != null) {
                    switch (type) {
                        case ptHeizungsanlage:
                            return ResourceIds.heatingResult;
                        case ptWassererwaermer:
                            return ResourceIds.waterHeaterResult;
                        case ptSolaranlage:
                            return ResourceIds.solarResult;
                        default:
                            break;
                    }
                }
                return null;
            case sptWasErwaemer:
                return ResourceIds.waterHeaters;
            case sptWasTemperaturen:
                return ResourceIds.waterTemperatures;
            case sptWasDruecke:
                return ResourceIds.waterPressures;
            case sptWasAnforderungen:
                return ResourceIds.waterRequirements;
            case sptSoTemperaturen:
                return ResourceIds.solarTemperatures;
            case sptSoDruecke:
                return ResourceIds.solarPressures;
            case sptSoKollektoren:
                return ResourceIds.solarCollectors;
            case sptSoSystem:
                return ResourceIds.solarSystem;
            case sptSoAnforderungen:
                return ResourceIds.solarRequirements;
            default:
                break;
        }

        return null;
    }


    public static final String buildDetailHtml(Context context, UiSubpageActivity.SubpageType subpageType, PlantType type) {
        int[] valueIds = getDetailValueIds(subpageType, type);

        // Stays null when no id array exists for this subpage and plant type, so callers get null
        // rather than an empty page.
        String result = null;
        if (valueIds != null) {
            // The font family and size are fixed in the inline style of every page.
            result = 
                "<html><head><style>body {font-family: helvetica; font-size:14;}</style></head><body>" + 
                "<h2>" + StringUtils.getString(context, ArrayUtils.intAt(valueIds, 0)) + "</h2>";

            // Element 0 is the heading and the rest are read as title/text pairs, e.g. an array of
            // length 5 gives paragraphs from elements 1 and 2 and from elements 3 and 4.
            for (int index = 1; index < valueIds.length; index += 2) {
                result +=
                    "<p><b>" + StringUtils.getString(context, ArrayUtils.intAt(valueIds, index)) + "</b><br>" +
                    StringUtils.getString(context, ArrayUtils.intAt(valueIds, index + 1)) + "</p>";
            }

            result += "</body></html>";
        }

        return result;
    }


    public static final boolean hasDetailFields(UiSubpageActivity.SubpageType subpageType, PlantType type) {
        // Uses the same lookup as buildDetailHtml, so true here means that method returns a page
        // rather than null.
        return getDetailValueIds(subpageType, type) != null;
    }

}
