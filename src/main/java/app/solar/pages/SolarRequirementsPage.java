/*
 * Edits an expansion vessel's height, diameter and membrane protection measure. onTask finds the
 * views and loads the ExpansionVessel from the solar node, onEvent attaches the listeners and
 * fills the views, and slider changes reach createAction. The protection measure takes a round
 * trip. onClick opens a wheel activity with request code 1, and onResultReceived stores the chosen
 * offset as a tag on the button and calls handleClick. createAction then reads that tag back to
 * set the measure.
 */
package app.solar.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.heating.model.ProtectionMeasure;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.glycol.ExpansionVessel;
import app.ui.subpage.FormSubpage;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelGroup;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.result.ActivityResultData;

public class SolarRequirementsPage extends FormSubpage implements View.OnClickListener {
    private LinearLayout requirementsContainer;
    private UiSliderView heightSlider;
    private UiSliderView diameterSlider;
    private CsButton wheelButton;
    private ExpansionVessel requirements;

    public SolarRequirementsPage(UiSubpageActivity activity) {
        super(activity);
    }

    @Override
    protected InputField createAction(View view, boolean b) {
        if (requirements != null) {
            Context context = getContext();
            if(view == heightSlider){
                // Slider values are read here as whole numbers through getIntValue, whereas the
                // other pages read initRoot().
                return requirements.setHeight(context, heightSlider.getIntValue());
            }else if(view == diameterSlider) {
                return requirements.setDiameter(context, diameterSlider.getIntValue());
            }else if(view == wheelButton){
                // The selected wheel value is stored as a tag on the button
                Object tag = view.getTag(R.id.csButton1);
                // A missing or non-Integer tag leaves the protection measure unchanged.
                if(null != tag && tag instanceof Integer){
                    // The setter's result is not returned, so this branch ends with null, the same
                    // as an unmatched view.
                    requirements.setMembraneProtection(context, ProtectionMeasure.fromValue((int)tag));
                }
            }
        }
        return null;
    }

    @Override
    protected void requestPermissions(boolean setFocus) {
        // The button shows the label of the vessel's current type, which is also the setting used
        // to build the wheel in onClick.
        wheelButton.setValue(requirements.getType().getLabel(getContext()));
        diameterSlider.setValue(requirements.getNominalSize());
        heightSlider.setValue(requirements.getCapacity());
    }

    @Override
    protected void onTask(Object task) {
        wheelButton = findCustomButton(R.id.csButton1);
        heightSlider = findSlider(R.id.svHoehe);
        diameterSlider = findSlider(R.id.svDurchmesser);
        requirementsContainer = findLinearLayout(R.id.llsoRequirements);
        requirementsContainer.requestFocus();
        // The model is loaded last, after the views. requestPermissions and onClick both depend on
        // it.
        requirements = NodeFactory.getInstance().getSolar(this).getRequirements();
    }

    @Override
    protected void onEvent(int eventId, Object task) {
        heightSlider.setOnValueListener(this);
        diameterSlider.setOnValueListener(this);
        requestPermissions(false);
        // Clicks on the wheel button go to onClick below.
        wheelButton.setOnClickListener(this);
    }

    @Override
    protected void onAsyncEvent(int type, Object task) {

    }

    @Override
    protected final boolean onResultReceived(int requestCode, int resultCode, ActivityResultData resultData) {
        if (requestCode == 1) {
            // Any result other than RESULT_OK, or a result without settings, leaves the button tag
            // untouched.
            WheelBase wheelBase = (resultCode == Activity.RESULT_OK) ? CsWheelViewActivity2.getSettingsFrom(resultData) : null;
            if (wheelBase != null) {
                // The wheel built in onClick holds a single item, so only the offset of item 0 is
                // read.
                wheelButton.setTag(R.id.csButton1, wheelBase.getItemOffset(0));
                handleClick(wheelButton);
            }
            // Code 1 is consumed even when nothing was chosen.
            return true;
        }
        return super.onResultReceived(requestCode, resultCode, resultData);
    }

    @Override
    public void onViewChanged(View view, boolean isFirst) {
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.lay_so_requirements;
    }

    @Override
    public UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptHzErgebnis;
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
    public int isWorking() {
        return 0;
    }

    @Override
    public final void onClick(View v) {
        if(v != null) {
            if( v == wheelButton && requirements != null) {
                WheelGroup wheelSettings = new WheelGroup();
                // The wheel group gets one item, built from the setting of the vessel's current
                // type.
                wheelSettings.addItem(requirements.getType().toSetting());
                wheelSettings.setItemPosition(R.string.id_915);
                // The request code 1 passed here must match the code handled in onResultReceived.
                CsWheelViewActivity2.start(getHostActivity(), 1, wheelSettings, 1);
            }
        }
    }

}
