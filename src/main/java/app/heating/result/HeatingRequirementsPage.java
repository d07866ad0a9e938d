/*
 * Edits the heating plant's requirement options with checkboxes, value fields and two wheel-picker
 * buttons, showing or hiding dependent controls as options change. onTask binds the views and
 * loads the DegassingSystem model, and onEvent fills the controls before attaching listeners.
 * createAction maps each control to a model setter. A six-bit mask from currentFlags drives
 * dependent visibility: requestPermissions applies it directly, and onViewChanged animates only
 * the bits a change flipped.
 */
package app.heating.result;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import animation.util.AnimationHelper;
import app.calc.vessel.DegassingSystem;
import app.heating.model.HeatingControl;
import app.heating.model.SeparatorType;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.ui.subpage.FormSubpage;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelGroup;
import app.util2.FlagUtils;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.SubpageActivity;
import de.zentedor.tools.ui.result.ActivityResultData;

import java.util.ArrayList;
import java.util.List;

public class HeatingRequirementsPage extends FormSubpage implements View.OnClickListener {
	private CheckBox pressureHoldBox;
	private CheckBox feedBox;
	private CheckBox deaerationBox;
	private CheckBox drinkingFeedBox;
	private CheckBox softenedBox;
	private CheckBox sludgeBox;
	private CheckBox protectionPlantBox;
	private CheckBox protectionGeneratorBox;
	private UiValueView hardnessView;
	private Button deaerationButton;
	private Button sludgeButton;
	private CsTextView sizeText;
	private UiValueView heightView;
	private UiValueView diameterView;
	private RelativeLayout rootLayout;
	/**
	 * This is null until onTask runs; createAction and onClick check it.
	 */
	private DegassingSystem requirements;

	public HeatingRequirementsPage(SubpageActivity<FormSubpage> originalParent) {
		super(originalParent);
	}

	private void updateVisibility(int previousState, int currentState) {
		// The plant's active state sets the direction: when it is active, views whose bits just
		// turned on are collected; when it is inactive, views whose bits just turned off are
		// collected. Despite its name, toHide holds the changing views in both cases.
		boolean isActive = requirements.isPlantActive();

		List<View> toHide = new ArrayList<>();
		// Example with the plant active: previous mask 1 and current mask 3 mean bit 2 is newly
		// set, so only drinkingFeedBox is collected.
		if (shouldShow(isActive, previousState, currentState, 1)) {
			toHide.add(deaerationButton);
		}
		if (shouldShow(isActive, previousState, currentState, 2)) {
			toHide.add(drinkingFeedBox);
		}
		if (shouldShow(isActive, previousState, currentState, 4)) {
			toHide.add(sludgeBox);
			toHide.add(protectionPlantBox);
			toHide.add(protectionGeneratorBox);
		}
		if (shouldShow(isActive, previousState, currentState, 8)) {
			toHide.add(sizeText);
			toHide.add(heightView);
			toHide.add(diameterView);
		}
		if (shouldShow(isActive, previousState, currentState, 32)) {
			toHide.add(sludgeButton);
		}
		View[] hiddenViews = toHide.toArray(new View[0]);

		if (!isActive) {
			// In the inactive branch, the distance is the combined outer height of the three
			// always-shown boxes. The softened box, plus the hardness field when bit 16 is set,
			// forms the other group.
			float totalHeight = AnimationHelper.getTotalOuterHeight(
					pressureHoldBox, feedBox, deaerationBox);
			List<View> visible = new ArrayList<>(1);
			visible.add(softenedBox);
			if (FlagUtils.hasFlag(currentState, 16)) {
				visible.add(hardnessView);
			}
			AnimationHelper.transitionViews(true, true, getContext(),
					totalHeight, hiddenViews, visible.toArray(new View[0]));
		} else {
			// In the active branch, the deaeration button and drinking-water box join the other
			// group according to their current bits. The hardness field is animated only when bit
			// 16 is set, and the softened box is animated after it.
			List<View> visible = new ArrayList<>();
			if (FlagUtils.hasFlag(currentState, 1)) {
				visible.add(deaerationButton);
			}
			if (FlagUtils.hasFlag(currentState, 2)) {
				visible.add(drinkingFeedBox);
			}
			View[] visibleViews = visible.toArray(new View[0]);
			if (FlagUtils.hasFlag(currentState, 16)) {
				AnimationHelper.slideAndReveal(getContext(), hardnessView, hiddenViews, false, visibleViews);
			}
			AnimationHelper.slideAndReveal(getContext(), softenedBox, hiddenViews, true, visibleViews);
		}
	}

	private static boolean shouldShow(boolean isActive, int previousMask, int currentMask, int flag) {
		// Example with the plant inactive: previous 5 and current 1 give true for flag 4, which
		// was set and is now clear, and false for flag 1, which is set in both.
		if (isActive) {
			return !FlagUtils.hasFlag(previousMask, flag) && FlagUtils.hasFlag(currentMask, flag);
		} else {
			return FlagUtils.hasFlag(previousMask, flag) && !FlagUtils.hasFlag(currentMask, flag);
		}
	}

	private final void applyState(int state) {

		// Sets each dependent view's visibility straight from the mask, with no animation.
		CsToast.setVisible(deaerationButton, FlagUtils.hasFlag(state, 1));
		CsToast.setVisible(drinkingFeedBox, FlagUtils.hasFlag(state, 2));
		CsToast.setVisibleAll(FlagUtils.hasFlag(state, 4),
				sludgeBox, protectionPlantBox, protectionGeneratorBox);
		CsToast.setVisibleAll(FlagUtils.hasFlag(state, 8),
				sizeText, heightView, diameterView);
		CsToast.setVisible(hardnessView, FlagUtils.hasFlag(state, 16));
		CsToast.setVisibleAll(FlagUtils.hasFlag(state, 32), sludgeButton);
	}

	// Bits: 1 deaeration button, 2 drinking water feed, 4 sludge options,
	// 8 size fields, 16 water hardness, 32 sludge button
	private final int currentFlags() {
		// Each bit is a distinct power of two added at most once, so the sum equals a bitwise OR;
		// for example, protection active plus filled gives 1 + 16 = 17.
		int mask = 0;
		if (requirements.isProtectionActive()) {
			mask += 1;
		}
		if (requirements.isExcludedFromGeothermal()) {
			mask += 2;
		}
		if (requirements.isStationActive()) {
			mask += 4;
		}
		if (requirements.isConfigured()) {
			mask += 8;
		}
		if (requirements.isFilled()) {
			mask += 16;
		}
		// Bit 32 also needs hasSearch, which is true only while the plant is active, so the sludge
		// button stays hidden for an inactive plant.
		if (requirements.isProtectionEnabled() && hasSearch()) {
			mask += 32;
		}
		return mask;
	}

	@Override
	protected final void onEvent(int event, Object value) {
		// Control values are set before the listeners are attached, so the initial setChecked
		// calls do not reach this page's change handling.
		requestPermissions(false);

		this.pressureHoldBox.setOnCheckedChangeListener(this);
		this.feedBox.setOnCheckedChangeListener(this);
		this.deaerationBox.setOnCheckedChangeListener(this);
		this.drinkingFeedBox.setOnCheckedChangeListener(this);
		this.softenedBox.setOnCheckedChangeListener(this);
		this.sludgeBox.setOnCheckedChangeListener(this);
		this.protectionPlantBox.setOnCheckedChangeListener(this);
		this.protectionGeneratorBox.setOnCheckedChangeListener(this);
		this.hardnessView.setOnValueListener(this);
		this.heightView.setOnValueListener(this);
		this.diameterView.setOnValueListener(this);
		CsToast.setClickListener(this, this.sludgeButton, this.deaerationButton);
	}

	@Override
	public final void onViewChanged(View view, boolean isChecked) {
		// The mask is taken before the change is applied, so updateVisibility sees exactly which
		// bits the change flipped.
		int beforeMask = currentFlags();
		handleAlternateClick(view);
		updateVisibility(beforeMask, currentFlags());
	}

	@Override
	protected final boolean onResultReceived(int requestCode, int resultCode, ActivityResultData result) {
		switch (requestCode) {
			// Codes 1 and 2 are the ones onClick passes when starting the wheel for the sludge and
			// deaeration buttons.
			case 1:
			case 2:
				WheelBase settings = null;
				// -1 is Activity.RESULT_OK; any other result leaves settings null and nothing
				// changes, but the request still counts as handled.
				if (resultCode == -1) {
					settings = CsWheelViewActivity2.getSettingsFrom(result);
				}
				if (settings != null) {
					Button target = null;
					switch (requestCode) {
						case 1:
							target = this.sludgeButton;
							// The picked offset is stored on the button under the button's own id,
							// and createAction reads it back under the same key.
							target.setTag(R.id.btnEntschlammung, settings.getItemOffset(0));
							break;
						case 2:
							target = this.deaerationButton;
							target.setTag(R.id.btnHzEntlueftungEntgasung, settings.getItemOffset(0));
							break;
						default:
							return false;
					}
					handleClick(target);
				}
				return true;
			default:
				return super.onResultReceived(requestCode, resultCode, result);
		}
	}

	@Override
	protected final void onAsyncEvent(int eventType, Object value) {
		// applyState never touches these four boxes, so they are shown here once.
		CsToast.setVisible(this.pressureHoldBox, true);
		CsToast.setVisible(this.feedBox, true);
		CsToast.setVisible(this.deaerationBox, true);
		CsToast.setVisible(this.softenedBox, true);
	}

	@Override
	protected final void onTask(Object value) {
		this.pressureHoldBox = findCheckBox(R.id.cbHzDruckHalten);
		this.feedBox = findCheckBox(R.id.cbHzNachspeisung);
		this.deaerationBox = findCheckBox(R.id.cbHzEntlueftungEntgasung);
		this.drinkingFeedBox = findCheckBox(R.id.cbHzNachspeisungTrinkwasser);
		this.softenedBox = findCheckBox(R.id.cbHzEnthaerter);
		this.sludgeBox = findCheckBox(R.id.cbHzEntschlammung);
		this.protectionPlantBox = findCheckBox(R.id.cbSchutzDerAnlage);
		this.protectionGeneratorBox = findCheckBox(R.id.cbSchutzDerErzeuger);
		this.deaerationButton = findButton(R.id.btnHzEntlueftungEntgasung);
		this.sludgeButton = findButton(R.id.btnEntschlammung);
		this.hardnessView = findValueView(R.id.vvWasserhaerte);
		this.heightView = findValueView(R.id.vvHzHoehe);
		this.diameterView = findValueView(R.id.vvHzDurchmesser);
		this.sizeText = findCustomTextView(R.id.tvHzGroesse);
		// The model must be loaded before requestPermissions or currentFlags run, because both use
		// it unchecked.
		this.requirements = NodeFactory.getInstance().getHeating(this).getRequirements();
		this.requirements.consumePendingChange(getContext());
		this.rootLayout = findRelativeLayout(R.id.RelativeLayout1);
		this.rootLayout.requestFocus();
	}

	@Override
	protected final InputField createAction(View view, boolean isChecked) {
		if (this.requirements == null) {
			return null;
		} else if (view == this.activeView) {
			// activeView toggles the plant's active state, which drives hasSearch, bit 32 and the
			// direction used by updateVisibility.
			return this.requirements.setActive(!this.requirements.isPlantActive());
		} else if (view == this.deaerationBox) {
			// Some setters receive both the box's own checked state and the isChecked argument
			// from the caller.
			return this.requirements.applyDegassingOperation(getContext(), this.deaerationBox.isChecked(), isChecked);
		} else if (view == this.sludgeBox) {
			return this.requirements.buildSludgeProtection(this.sludgeBox.isChecked(), isChecked);
		} else if (view == this.softenedBox) {
			return this.requirements.setSludgeProtectionEnabled(this.softenedBox.isChecked());
		} else if (view == this.feedBox) {
			return this.requirements.buildWithExpertMode(getContext(), this.feedBox.isChecked(), isChecked);
		} else if (view == this.drinkingFeedBox) {
			return this.requirements.setDrinkingWaterNet(this.drinkingFeedBox.isChecked());
		} else if (view == this.protectionPlantBox) {
			return this.requirements.setSludgeSystemFlag(this.protectionPlantBox.isChecked());
		} else if (view == this.protectionGeneratorBox) {
			return this.requirements.setSludgeGenerator(this.protectionGeneratorBox.isChecked());
		} else if (view == this.hardnessView) {
			return this.requirements.setWaterHardness(getContext(), this.hardnessView.initRoot());
		} else if (view == this.heightView) {
			return this.requirements.setHeight(getContext(), this.heightView.getIntValue());
		} else if (view == this.diameterView) {
			return this.requirements.setDiameter(getContext(), this.diameterView.getIntValue());
		} else if (view == this.deaerationButton) {
			Object data = view.getTag(R.id.btnHzEntlueftungEntgasung);
			if (data != null && data instanceof Integer) {
				// The wheel leaves out egKeine, so its offset is one below the declaration index.
				this.requirements.setDegassingType(getContext(), HeatingControl.fromIndex((Integer) data + 1));
			}
		} else if (view == this.sludgeButton) {
			Object data = view.getTag(R.id.btnEntschlammung);
			if (data != null && data instanceof Integer) {
				// The sludge offset is used directly as a separator index, without the shift
				// applied to the degassing offset.
				this.requirements.setSludgeProtection(SeparatorType.fromSeparatorIndex((Integer) data));
			}
		}
		return null;
	}

	@Override
	protected final void requestPermissions(boolean add) {
		// The pressure-hold box is always disabled, so the user cannot toggle it.
		this.pressureHoldBox.setEnabled(false);
		this.feedBox.setChecked(this.requirements.isDegassingRequired());
		this.deaerationBox.setChecked(this.requirements.isDegassingActive());
		this.softenedBox.setChecked(this.requirements.isFilled());
		this.sludgeBox.setChecked(this.requirements.isProtectionEnabled());
		this.drinkingFeedBox.setChecked(this.requirements.isActive());
		this.protectionPlantBox.setChecked(this.requirements.isSecondaryActive());
		this.protectionGeneratorBox.setChecked(this.requirements.isWarningEnabled());
		this.sludgeButton.setText(this.requirements.describeProtection(getContext()));
		this.deaerationButton.setText(this.requirements.getGenerationMode().getName(getContext()));
		this.hardnessView.setValue(this.requirements.getPressureValue(true));
		this.heightView.setValue(this.requirements.getMaxTemperature());
		this.diameterView.setValue(this.requirements.getMinTemperature());
		// With add false, the dependent views are snapped to the mask of the values just loaded.
		if (!add) {
			applyState(currentFlags());
		}
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.lay_hz_requirements;
	}

	@Override
	public final void onClick(View view) {
		if (view != null) {
			// Each picker opens on the model's current setting for that button, and request codes
			// 1 and 2 route the result back through onResultReceived.
			if (view == this.sludgeButton && this.requirements != null) {
				WheelGroup container = new WheelGroup();
				container.addItem(this.requirements.getProtectionType().toSetting());
				container.setItemPosition(R.string.id_2584);
				CsWheelViewActivity2.start(getHostActivity(),
						1,
						container,
						1);
			} else if (view == this.deaerationButton && this.requirements != null) {
				WheelGroup container = new WheelGroup();
				container.addItem(this.requirements.getGenerationMode().toSetting());
				container.setItemPosition(R.string.id_323);
				CsWheelViewActivity2.start(getHostActivity(),
						2,
						container,
						1);
			}
		}
	}

	@Override
	public final int isWorking() {
		return R.string.ptHeizungAnforderungen;
	}

	@Override
	public final int getTitleResId() {
		return R.string.id_2238;
	}

	@Override
	public final boolean hasBottomBar() {
		return true;
	}

	@Override
	public final boolean hasSearch() {
		// This is true only while the plant is active; it also gates bit 32 in currentFlags.
		return this.requirements != null && this.requirements.isPlantActive();
	}

	@Override
	public final UiSubpageActivity.SubpageType getSubpageMode() {
		return UiSubpageActivity.SubpageType.sptHzErgebnis;
	}

}
