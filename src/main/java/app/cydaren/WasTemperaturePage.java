/*
 * Connects maximum and minimum temperature sliders and a read-only expansion result line on a
 * water-heater form to a TemperatureData model taken from the NodeFactory singleton. onTask finds
 * the views and fetches the model. onEvent registers this page as listener on both sliders and
 * fills the views from the model through requestPermissions. createAction maps a changed slider to
 * the matching model setter, passes the slider's initRoot() value and returns the setter's
 * InputField.
 */
package app.cydaren;

import android.view.View;
import android.widget.RelativeLayout;

import app.design.concrete.TemperatureData;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiResultlineView;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.SubpageActivity;

public final class WasTemperaturePage extends FormSubpage {
    
    private UiSliderView maxTempSlider;
    private UiSliderView minTempSlider;
    /**
     * Display only: it has no value listener and is written only in requestPermissions.
     */
    private UiResultlineView expansionLine;
    
    private RelativeLayout layout;
    
    /**
     * Null until onTask assigns it; only createAction checks for null.
     */
    private TemperatureData model = null;
    
    public WasTemperaturePage(final SubpageActivity<FormSubpage> subpage) {
        super(subpage);
    }
    
    @Override
    protected void onEvent(final int event, final Object extra) {
        // Requires onTask to have run: the slider fields start out null.
        maxTempSlider.setOnValueListener(this);
        minTempSlider.setOnValueListener(this);
        
        // Loads the model's temperatures and spread into the three views.
        requestPermissions(false);
    }
    
    @Override
    public void onViewChanged(final View v, final boolean byUser) {
    }
    
    @Override
    protected void onAsyncEvent(final int event, final Object extra) {
    }
    
    @Override
    protected void onTask(final Object extra) {
        maxTempSlider = findSlider(R.id.svMaxTempSpeicher);
        minTempSlider = findSlider(R.id.svMinTempSpeicher);
        expansionLine = findResultLine(R.id.rvAusdehnung);
        layout = findRelativeLayout(R.id.rlWASTemperaturen);
        layout.requestFocus();
        
        model = NodeFactory.getInstance().getWaterHeater(this).getTemperatures();
    }
    
    @Override
    protected InputField createAction(final View v, final boolean byUser) {
        // Returns null if no model is set or v is neither slider; the comparison is by reference,
        // so only these exact instances match.
        if (model != null) {
            if (v == maxTempSlider) {
                // Both temperature sliders are read through initRoot() rather than getIntValue().
                return model.setMaxTemperature(getContext(), maxTempSlider.initRoot());
                
            } else if (v == minTempSlider) {
                return model.setMinTemperature(getContext(), minTempSlider.initRoot());
            }
        }
        return null;
    }
    
    @Override
    protected void requestPermissions(final boolean byAgent) {
        // No null check on model here, so a non-null model from onTask is a precondition.
        maxTempSlider.setValue(model.getMaxTemperature());
        minTempSlider.setValue(model.getMinTemperature());
        // The spread shown is the value at the time of this call; slider changes do not update
        // this view directly.
        expansionLine.setValue(model.getSpreadPercent());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_was_temperaturen;
    }

    @Override
    public int isWorking() {
        return R.string.ptWassererwaermerAusdehnung;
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
    public UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptWasDruecke;
    }
    
}
