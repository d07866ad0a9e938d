/*
 * Connects the heating model's system list (a ConsumptionList) to a list of consumer rows, a
 * volume field and two result lines, one of which also adds in the generator group's power. onTask
 * fetches both groups, and onAsyncEvent looks the views up and registers the volume listener.
 * onEvent builds the HeatingSystemAdapter and fills the views. Each step dereferences what the
 * earlier ones set. Row changes arrive in onItemChanged, wheel results in onResultReceived, and
 * other view changes go through createAction.
 */
package app.heating.result;

import android.view.View;
import android.widget.ListView;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiResultlineExtendedView;
import de.zentedor.reflex.app.ui.view.UiResultlineView;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.SubpageActivity;
import de.zentedor.tools.ui.result.ActivityResultData;

import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.calc.vessel.ConsumptionList;
import app.calc.vessel.HeatingSystem;
import app.calc.vessel.SafetyComponentList;
import app.ui.subpage.FormSubpage;
import app.util.callback.ItemListener;

public class HeatingSystemPage extends FormSubpage implements ItemListener<HeatingSystem> {
    private HeatingSystemAdapter systemAdapter;
    private ListView listView = null;
    private UiResultlineView totalResultLine = null;
    private UiValueView volumeView = null;
    private UiResultlineExtendedView resultLine;
    private ConsumptionList systemGroup;
    private SafetyComponentList generatorGroup;

    public HeatingSystemPage(SubpageActivity<FormSubpage> parent) {
        super(parent);
    }

    @Override
    protected void onEvent(int eventCategory, Object data) {
        // Wheel id 1 matches the request code that onResultReceived forwards to this adapter.
        systemAdapter = new HeatingSystemAdapter(this.getHostActivity(), systemGroup.getConsumers(), listView, this, 1);
        requestPermissions(false);
    }

    @Override
    public void onViewChanged(View button, boolean checked) {
        handleClick(button);
        // The adapter is attached only after the base class has handled the change.
        CsToast.setAdapter(listView, systemAdapter);
    }

    @Override
    public void onItemChanged(HeatingSystem system) {
        requestPermissions(false);
        // After refreshing the result lines, selects the changed row by its index in the consumer
        // list.
        CsToast.setSelection(listView, systemGroup.getConsumers().indexOf(system));
    }

    @Override
    protected final boolean onResultReceived(int requestCode, final int resultCode, final ActivityResultData result) {
        switch (requestCode) {
            case 1:
                // Request code 1 counts as handled even when the adapter does not exist yet.
                if (systemAdapter != null) systemAdapter.onWheelResult(requestCode, resultCode, result);
                return true;
            default:
                return super.onResultReceived(requestCode, resultCode, result);
        }
    }

    @Override
    protected void onAsyncEvent(int eventType, Object data) {
        listView = findListView(R.id.lvHzSystemElements);
        totalResultLine = (UiResultlineView) findViewInRoot(R.id.uiResultlineGesamtinhalt);
        volumeView = (UiValueView) findViewInRoot(R.id.uiHzSystemVolumen);
        resultLine = (UiResultlineExtendedView) findViewInRoot(R.id.uiResultlineInhaltLeistung);
        volumeView.setOnValueListener(this);
    }

    @Override
    protected void onTask(Object data) {
        systemGroup = NodeFactory.getInstance().getHeating(this).getSystem();
        generatorGroup = NodeFactory.getInstance().getHeating(this).getGenerator();
    }

    @Override
    public UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptHzAnforderungen;
    }

    @Override
    public int getTitleResId() {
        return R.string.id_956;
    }

    @Override
    public boolean hasBottomBar() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_hz_system;
    }

    @Override
    protected InputField createAction(View view, boolean checked) {
        InputField v = null;
        if (systemGroup != null) {
            // These are two separate checks, not else-if; if a view matched both, the volume
            // result would replace the compact toggle's.
            if (view == activeView) {
                // The compact flag also decides which temperature fields each adapter row shows.
                v = systemGroup.setCompact(!systemGroup.isCompact());
            }
            if (view == volumeView) {
                v = systemGroup.createContent(getContext(), volumeView.initRoot());
            }
        }
        return v;
    }

    @Override
    protected void requestPermissions(boolean checked) {
        // The total adds the system output and the generator power, both for arguments 0 and
        // false; the extended line below shows the output for 0 and true next to the item count.
        totalResultLine.setValue(systemGroup.getOutput(0, false)+generatorGroup.getPower(0,false));
        volumeView.setValue(systemGroup.getRate());
        resultLine.setValue(systemGroup.countItems());
        resultLine.setValue1(systemGroup.getOutput(0,true));
    }

    @Override
    public boolean hasSearch() {
        // True while the system group is not loaded yet or is compact.
        return systemGroup == null || systemGroup.isCompact();
    }

    @Override
    public int isWorking() {
        return R.string.ptHeizungSystem;
    }
}
