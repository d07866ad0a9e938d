/*
 * Edits the heating temperature settings, a GlycolSystem from the heating model, through a
 * standard combo, a text view that mirrors it, five sliders and a result line. Here onTask looks
 * the views up and fetches the settings, and onAsyncEvent lays them out without animation. onEvent
 * registers the slider listeners, fills the views and adds the combo click listener last. A combo
 * click opens a wheel; onResultReceived stores the chosen offset as a tag on the combo and runs
 * handleClick, and createAction reads that tag to pick the calculation standard.
 */
package app.heating.result;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiComboBoxView;
import de.zentedor.reflex.app.ui.view.UiResultlineView;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.result.ActivityResultData;

import animation.util.AnimationHelper;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.calc.vessel.GlycolSystem;
import app.ui.subpage.FormSubpage;
import app.util.MathHelper;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelGroup;

public final class HeatingTemperaturePage extends FormSubpage implements View.OnClickListener {
    private UiComboBoxView combo;
    private TextView textView;
    //
    private UiSliderView tvSlider;
    private UiSliderView trSlider;
    private UiSliderView reglerSlider;
    private UiSliderView stbSlider;
    private UiSliderView glySlider;
    //
    private UiResultlineView resultLine;
    private View container;
    private GlycolSystem settings;

    public HeatingTemperaturePage(UiSubpageActivity parent) {
        super(parent);
    }

    /**
     * Swaps the roles of combo and textView in the cross-fade by auto mode, then arranges the
     * sliders. In auto mode the regulator slider and result line go through slideAndReveal and are
     * made visible. Otherwise the standard decides which sliders sit in the array and which follow
     * it in transitionViews.
     */
    private final void updateLayout(final boolean animation) {
        if (!settings.isAutoEnabled()) {
            AnimationHelper.crossFadeViews(animation, new View[]{combo}, textView);
        } else {
            AnimationHelper.crossFadeViews(animation, new View[]{textView}, combo);
        }
        // Ratio of the combo's outer height to the text view's; for example, 120 and 80 give 1.5.
        // It is passed to every transitionViews call.
        float scaleFactor = MathHelper.divideSafe(AnimationHelper.getOuterHeight(combo), AnimationHelper.getOuterHeight(textView));

        if (settings.isAutoEnabled()) {
            final View[] items = new View[]{tvSlider, trSlider, stbSlider, glySlider};
            AnimationHelper.slideAndReveal(getContext(), reglerSlider, items, true, tvSlider, trSlider);
            AnimationHelper.slideAndReveal(getContext(), resultLine, items, true, tvSlider, trSlider, stbSlider, glySlider);
            resultLine.setVisibility(View.VISIBLE);
            reglerSlider.setVisibility(View.VISIBLE);
        } else {
            switch (settings.getStandard()) {
                // Only reglerSlider and resultLine follow the array.
                case baEn12828:
                    AnimationHelper.transitionViews(true, animation, getContext(), scaleFactor, new View[]{tvSlider, trSlider, stbSlider, glySlider}, reglerSlider, resultLine);
                    break;
                // tvSlider and resultLine follow the array.
                case baVorlauftemperatur:
                    AnimationHelper.transitionViews(true, animation, getContext(), scaleFactor, new View[]{trSlider, reglerSlider, stbSlider, glySlider}, tvSlider, resultLine);
                    break;
                // Any other standard: tvSlider, trSlider and resultLine follow the array.
                default:
                    AnimationHelper.transitionViews(true, animation, getContext(), scaleFactor, new View[]{reglerSlider, stbSlider, glySlider}, tvSlider, trSlider, resultLine);
                    break;
            }
        }
    }

    @Override
    protected final void onEvent(int eventCategory, final Object data) {
        // Listenrer setzen
        tvSlider.setOnValueListener(this);
        trSlider.setOnValueListener(this);
        reglerSlider.setOnValueListener(this);
        stbSlider.setOnValueListener(this);
        glySlider.setOnValueListener(this);
        // Focus setzen
        textView.requestFocus();
        requestPermissions(false);
        // The combo click listener is set only after the views hold the model values.
        combo.setOnClickListener(this);
    }

    @Override
    public final void onViewChanged(View button, boolean checked) {
        handleClick(button);
        updateLayout(true);
    }

    @Override
    protected final boolean onResultReceived(int requestCode, final int resultCode, final ActivityResultData result) {
        switch (requestCode) {
            case 1:
                // A cancelled wheel yields null, which leaves the standard unchanged.
                final WheelBase groups = resultCode == Activity.RESULT_OK ? CsWheelViewActivity2.getSettingsFrom(result) : null;
                if (groups != null) {
                    // Stores the first wheel item's offset under the tag key that createAction
                    // reads back for the combo.
                    combo.setTag(R.id.cs_tvWheelpanelOk, groups.getItemOffset(0));
                    handleClick(combo);
                }
                return true;
            default:
                return super.onResultReceived(requestCode, resultCode, result);
        }
    }

    @Override
    protected final void onAsyncEvent(int eventType, Object object) {
        // Needs the views and settings that onTask set.
        updateLayout(false);
    }

    @Override
    protected final void onTask(final Object data) {
        combo = findComboBox(R.id.cboHzTempAuslegung);
        textView = findTextView(R.id.tvHzTempAuslegung);
        textView.setBackgroundColor(Color.WHITE);
        tvSlider = findSlider(R.id.svHzTempTv);
        trSlider = findSlider(R.id.svHzTempTr);
        reglerSlider = findSlider(R.id.svHzTempRegler);
        stbSlider = findSlider(R.id.svHzTempStb);
        glySlider = findSlider(R.id.svHzTempGly);
        resultLine = findResultLine(R.id.rvHzTemp);
        container = findViewInRoot(R.id.rlHzTempContainer);
        container.requestFocus();
        // Only hasSearch, createAction and onClick check settings for null; updateLayout and
        // requestPermissions read it directly.
        settings = NodeFactory.getInstance().getHeating(this).getTemperatures();
    }

    @Override
    public final UiSubpageActivity.SubpageType getSubpageMode() {
        return UiSubpageActivity.SubpageType.sptHzDruecke;
    }

    @Override
    public final int getTitleResId() {
        return R.string.id_966;
    }

    @Override
    public final boolean hasBottomBar() {
        return true;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.lay_hz_temperature;
    }

    @Override
    public final int isWorking() {
        return R.string.ptHeizungTemperaturen;
    }

    @Override
    protected final void requestPermissions(final boolean checked) {
        // Combo
        combo.setDescription(getString(R.string.id_275) + "\n" + settings.getStandard().getName(getContext()));
        // The text view copies the combo's description (a label, a line break and the standard's
        // name), so both show the same text whichever one is faded in.
        textView.setText(combo.getDescription());
        tvSlider.setValue(settings.getMinValue());
        trSlider.setValue(settings.getSupplyValue());
        reglerSlider.setValue(settings.getMaxTemperature());
        stbSlider.setValue(settings.getLimitValue());
        glySlider.setValue(settings.getDesignFlow());
        // Resultline
        resultLine.setValue(settings.getMinimumOutput());
    }

    @Override
    public boolean hasSearch() {
        // Unlike the other heating pages, this is false while settings are not loaded and true
        // only in auto mode.
        return settings != null && settings.isAutoEnabled();
    }

    @Override
    public final InputField createAction(View view, boolean checked) {
        InputField v = null;
        if (settings != null) {
            if (view == combo) {
                final Object object = view.getTag(R.id.cs_tvWheelpanelOk);
                // Only an Integer tag, set in onResultReceived, selects a standard; no tag or
                // another type writes nothing.
                if (object instanceof Integer) v = settings.getCalculationByIndex((Integer) object);
            } else if (view == tvSlider) {
                // The two temperature sliders also pass the checked flag to the model.
                v = settings.createRegulatorTemp(getContext(), tvSlider.initRoot(), checked);
            } else if (view == trSlider) {
                v = settings.setSupplyLimit(getContext(), trSlider.initRoot(), checked);
            } else if (view == reglerSlider) {
                v = settings.createReturnTemp(getContext(), reglerSlider.initRoot());
            } else if (view == stbSlider) {
                v = settings.createGlycolTemp(getContext(), stbSlider.initRoot());
            } else if (view == glySlider) {
                v = settings.createFlowTempControl(getContext(), glySlider.initRoot());
            } else if (view == activeView) {
                // Wert negieren
                v = settings.setAutoMode(!settings.isAutoEnabled());
            }
        }
        return v;
    }

    @Override
    public final void onClick(View view) {
        if (view != null) {
            if (view == combo && settings != null) {
                // Builds a wheel from the standard values with title id_275; the choice comes back
                // as request code 1 in onResultReceived.
                final WheelGroup wheelGroup = new WheelGroup();
                wheelGroup.addItem(settings.buildStandardValues());
                wheelGroup.setItemPosition(R.string.id_275);
                CsWheelViewActivity2.start(getHostActivity(), 1, wheelGroup, 1);
            }
        }
    }
}
