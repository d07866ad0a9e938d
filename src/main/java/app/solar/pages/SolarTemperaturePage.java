/*
 * Edits three temperatures on the GlycolTemperatures model and shows the glycol percentage
 * computed from them. onTask finds the views and loads the model, and onEvent attaches the value
 * listeners and fills the sliders. Each slider change reaches createAction, which matches the view
 * by identity and calls the model setter. SolarPressuresPage reads the same model for its
 * evaporation temperature.
 */
package app.solar.pages;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.glycol.GlycolTemperatures;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiResultlineView;
import de.zentedor.reflex.app.ui.view.UiSliderView;

public class SolarTemperaturePage extends FormSubpage {
    private LinearLayout temperatureContainer;
    /**
     * These three sliders feed the stillstand, frost protection and minimum system temperature
     * setters in createAction.
     */
    private UiSliderView staticPressureSlider;
    private UiSliderView pressureDifferenceSlider;
    private UiSliderView minOperatingSlider;
    private GlycolTemperatures temperatureModel;
    private UiResultlineView resultLine;

    public SolarTemperaturePage(UiSubpageActivity activity) {
        super(activity);
    }

    @Override
    protected InputField createAction(View view, boolean b) {
        // Until onTask loads the model, changes return null and are dropped.
        if (temperatureModel != null) {
            Context context = getContext();
            if (view == staticPressureSlider) {
                return temperatureModel.setStillstandTemp(context, staticPressureSlider.initRoot());
            }
            if (view == pressureDifferenceSlider) {
                return temperatureModel.setFrostProtection(context, pressureDifferenceSlider.initRoot());
            }
            if (view == minOperatingSlider) {
                return temperatureModel.setMinSystemTemp(context, minOperatingSlider.initRoot());
            }
        }
        return null;
    }

    @Override
    protected void requestPermissions(boolean setFocus) {
        staticPressureSlider.setValue(temperatureModel.getStillstandTemp());
        pressureDifferenceSlider.setValue(temperatureModel.getFrostProtection());
        minOperatingSlider.setValue(temperatureModel.getMinSystemTemp());

        // The result line is recomputed from the model on every refresh, so it follows each slider
        // edit.
        resultLine.setValue(temperatureModel.calcGlycolPercent());
    }

    @Override
    protected void onTask(Object task) {
        staticPressureSlider = findSlider(R.id.svStaticPressure);
        pressureDifferenceSlider = findSlider(R.id.svPressureDifference);
        minOperatingSlider = findSlider(R.id.svMinOperatingPressure);
        resultLine = findResultLine(R.id.uiResultlineView1);
        temperatureContainer = findLinearLayout(R.id.llsoTemperature);
        temperatureContainer.requestFocus();
        // The model is fetched after the views, so the refresh in onEvent finds both.
        temperatureModel = NodeFactory.getInstance().getSolar(this).getTemperatures();
    }

    @Override
    protected void onEvent(int eventId, Object task) {
        staticPressureSlider.setOnValueListener(this);
        pressureDifferenceSlider.setOnValueListener(this);
        minOperatingSlider.setOnValueListener(this);
        // Fills the sliders and the result line once the listeners are attached.
        requestPermissions(false);
    }

    @Override
    protected void onAsyncEvent(int type, Object task) {

    }

    @Override
    public void onViewChanged(View view, boolean isFirst) {
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.lay_so_temperature;
    }

    @Override
    public UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptSoDruecke;
    }

    @Override
    public int getTitleResId() {
        return R.string.id_966;
    }

    @Override
    public boolean hasBottomBar() {
        return false;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }


    @Override
    public int isWorking() {
        return 0;
    }

}
