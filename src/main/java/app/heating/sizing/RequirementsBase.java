/*
 * Holds a plant's requirement settings: fixed limits read from string resources, plus selections
 * restored from an XML node through abstract setters that subclasses implement. The constructor
 * loads the limits and restores the multi-pump mode and several flags. It then replays the setup,
 * degassing, drinking-water, water-hardness, sludge-protection and size values through the setters
 * in a fixed order. Several public builders pass preset arguments to buildSetup or
 * buildSludgeProtectionType.
 */
package app.heating.sizing;

import android.content.Context;

import app.heating.model.HeatingControl;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantType;
import app.heating.model.SeparatorType;
import app.plant.setup.ValueHelpers;
import app.regionmap.InputField;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public abstract class RequirementsBase extends ValueHelpers {

    protected boolean expertMode = false;
    protected final PlantType plantType;

    protected boolean expertModeActive = false;
    protected boolean requirementsFirstOpened = false;
    protected double waterHardness = 0.0;

    protected int heightValue = 0;
    protected int diameterValue = 0;

    protected boolean pumpsEnabled = false;
    protected boolean degassingManual = false;
    protected boolean degassingManualFlag = false;
    protected HeatingControl degassingType = HeatingControl.egKeine;
    protected boolean mixedPumps = false;
    protected MultiStationMode stationMode = MultiStationMode.maKeine;
    protected boolean sludgeProtectionSystem = false;
    protected boolean sludgeProtectionGenerator = false;

    protected SeparatorType sludgeProtectionType = SeparatorType.esKeine;
    protected boolean shutdownProtection = false;
    protected final double standardWh;
    protected final double minEntgasDruck;
    protected boolean msrElectricCapacity = false;

    /**
     * Abstract setters are called from the base constructor, so overrides run before subclass
     * field initializers and see subclass fields at their default values.
     */
    protected RequirementsBase(Context context, Node node, PlantType type) {
        MultiStationMode mode = MultiStationMode.maKeine;
        this.minWhWidth = parseDouble(context, R.string.const_hz_anford_wh_min);
        this.maxWhWidth = parseDouble(context, R.string.const_hz_anford_wh_max);
        this.minHeight = parseDouble(context, R.string.const_hz_anford_h_min);
        this.maxHeight = parseDouble(context, R.string.const_hz_anford_h_max);
        this.minDiameter = parseDouble(context, R.string.const_hz_anford_dm_min);
        this.maxDiameter = parseDouble(context, R.string.const_hz_anford_dm_max);
        this.standardWh = parseDouble(context, R.string.const_hz_anford_wh_standard);
        this.minEntgasDruck = parseDouble(context, R.string.const_hz_anford_entg_druck_min);
        this.expertModeActive = true;
        this.plantType = type != null ? type : PlantType.ptHeizungsanlage;
        // An absent attribute reads 0, and that 0 is passed to MultiStationMode.fromValue.
        this.stationMode = MultiStationMode.fromValue(readInt(node, "mehrPumpen", 0));
        this.msrElectricCapacity = readBoolean(node, "msrOptElektroKapErmittlungGewaehlt", false);
        this.expertModeActive = readBoolean(node, "expertenmodus", false);
        // Unlike the other flags, this one defaults to true when the attribute is absent.
        this.requirementsFirstOpened = readBoolean(node, "anforderungenDasErsteMalGeoeffnet", true);
        boolean flag4 = readBoolean(node, "autoBetriebNachspeisungStoermeldung", false);
        // The setup is built with the stored auto-refill flag and false for both other flags.
        // buildWithExpertMode is the variant that passes expertModeActive instead.
        buildSetup(context, flag4, false, false);
        // An absent attribute passes -1 to HeatingControl.fromIndex.
        setDegassingType(context, HeatingControl.fromIndex(readInt(node, "entgasungGewaehlt", -1)));
        setDrinkingWaterNet(readBoolean(node, "trinkwassernetz", false));
        // The hardness is read as an int and widened to double before the checks below.
        double water = readInt(node, "wasserhaerte", 0);
        // A cold-water network, or a hardness of zero or less, disables sludge protection and
        // skips setWaterHardness. For example, a hardness of 12 on a heating plant enables
        // protection and passes 12.0 to setWaterHardness.
        if (type == PlantType.ptKaltwassernetz || isAtMost(water, 0.0)) {
            setSludgeProtectionEnabled(false);
        } else {
            setSludgeProtectionEnabled(true);
            setWaterHardness(context, water);
        }
        boolean flag = readBoolean(node, "entschlammungSchutzAnlage", false);
        boolean flag2 = readBoolean(node, "entschlammungSchutzErzeuger", false);
        // The combined builder runs before the two separate flags are set. If either stored flag
        // is true, it is built with true, which goes through buildSludgeProtection with true and
        // esAbscheider.
        buildSludgeGenerator(flag || flag2);
        setSludgeSystemFlag(flag);
        setSludgeGenerator(flag2);
        // An absent attribute passes index 0 to SeparatorType.fromIndex.
        setSludgeProtection(SeparatorType.fromIndex(readInt(node, "entschlammungSchutzDurchGewaehlt", 0)));
        setDiameter(context, readInt(node, "durchmesser", 0));
        setHeight(context, readInt(node, "hoehe", 0));
        // Restored last, after setDegassingType has run. That setter therefore sees this field at
        // its initial value during construction.
        this.degassingManualFlag = readBoolean(node, "entgasungManuell", false);
    }

    public abstract InputField setWaterHardness(Context context, double v);

    public abstract InputField setDegassingType(Context context, HeatingControl type);

    /**
     * Same as buildSetup, except that it passes the current expertModeActive as the second flag.
     */
    public final InputField buildWithExpertMode(Context context, boolean flag, boolean flag2) {
        return buildSetup(context, flag, expertModeActive, flag2);
    }

    protected abstract InputField buildSetup(Context context, boolean flag, boolean flag2,
            boolean flag3);

    public abstract InputField setSludgeProtection(SeparatorType type);

    public abstract InputField setSludgeProtectionEnabled(boolean flag);

    /**
     * Always uses SeparatorType.esAbscheider as the separator type.
     */
    public final InputField buildSludgeProtection(boolean flag, boolean flag2) {
        return buildSludgeProtectionType(flag, flag2, SeparatorType.esAbscheider);
    }

    protected abstract InputField buildSludgeProtectionType(boolean flag, boolean flag2,
            SeparatorType type);

    public abstract InputField setSludgeSystemFlag(boolean flag);

    public abstract InputField setSludgeGenerator(boolean flag);

    public abstract InputField setHeight(Context context, int v);

    public abstract InputField setDiameter(Context context, int v);

    /**
     * Fixes the second flag to true, so the call chain ends in buildSludgeProtectionType(flag,
     * true, esAbscheider).
     */
    public final InputField buildSludgeGenerator(boolean flag) {
        return buildSludgeProtection(flag, true);
    }

    public abstract InputField setDrinkingWaterNet(boolean flag);

    /**
     * These limits are read once from string resources in the constructor and stay fixed for the
     * object's life.
     */
    protected final double minWhWidth;
    protected final double maxWhWidth;
    protected final double minHeight;
    protected final double maxHeight;
    protected final double minDiameter;
    protected final double maxDiameter;
}
