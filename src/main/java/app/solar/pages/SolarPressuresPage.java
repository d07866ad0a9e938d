/*
 * Edits the solar pressure values and the evaporation temperature on one form, using a
 * SolarPressure model and a GlycolTemperatures model taken from the solar node. onTask loads both
 * models and finds the views, onEvent attaches the value listeners and fills the views, and
 * onAsyncEvent sets the starting visibility of the dependent rows from the valve state. A slider
 * change reaches createAction, which picks the model setter by view identity. A view change goes
 * through handleClick, and arrangeRows then animates the dependent rows in or out to match the
 * valve.
 */
package app.solar.pages;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import animation.util.AnimationHelper;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.glycol.GlycolTemperatures;
import app.solar.glycol.SolarPressure;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsToast;

public class SolarPressuresPage extends FormSubpage {
    /**
     * pressuresContainer is only used to take initial focus. evaporationContainer is shown and
     * hidden together with the dependent sliders.
     */
    private LinearLayout pressuresContainer, evaporationContainer;
    private SolarPressure pressuresModel;
    private UiSliderView staticPressureSlider;
    private UiSliderView pressureDifferenceSlider;
    private UiSliderView minOperatingSlider;
    private UiSliderView openingPressureSlider;
    private UiSliderView installationPressureSlider;
    private CsTextView evaporationTypeText;
    private UiSliderView evaporationSlider;
    private CsTextView evaporationValueText;
    private GlycolTemperatures evaporationModel;

    public SolarPressuresPage(UiSubpageActivity activity) {
        super(activity);
    }

    @Override
    protected InputField createAction(View view, boolean b) {
        // Only pressuresModel is checked here. The evaporation branch also relies on
        // evaporationModel, which onTask assigns right after it.
        if (pressuresModel != null) {
            Context context = getContext();
            if (view == staticPressureSlider) {
                return pressuresModel.setPlantEndPressure(context, staticPressureSlider.initRoot());
            }
            if (view == pressureDifferenceSlider) {
                return pressuresModel.setPressureDiffCirc(context, pressureDifferenceSlider.initRoot());
            }
            if (view == evaporationSlider) {
                return evaporationModel.setEvaporationTemp(context, evaporationSlider.initRoot());
            }
            if (view == minOperatingSlider) {
                return pressuresModel.setMinOperatingPressure(context, minOperatingSlider.initRoot());
            }
            if (view == openingPressureSlider) {
                return pressuresModel.setStaticPressure(context, openingPressureSlider.initRoot());
            }
            if (view == installationPressureSlider) {
                // This is the only setter that receives the boolean flag passed in by the caller.
                return pressuresModel.setResponsePressure(context, installationPressureSlider.initRoot(), b);
            }
            // A change from activeView flips the valve, so an open valve becomes closed and a
            // closed one becomes open.
            if (view == activeView) {
                return pressuresModel.setValveOpen(context, ! pressuresModel.isValveOpen());
            }
        }
        return null;
    }

    @Override
    protected void requestPermissions(boolean setFocus) {
        // Pushes the current model values into all sliders and both texts, so onTask must have
        // found every view first.
        staticPressureSlider.setValue(pressuresModel.getStartPressure());
        pressureDifferenceSlider.setValue(pressuresModel.getMinPressure());
        minOperatingSlider.setValue(pressuresModel.getOperatingPressure());
        openingPressureSlider.setValue(pressuresModel.getPressure());
        installationPressureSlider.setValue(pressuresModel.getPressureLimit());
        evaporationSlider.setValue(evaporationModel.getEvaporationTemp());
        evaporationValueText.setValue(pressuresModel.getSystemPressure());
        // Any percent sign is removed from the evaporation description before it is shown; for
        // example, "30 %" becomes "30 ".
        evaporationTypeText.setValue(evaporationModel.describeEvaporation(getContext()).replace("%", ""));
    }

    // Shows or hides the dependent pressure rows depending on the valve state
    private final void arrangeRows() {
        // With the valve open, the opening-pressure slider is the anchor and the four dependent
        // views are revealed. pressureDifferenceSlider, minOperatingSlider and
        // evaporationContainer are also passed again as separate arguments.
        if( pressuresModel.isValveOpen() ) {
            AnimationHelper.slideAndReveal(getContext(),openingPressureSlider, new View[]{pressureDifferenceSlider, minOperatingSlider, installationPressureSlider, evaporationContainer}, true, evaporationContainer, pressureDifferenceSlider, minOperatingSlider);
        }else {
            // The slide distance is the outer height of the static-pressure slider plus the top
            // margin of the opening-pressure slider; for example, 120 px plus 8 px gives 128 px.
            float offset = AnimationHelper.getOuterHeight(staticPressureSlider) + AnimationHelper.getTopMargin(openingPressureSlider);
            // With the valve closed, the same four views are moved by that offset, with
            // openingPressureSlider as the reference view.
            AnimationHelper.transitionViews(true, true, getContext(), offset, new View[] {pressureDifferenceSlider, minOperatingSlider, installationPressureSlider, evaporationContainer}, openingPressureSlider);
        }
    }

    @Override
    protected void onTask(Object task) {
        pressuresModel = NodeFactory.getInstance().getSolar(this).getPressures();
        evaporationModel = NodeFactory.getInstance().getSolar(this).getTemperatures();
        staticPressureSlider = findSlider(R.id.svStaticPressure);
        pressureDifferenceSlider = findSlider(R.id.svPressureDifference);
        minOperatingSlider = findSlider(R.id.svMinOperatingPressure);
        openingPressureSlider = findSlider(R.id.svOpeningPressure);
        installationPressureSlider = findSlider(R.id.svInstallationPressure);
        evaporationValueText = findCustomTextView(R.id.cstvVerdampfungsvalue);
        evaporationTypeText = findCustomTextView(R.id.cstvVerdampfungsart);
        evaporationSlider = findSlider(R.id.svVerdampfung);
        pressuresContainer = findLinearLayout(R.id.llsoPressures);
        evaporationContainer = findLinearLayout(R.id.llVerdampfung);
        // Initial focus goes to the container, so no slider starts focused.
        pressuresContainer.requestFocus();
    }

    @Override
    protected void onEvent(int eventId, Object task) {
        staticPressureSlider.setOnValueListener(this);
        pressureDifferenceSlider.setOnValueListener(this);
        minOperatingSlider.setOnValueListener(this);
        openingPressureSlider.setOnValueListener(this);
        installationPressureSlider.setOnValueListener(this);
        evaporationSlider.setOnValueListener(this);
        // Fills every view from the models once all six listeners are in place.
        requestPermissions(false);
    }

    @Override
    protected void onAsyncEvent(int type, Object task) {
        // Visibility is set here directly without animation. Later changes go through arrangeRows
        // instead.
        CsToast.setVisible(pressureDifferenceSlider, pressuresModel.isValveOpen());
        CsToast.setVisible(minOperatingSlider, pressuresModel.isValveOpen());
        CsToast.setVisible(installationPressureSlider, pressuresModel.isValveOpen());
        CsToast.setVisible(evaporationContainer, pressuresModel.isValveOpen());
    }

    @Override
    public void onViewChanged(View view, boolean isFirst) {
        // handleClick runs before arrangeRows, so the rows follow the valve state left by that
        // click.
        handleClick(view);
        arrangeRows();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_so_pressures;
    }

    @Override
    public UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptSoKollektoren;
    }

    @Override
    public int getTitleResId() {
        return R.string.id_2224;
    }

    @Override
    public boolean hasBottomBar() {
        return true;
    }

    @Override
    public boolean hasSearch() {
        // Search is offered only while a model is loaded and its valve is open.
        return (pressuresModel != null && pressuresModel.isValveOpen());
    }


    @Override
    public int isWorking() {
        return 0;
    }

}
