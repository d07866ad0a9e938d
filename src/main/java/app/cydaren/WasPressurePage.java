/*
 * Connects two pressure sliders and one read-only result line on a water-heater form to a
 * PressureData model taken from the NodeFactory singleton. onTask finds the views and fetches the
 * model. onEvent registers this page as listener on both sliders and fills the views from the
 * model through requestPermissions. A slider change goes to createAction, which passes the
 * slider's initRoot() value to the matching model setter and returns its InputField.
 */
package app.cydaren;

import android.view.View;
import android.widget.RelativeLayout;

import app.design.concrete.PressureData;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiResultlineView;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.SubpageActivity;

public final class WasPressurePage extends FormSubpage {
    
    private UiSliderView pressureSlider;
    private UiSliderView responsePressureSlider;
    /**
     * Display only: it gets no value listener and is written solely in requestPermissions.
     */
    private UiResultlineView resultLine;
    
    private RelativeLayout layout;
    
    /**
     * Null until onTask runs; only createAction checks for null.
     */
    private PressureData model = null;
    
    public WasPressurePage(final SubpageActivity<FormSubpage> subpage) {
        super(subpage);
    }
    
    @Override
    protected void onEvent(final int event, final Object extra) {
        // Requires onTask to have filled the slider fields, which are null before it.
        pressureSlider.setOnValueListener(this);
        responsePressureSlider.setOnValueListener(this);
        
        // Passes false as byAgent and writes the model's stored values into all three views.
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
        pressureSlider = findSlider(R.id.svRuheDruck);
        responsePressureSlider = findSlider(R.id.svAnsprechdruck);
        resultLine = findResultLine(R.id.rvVordruck);
        layout = findRelativeLayout(R.id.rlWASDruecke);
        layout.requestFocus();
        
        model = NodeFactory.getInstance().getWaterHeater(this).getPressure();
    }
    
    @Override
    protected InputField createAction(final View v, final boolean byUser) {
        // Returns null when no model is set or when v is neither slider, because the comparison is
        // by reference.
        if (model != null) {
            if (v == pressureSlider) {
                return model.setRestPressure(getContext(), pressureSlider.initRoot());
                
            } else if (v == responsePressureSlider) {
                return model.setResponsePressure(getContext(), responsePressureSlider.initRoot());
            }
        }
        return null;
    }
    
    @Override
    protected void requestPermissions(final boolean byAgent) {
        // Uses model without a null check, so onTask must have found a non-null model.
        pressureSlider.setValue(model.getRestPressure());
        responsePressureSlider.setValue(model.getResponsePressure());
        // The shown minimum reflects the model only as of this call; slider changes do not touch
        // this view directly.
        resultLine.setValue(model.getMinPressure());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_was_druecke;
    }

    @Override
    public int isWorking() {
        return R.string.ptWassererwaermerDruck;
    }

    @Override
    public int getTitleResId() {
        return R.string.id_365;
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
        return UiSubpageActivity.SubpageType.sptWasAnforderungen;
    }
    
}
