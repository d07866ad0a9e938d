/*
 * Shows a collector group: a list of collectors edited through SolarCollectorElementsAdapter, a
 * buffer tank checkbox with a volume field, and a result line with the total area and output.
 * onTask fetches the group from NodeFactory and finds the list, and onAsyncEvent looks up the
 * other views. onEvent then builds the adapter, attaches the listeners and fills the views, so
 * both of the other methods must have run before it. Buffer edits return through createAction, row
 * edits come back through onItemChanged, and wheel results with request code 1 are forwarded to
 * the adapter.
 */
package app.solar.pages;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.glycol.Collector;
import app.solar.glycol.CollectorGroup;
import app.util.callback.ItemListener;
import app.ui.subpage.FormSubpage;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiResultlineExtendedView;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.result.ActivityResultData;

public class SolarCollectorsPage extends FormSubpage implements ItemListener<Collector> {

    /**
     * SolarSystemPage loads its model through the same getSystem() call on the solar node.
     */
    private CollectorGroup collectorsModel;
    private UiValueView  bufferTankView = null;
    private CheckBox  bufferTankCheck = null;
    private ListView collectorList = null;
    private SolarCollectorElementsAdapter collectorAdapter;
    private UiResultlineExtendedView resultLine;

    public SolarCollectorsPage(UiSubpageActivity activity) {
        super(activity);
    }


    @Override
    protected final InputField createAction(View view, boolean b) {
        // Until onTask has set the model, every change is ignored and null is returned.
        if (collectorsModel != null) {
            Context context = getContext();
            // Views are matched by identity against the fields, so only these two views produce a
            // change.
            if(view == bufferTankCheck){
                return collectorsModel.setEnabled( bufferTankCheck.isChecked());
            }
            if(view == bufferTankView){
                return collectorsModel.setBufferVolume(context, bufferTankView.initRoot());
            }
        }
        return null;
    }


    @Override
    protected final void requestPermissions(boolean setFocus) {
        // Copies the model values into the views. The volume view is hidden while the buffer tank
        // is disabled.
        bufferTankCheck.setChecked(collectorsModel.isEnabled());
        bufferTankView.setValue(collectorsModel.getSpecificValue());
        CsToast.setVisible(bufferTankView, collectorsModel.isEnabled() );
        resultLine.setValue(collectorsModel.getTotalArea(0));
        // The second result value is the sum of the collectors' total output and the specific
        // value.
        resultLine.setValue1(collectorsModel.getTotalOutput(0) + collectorsModel.getSpecificValue());
    }

    @Override
    protected final void onTask(Object task) {
        collectorsModel = NodeFactory.getInstance().getSolar(this).getSystem();
        collectorList = findListView(R.id.lvSoCollectorElements);
    }

    @Override
    protected final void onEvent(int eventId, Object task) {
        // Request type 1 must match the code checked in onResultReceived, or wheel results would
        // go to the superclass instead of the adapter.
        collectorAdapter = new SolarCollectorElementsAdapter(getHostActivity(), collectorsModel.getCollectors(), collectorList, this, 1);
        bufferTankCheck.setOnCheckedChangeListener(this);
        bufferTankView.setOnValueListener(this);
        // This refresh reads bufferTankCheck, bufferTankView and resultLine, which are only
        // assigned in onAsyncEvent.
        requestPermissions(false);
    }

    @Override
    protected final void onAsyncEvent(int type, Object task) {
        resultLine = (UiResultlineExtendedView) findViewInRoot(R.id.revCollector);
        bufferTankView = (UiValueView) findViewInRoot(R.id.vvBufferTank);
        bufferTankCheck = findCheckBox(R.id.chkSoKolPufferspeicher);
    }

    @Override
    protected final boolean onResultReceived(int requestCode, int resultCode, ActivityResultData resultData) {
        // Code 1 is consumed even when the adapter has not been built yet, so in that case the
        // result is dropped rather than passed up.
        if (requestCode == 1) {
            if(collectorAdapter != null) {
                collectorAdapter.onWheelResult(requestCode, resultCode, resultData);
            }
            return true;
        }
        return super.onResultReceived(requestCode, resultCode, resultData);
    }

    @Override
    public final void onViewChanged(View view, boolean isFirst) {
    }

    @Override
    public final void onItemChanged(Collector data) {
        requestPermissions(false);
        // indexOf compares with equals and gives -1 when the item is no longer in the list, and
        // that -1 is then passed to scrollToItem.
        CsToast.scrollToItem(collectorList, collectorsModel.getCollectors().indexOf(data));
    }


    @Override
    protected final int getLayoutResId() {
        return R.layout.lay_so_collectors;
    }

    @Override
    public final UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptSoSystem;
    }

    @Override
    public final int getTitleResId() {
        return R.string.id_3000;
    }

    @Override
    public final boolean hasBottomBar() {
        return false;
    }

    @Override
    public final boolean hasSearch() {
        return false;
    }

    @Override
    public final int isWorking() {
        return 0;
    }

}
