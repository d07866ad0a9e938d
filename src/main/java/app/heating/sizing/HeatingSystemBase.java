/*
 * Builds a plant model from one XML node by passing each named child element to an abstract
 * factory, and keeps the temperatures, pressures, generator, system and requirements parts behind
 * typed getters. Subclasses pick the concrete types through the six type parameters and supply the
 * factories. The constructor fixes the order in which the factories run. init forwards to
 * initWithFlag with false, and start does something only while logging is on.
 */
package app.heating.sizing;

import android.content.Context;

import app.heating.model.PlantType;
import app.plant.setup.ValueHelpers;
import app.util2.AppInfo;
import app.util2.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public abstract class HeatingSystemBase<ClassTemperaturen extends TemperatureElement,
        ClassDruecke extends PressureSettingsBase,
        ClassErzeuger extends GeneratorGroup<?>,
        ClassSystem extends ConsumerGroup<?, ?, ?>,
        ClassAnforderungen extends RequirementsBase,
        ClassAuslegung extends SizingBase>
        extends ValueHelpers {

    /**
     * The factories are called from the base constructor, so overrides run before subclass field
     * initializers and see those fields at their default values.
     */
    public HeatingSystemBase(Context context, Node node, PlantType type) {
        // Set before any factory runs, so factory overrides can read plantType.
        this.plantType = type;
        this.temperatures = createTemperatures(context, XmlUtils.getFirstChild(node, "temperaturen"));
        this.pressures = createPressures(context, XmlUtils.getFirstChild(node, "druecke"));
        this.generator = createGenerator(context, XmlUtils.getFirstChild(node, "erzeuger"), type);
        // This factory receives the temperatures and generator already built, so those two must be
        // created before it.
        this.system = createSystem(context, XmlUtils.getFirstChild(node, "system"),
                this.temperatures, this.generator);
        this.requirements = createRequirements(context, XmlUtils.getFirstChild(node, "anforderungen"));
    }

    protected abstract ClassAnforderungen createRequirements(Context context, Node node);

    protected abstract ClassErzeuger createGenerator(Context context, Node node, PlantType type);

    protected abstract ClassSystem createSystem(Context context, Node node,
            ClassTemperaturen temperatures, ClassErzeuger generator);

    /**
     * The flag is always false here; callers that need true must call initWithFlag directly.
     */
    public final void init(Context context) {
        this.initWithFlag(context, false);
    }

    public abstract void initWithFlag(Context context, boolean flag);

    public final ClassAnforderungen getRequirements() {
        return this.requirements;
    }

    protected abstract ClassDruecke createPressures(Context context, Node node);

    /**
     * Does nothing unless AppInfo.LOGGING is on. When it is on, it asks generator element 0 for
     * createPower with 100 and false.
     */
    public final void start(Context context) {
        if (AppInfo.LOGGING) {
            this.generator.getElement(0).createPower(context, 100, false);
        }
    }

    public final ClassDruecke getPressures() {
        return this.pressures;
    }

    protected abstract ClassTemperaturen createTemperatures(Context context, Node node);

    public final ClassErzeuger getGenerator() {
        return this.generator;
    }

    public final ClassSystem getSystem() {
        return this.system;
    }

    public final ClassTemperaturen getTemperatures() {
        return this.temperatures;
    }

    /**
     * Starts empty and is filled by subclasses. The reference is final, so the list is only
     * changed in place.
     */
    protected final List<ClassAuslegung> temperatureList = new ArrayList<>();
    private final ClassTemperaturen temperatures;
    private final ClassDruecke pressures;
    private final ClassErzeuger generator;
    private final ClassSystem system;
    private final ClassAnforderungen requirements;
    protected final PlantType plantType;
}
