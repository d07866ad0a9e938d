/*
 * Connects the heating model's generator list (a SafetyComponentList) and system list (a
 * ConsumptionList) to a list view, two checkboxes, a buffer volume field and a result line. onTask
 * fetches both groups from NodeFactory. onAsyncEvent looks the views up and lays out
 * singleFuseCheck. onEvent registers listeners, builds the list adapter and copies model values
 * into the views. The later steps dereference what the earlier ones set, so they rely on that
 * order. View edits go through createAction, row changes arrive in onItemChanged and wheel results
 * in onResultReceived.
 */
package app.heating.result;

import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ListView;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiResultlineExtendedView;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.SubpageActivity;
import de.zentedor.tools.ui.result.ActivityResultData;

import animation.util.AnimationHelper;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.calc.vessel.ConsumptionList;
import app.calc.vessel.SafetyComponent;
import app.calc.vessel.SafetyComponentList;
import app.ui.subpage.FormSubpage;
import app.util.callback.ItemListener;

public class HeatingGeneratorPage extends FormSubpage implements ItemListener<SafetyComponent> {
    /**
     * Created in onEvent with wheel id 1, the request code that onResultReceived forwards to it;
     * null until then.
     */
    private GeneratorListAdapter adapter;
    private ListView listView = null;
    private CheckBox storageCheck = null;
    private CheckBox singleFuseCheck = null;
    private UiResultlineExtendedView resultLine = null;
    private UiValueView volumeView = null;
    /**
     * Generator group from the heating model; its fixed flag decides how singleFuseCheck is shown
     * and what hasSearch returns.
     */
    private SafetyComponentList generatorGroup;
    private ConsumptionList systemGroup;

    public HeatingGeneratorPage(SubpageActivity<FormSubpage> parent) {
        super(parent);
    }

    /**
     * Attaches the adapter, then places singleFuseCheck by the fixed flag. When the group is not
     * fixed, the third slideViews flag is true and the box is set INVISIBLE; when it is fixed, the
     * flag is false and the box is set VISIBLE. Visibility is set right after each call, so the
     * end state does not depend on the listeners, whose callbacks are all empty.
     */
    private final void updateAnimation(final boolean animation) {
        CsToast.setAdapter(listView, adapter);
        if (!generatorGroup.isFixed()) {
            AnimationHelper.slideViews(false, animation, true, getContext(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            }, singleFuseCheck);
            singleFuseCheck.setVisibility(View.INVISIBLE);
        } else {
            AnimationHelper.slideViews(false, animation, false, getContext(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            }, singleFuseCheck);
            singleFuseCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onEvent(int eventCategory, final Object data) {
        // Listener initialisieren
        storageCheck.setOnCheckedChangeListener(this);
        singleFuseCheck.setOnCheckedChangeListener(this);
        volumeView.setOnValueListener(this);
        // Adapter initialisieren.
        adapter = new GeneratorListAdapter(getHostActivity(), generatorGroup.getElements(), listView, this, 1);
        // Daten setzen.
        requestPermissions(false);
    }

    @Override
    public final void onViewChanged(View button, boolean checked) {
        // The base class handles the change first; the layout is then redone with animation
        // because the change may have flipped the fixed flag.
        handleClick(button);
        updateAnimation(true);
    }

    @Override
    public final void onItemChanged(final SafetyComponent componentType) {
        // Refreshes all views from the model, then selects the changed row by its index in the
        // generator list.
        requestPermissions(false);
        CsToast.setSelection(listView, generatorGroup.getElements().indexOf(componentType));
    }

    @Override
    protected final boolean onResultReceived(int requestCode, final int resultCode, final ActivityResultData result) {
        switch (requestCode) {
            case 1:
                // Request code 1 is the adapter's wheel id; it counts as handled even when no
                // adapter exists yet.
                if (adapter != null) adapter.onWheelResult(requestCode, resultCode, result);
                return true;
            default:
                return super.onResultReceived(requestCode, resultCode, result);
        }
    }

    @Override
    protected final void onAsyncEvent(int eventType, Object object) {
        listView = findListView(R.id.lvHzErzeugerElements);
        storageCheck = findCheckBox(R.id.chkHzErzeugerPufferspeicher);
        singleFuseCheck = findCheckBox(R.id.chkHzErzeugerEinzelabsicherung);
        resultLine = (UiResultlineExtendedView) findViewInRoot(R.id.rvHzErzeugerResult);
        volumeView = (UiValueView) findViewInRoot(R.id.vvBufferTank);
        updateAnimation(false);
    }

    @Override
    protected final void onTask(final Object data) {
        // Only createAction and hasSearch check these groups for null; every other method reads
        // them directly.
        generatorGroup = NodeFactory.getInstance().getHeating(this).getGenerator();
        systemGroup = NodeFactory.getInstance().getHeating(this).getSystem();
    }

    @Override
    public final UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptHzSystemNetz;
    }

    @Override
    public final int getTitleResId() {
        return R.string.id_1018;
    }

    @Override
    public final boolean hasBottomBar() {
        return true;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.lay_hz_heatgenerator;
    }

    @Override
    protected final InputField createAction(final View button, final boolean checked) {
        // Stays null when no view matches or the matching group is not loaded.
        InputField v = null;
        if (generatorGroup != null) {
            // activeView toggles fixed mode, which only getReturnOption writes. singleFuseCheck
            // passes its current checked state to the model.
            if (button == activeView) {
                v = generatorGroup.getReturnOption(!generatorGroup.isFixed());
            } else if (button == singleFuseCheck) {
                v = generatorGroup.getFlowOption(singleFuseCheck.isChecked());
            }
        }
        if (systemGroup != null) {
            if (button == storageCheck) {
                v = systemGroup.setHeatFlag(storageCheck.isChecked());
            } else if (button == volumeView) {
                v = systemGroup.createVolume(getContext(), volumeView.initRoot());
            }
        }
        return v;
    }

    @Override
    public final int isWorking() {
        return R.string.ptHeizungEntwurf;
    }

    @Override
    protected final void requestPermissions(final boolean checked) {
        // Syncs the checkboxes with the model so a rebuilt page shows the stored state.
        singleFuseCheck.setChecked(generatorGroup.isWaived());
        storageCheck.setChecked(systemGroup.isHeatEnabled());
        volumeView.setValue(systemGroup.getHeatFlow());
        // The buffer volume field is shown only while the storage flag is on, the same flag that
        // sets storageCheck above.
        CsToast.setVisible(volumeView, systemGroup.isHeatEnabled());
        // First value is the sum over the generator items, second the group power for arguments 0
        // and false.
        resultLine.setValue(generatorGroup.sumItemValues());
        resultLine.setValue1(generatorGroup.getPower(0, false));
    }

    @Override
    public final boolean hasSearch() {
        // True while the generator group is not loaded yet or is in fixed mode.
        return generatorGroup == null || generatorGroup.isFixed();
    }
}
