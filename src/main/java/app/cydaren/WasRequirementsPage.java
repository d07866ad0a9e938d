/*
 * Connects a height slider and a diameter slider on a water-heater form to a
 * HeightDiameterRequirements model taken from the NodeFactory singleton. onTask finds the views
 * and fetches the model. onEvent then registers this page as listener on both sliders and fills
 * them from the model through requestPermissions. Each slider change reaches createAction, which
 * passes the slider's integer value to the matching setter and returns the resulting InputField.
 */
package app.cydaren;

import android.view.View;
import android.widget.RelativeLayout;

import app.design.concrete.HeightDiameterRequirements;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.SubpageActivity;

public final class WasRequirementsPage extends FormSubpage {
    
    private UiSliderView heightSlider;
    private UiSliderView diameterSlider;
    
    private RelativeLayout layout;
    
    /**
     * Null until onTask sets it; createAction tolerates null, requestPermissions does not.
     */
    private HeightDiameterRequirements model = null;
    
    public WasRequirementsPage(final SubpageActivity<FormSubpage> subpage) {
        super(subpage);
    }
    
    @Override
    protected void onEvent(final int event, final Object extra) {
        // Relies on onTask having assigned the sliders; before that these fields are null.
        heightSlider.setOnValueListener(this);
        diameterSlider.setOnValueListener(this);
        
        // Seeds both sliders with the model's current height and diameter.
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
        heightSlider = findSlider(R.id.svHoehe);
        diameterSlider = findSlider(R.id.svDurchmesser);
        layout = findRelativeLayout(R.id.rlWASAnforderungen);
        layout.requestFocus();
        
        // Overwrites any earlier model with the requirements of the node returned for this page.
        model = NodeFactory.getInstance().getWaterHeater(this).getRequirements();
    }
    
    @Override
    protected InputField createAction(final View v, final boolean byUser) {
        // Yields null when no model is set or the view is neither slider; views are matched by
        // reference.
        if (model != null) {
            if (v == heightSlider) {
                // Both sliders here are read with getIntValue(), so the setters receive whole
                // numbers.
                return model.setHeight(getContext(), heightSlider.getIntValue());
                
            } else if (v == diameterSlider) {
                return model.setDiameter(getContext(), diameterSlider.getIntValue());
            }
        }
        return null;
    }
    
    @Override
    protected void requestPermissions(final boolean byAgent) {
        // Reads model without a null check; a null model would throw here.
        heightSlider.setValue(model.getHeight());
        diameterSlider.setValue(model.getDiameter());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_was_anforderungen;
    }

    @Override
    public int isWorking() {
        return R.string.ptWassererwaermerAnforderungen;
    }

    @Override
    public int getTitleResId() {
        return R.string.id_2238;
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
        return UiSubpageActivity.SubpageType.sptHzErgebnis;
    }
    
}
