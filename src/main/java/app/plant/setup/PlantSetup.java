/*
 * Lazily creates and caches three plant designs (heating, water heater and solar). A subclass
 * builds each one from its own section of the bundled standard.xml asset. A getter loads on first
 * use or when reload is true, then runs the design's own start-up call (start, init or
 * validateConfig) before returning it. The reset methods clear one cache so the next get rebuilds
 * it. The peek methods return a cache without loading.
 */
package app.plant.setup;

import android.content.Context;

import app.design.base.AbstractDesign;
import app.heating.sizing.HeatingSystemBase;
import app.solar.system.SystemDesignBase;
import app.util.StringUtils;
import app.util2.Country;
import app.util2.XmlUtils;

import de.zentedor.tools.ui.CsSubpageType;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class PlantSetup<ClassHeizungsanlage extends HeatingSystemBase<?, ?, ?, ?, ?, ?>,
                                 ClassWassererwaermer extends AbstractDesign<?, ?, ?, ?, ?>,
                                 ClassSolaranlage extends SystemDesignBase<?, ?, ?, ?, ?>>
        extends ValueHelpers {


    public static final String productUrl(String articleNumber) {

        String lang = Country.getCurrent().toString().toLowerCase();
        // Any language other than en or de becomes en; for example, fr gives en.
        if (!StringUtils.equalsNullSafe(lang, "en") && !StringUtils.equalsNullSafe(lang, "de")) lang = "en";
        // A null article number becomes empty, which leaves the query value blank.
        return "http://www.vendor.example/"
                + lang
                + "/produkte/produkt-detail/?tx_esvendorproducts_pi2[artikelnr]="
                + StringUtils.nullToEmpty(articleNumber);

    }


    /**
     * Calls loadStandardXml on every lookup and walks from the root to programmteile, then to the
     * named child.
     */
    private static final Node findSection(Context context, String sectionName) {

        return XmlUtils.getFirstChild(XmlUtils.getFirstChild(XmlUtils.getRootNode(loadStandardXml(context)), "programmteile"), sectionName);

    }

    private static final Document loadStandardXml(Context context) {

        return XmlUtils.loadXmlAsset("standard.xml", context);

    }


    /**
     * Each cache is filled on first get; null means not yet loaded, or reset since.
     */
    private ClassHeizungsanlage heating = null;
    private ClassWassererwaermer waterHeater = null;
    private ClassSolaranlage solar = null;


    protected PlantSetup() {

        super();

    }


    protected abstract ClassHeizungsanlage createHeating(Context context, Node node);

    private final void loadHeating(Context context) {

        // The new instance is assigned before start runs. If start throws, the field still holds
        // the unstarted design, and later gets return it without loading again.
        heating = createHeating(context, findSection(context, "heizungsanlage"));
        heating.start(context);

    }


    protected abstract ClassSolaranlage createSolar(Context context, Node node);

    private final void loadSolar(Context context) {

        solar = createSolar(context, findSection(context, "solaranlage"));
        solar.validateConfig(context);

    }


    protected abstract ClassWassererwaermer createWaterHeater(Context context, Node node);

    private final void loadWaterHeater(Context context) {

        waterHeater = createWaterHeater(context, findSection(context, "wassererwaermer"));
        waterHeater.init(context);

    }


    public final ClassHeizungsanlage getHeating(Context context) {

        return getHeating(context, false);

    }

    public final ClassHeizungsanlage getHeating(Context context, boolean reload) {

        // With reload true the design is always rebuilt from the XML, replacing the cached one.
        if (heating == null || reload) loadHeating(context);
        return heating;

    }

    public final ClassHeizungsanlage getHeating(CsSubpageType ct) {

        // A null ct passes a null context on, which only reaches the load when nothing is cached
        // yet.
        return getHeating(ct == null ? null : ct.getContext(), false);

    }


    public final ClassSolaranlage getSolar(Context context) {

        return getSolar(context, false);

    }

    public final ClassSolaranlage getSolar(Context context, boolean reload) {

        if (solar == null || reload) loadSolar(context);
        return solar;

    }

    public final ClassSolaranlage getSolar(CsSubpageType ct) {

        return getSolar(ct == null ? null : ct.getContext(), false);

    }


    public final ClassWassererwaermer getWaterHeater(Context context) {

        return getWaterHeater(context, false);

    }

    public final ClassWassererwaermer getWaterHeater(Context context, boolean reload) {

        if (waterHeater == null || reload) loadWaterHeater(context);
        return waterHeater;

    }

    public final ClassWassererwaermer getWaterHeater(CsSubpageType ct) {

        return getWaterHeater(ct == null ? null : ct.getContext(), false);

    }


    public final void resetHeating() {

        // Only drops the reference; no method is called on the old design. The next getHeating
        // rebuilds it.
        heating = null;

    }

    public final void resetSolar() {

        solar = null;

    }

    public final void resetWaterHeater() {

        waterHeater = null;

    }


    public final ClassHeizungsanlage peekHeating() {

        // Returns null if nothing is loaded and never triggers a load.
        return heating;

    }

    public final ClassSolaranlage peekSolar() {

        return solar;

    }

    public final ClassWassererwaermer peekWaterHeater() {

        return waterHeater;

    }


}
