/*
 * Edits the extra volumes of a solar system (pipe content, heat exchanger and other) on the
 * CollectorGroup that SolarCollectorsPage also loads through getSystem(). onTask loads the model
 * and finds the views, and onEvent attaches the listeners and fills the views. Each slider change
 * goes to createAction, which picks the setter by view identity. requestPermissions then shows the
 * collectors' total output and two capacity results next to the sliders.
 */
package app.solar.pages;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.glycol.CollectorGroup;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiResultlineExtendedView;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.CsTextView;

public class SolarSystemPage extends FormSubpage {
    private LinearLayout systemContainer;
    private CollectorGroup systemModel;
    private UiSliderView pipeContentSlider;
    private UiSliderView heatExchangerSlider;
    private UiSliderView miscSlider;
    private CsTextView collectorContentText;
    private UiResultlineExtendedView systemResult;

    public SolarSystemPage(UiSubpageActivity activity) {
        super(activity);
    }

    @Override
    protected InputField createAction(View view, boolean b) {
        // Changes that arrive before onTask has set the model are ignored, and null is returned.
        if (systemModel != null) {
            Context context = getContext();
            if (view == pipeContentSlider) {
                return systemModel.setPipeVolume(context, pipeContentSlider.initRoot());
            }
            if (view == heatExchangerSlider) {
                return systemModel.setTransferVolume(context, heatExchangerSlider.initRoot());
            }
            if (view == miscSlider) {
                return systemModel.setOtherVolume(context, miscSlider.initRoot());
            }
        }
        return null;
    }

    @Override
    protected void requestPermissions(boolean setFocus) {
        // Each slider is filled from its own getter. The text and the result line below show
        // values derived by the model.
        pipeContentSlider.setValue(systemModel.getStartValue());
        heatExchangerSlider.setValue(systemModel.getDelta());
        miscSlider.setValue(systemModel.getEndValue());

        // The same argument 0 is passed to getTotalOutput here as in SolarCollectorsPage.
        collectorContentText.setValue(systemModel.getTotalOutput(0));
        // The first result value is read with the flag set to true, and the second is the total
        // capacity.
        systemResult.setValue(systemModel.getCapacity(0, true));
        systemResult.setValue1(systemModel.getTotalCapacity(0));

    }

    @Override
    protected void onTask(Object task) {
        systemModel = NodeFactory.getInstance().getSolar(this).getSystem();

        pipeContentSlider = findSlider(R.id.svRohrinhalt);
        miscSlider = findSlider(R.id.svSonstiges);
        heatExchangerSlider = findSlider(R.id.svWaermeuebertrager);
        systemResult = (UiResultlineExtendedView) findViewInRoot(R.id.rvSystem);
        collectorContentText = findCustomTextView(R.id.csKolletorInhaltValue);
        systemContainer = findLinearLayout(R.id.llsoSystem);
        // Focus goes to the container, so no slider starts focused.
        systemContainer.requestFocus();
    }

    @Override
    protected void onEvent(int eventId, Object task) {
        pipeContentSlider.setOnValueListener(this);
        miscSlider.setOnValueListener(this);
        heatExchangerSlider.setOnValueListener(this);
        // onTask must have run first, since this refresh reads the model and every view found
        // there.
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
        return R.layout.lay_so_system;
    }

    @Override
    public UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptSoAnforderungen;
    }

    @Override
    public int getTitleResId() {
        return R.string.id_955;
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
