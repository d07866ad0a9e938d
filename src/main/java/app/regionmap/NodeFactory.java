/*
 * Singleton PlantSetup that fixes the three plant part types to HeatingSystemCalc, HeaterDesign
 * and SolarSystem. Each of the three factory overrides builds one of these from the given
 * application context and XML node, so the base class gets concrete objects for heating, water
 * heater and solar parts.
 */
package app.regionmap;

import android.content.Context;

import org.w3c.dom.Node;

import app.plant.setup.PlantSetup;
import app.calc.vessel.HeatingSystemCalc;
import app.design.concrete.HeaterDesign;
import app.solar.glycol.SolarSystem;

public final class NodeFactory extends PlantSetup<HeatingSystemCalc, HeaterDesign, SolarSystem> {

    //============================================================
    // Feld(er)
    //============================================================

    private static NodeFactory _factory = null;


    //============================================================
    // Objektmethoden
    //============================================================

    public static final NodeFactory getInstance() {
        // Created lazily on the first call; every later call returns that same instance.
        if (_factory == null) {
            _factory = new NodeFactory();
        }

        return _factory;
    }


    @Override
    protected final HeatingSystemCalc createHeating(Context appContext, Node parent) {
        return new HeatingSystemCalc(appContext, parent);
    }


    @Override
    protected final HeaterDesign createWaterHeater(Context appContext, Node parent) {
        return new HeaterDesign(appContext, parent);
    }


    @Override
    protected final SolarSystem createSolar(Context appContext, Node parent) {
        return new SolarSystem(appContext, parent);
    }

}
