/*
 * Connects three sliders on a water-heater form to a HeaterData model taken from the NodeFactory
 * singleton. onTask finds the views in the inflated layout and fetches the model. onEvent then
 * makes this page each slider's value listener and copies the model's values into the sliders
 * through requestPermissions. A slider change reaches createAction, which matches the view to a
 * model setter and returns that setter's InputField.
 */
package app.cydaren;

import android.view.View;
import android.widget.RelativeLayout;

import app.design.concrete.HeaterData;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.SubpageActivity;

public final class WasHeaterPage extends FormSubpage {
    
    private UiSliderView performanceSlider;
    private UiSliderView contentSlider;
    private UiSliderView flowSlider;
    
    private RelativeLayout layout;
    
    /**
     * Stays null until onTask assigns it; createAction guards against null, requestPermissions
     * does not.
     */
    private HeaterData model = null;
    
    public WasHeaterPage(final SubpageActivity<FormSubpage> subpage) {
        super(subpage);
    }
    
    @Override
    protected void onEvent(final int event, final Object extra) {
        // Needs onTask to have run first: the slider fields are null until then, and these calls
        // would throw NullPointerException.
        performanceSlider.setOnValueListener(this);
        contentSlider.setOnValueListener(this);
        flowSlider.setOnValueListener(this);
        
        // Copies the model's stored values into the sliders so the form opens showing current
        // data.
        requestPermissions(false);
    }
    
    @Override
    public final void onViewChanged(final View v, final boolean byUser) {
    }
    
    @Override
    protected final void onAsyncEvent(final int event, final Object extra) {
    }
    
    @Override
    protected void onTask(final Object extra) {
        performanceSlider = findSlider(R.id.svLeistungQsp);
        contentSlider = findSlider(R.id.svInhaltVsp);
        flowSlider = findSlider(R.id.svVolumenstromVs);
        layout = findRelativeLayout(R.id.rlWASErwaermer);
        layout.requestFocus();
        
        // Replaces whatever model this field held before with the heater data of the node returned
        // for this page.
        model = NodeFactory.getInstance().getWaterHeater(this).getHeater();
    }
    
    @Override
    protected InputField createAction(final View v, final boolean byUser) {
        // Returns null when no model is set or the view is none of the three sliders; matching is
        // by reference, so only these exact slider instances count.
        if (model != null) {
            if (v == performanceSlider) {
                return model.setPower(getContext(), performanceSlider.getIntValue());
                
            } else if (v == contentSlider) {
                return model.setVolume(getContext(), contentSlider.getIntValue());
                
            } else if (v == flowSlider) {
                // Unlike the other two sliders, the flow value is read through initRoot() rather
                // than getIntValue().
                return model.setFlow(getContext(), flowSlider.initRoot());
            }
        }
        return null;
    }
    
    @Override
    protected void requestPermissions(final boolean byAgent) {
        // Dereferences model without a check, so onTask must have stored a non-null model.
        performanceSlider.setValue(model.getPower());
        contentSlider.setValue(model.getVolume());
        flowSlider.setValue(model.getFlow());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_was_erwaermer;
    }

    @Override
    public int isWorking() {
        return R.string.ptWassererwaermerErwaermer;
    }

    @Override
    public int getTitleResId() {
        return R.string.id_1030;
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
    public UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptWasTemperaturen;
    }
    
}
