/*
 * Shows the final sizing result for a heating, water-heater or solar plant, fills its rows from
 * the sizer that NodeFactory returns for the page's plant type, and turns the same figures into an
 * HTML report for display or e-mail. onAsyncEvent binds the views and hides the root, onTask
 * caches the heating generator in systemCalculation, and requestPermissions then writes every
 * value and visibility; the heating sizer can only be reached once onTask has run. Clicks open
 * wheel pickers under request codes 1 to 4, onResultReceived stores the picked offset as a view
 * tag, and createAction reads that tag back, applies it to the sizer and reloads the host when the
 * calculation changed. The expanded flag switches between the scroll view and the single-fuse
 * list, whose adapter is rebuilt on each fill and answers request code 5.
 */
package app.heating.result;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import app.calc.vessel.HeatingSystemCalc;
import app.calc.vessel.SafetyComponentList;
import app.calc.vessel.VesselSizer;
import app.design.concrete.HeaterData;
import app.design.concrete.HeaterDesign;
import app.design.concrete.HeightDiameterRequirements;
import app.design.concrete.PressureData;
import app.design.concrete.TemperatureData;
import app.dose.ItemEntry;
import app.dose.Point2;
import app.heating.model.BalancingSource;
import app.heating.model.MultiStationMode;
import app.heating.model.PlantType;
import app.heating.model.SectionStyle;
import app.regionmap.ContactPerson;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.solar.glycol.SolarSystem;
import app.ui.subpage.FormSubpage;
import app.ui.wheel2.WheelBase;
import app.ui.wheel2.WheelGroup;
import app.util.ArrayUtils2;
import app.util.IntentHelper;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.PlantNavigation;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiComboBoxView;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.SubpageActivity;
import de.zentedor.tools.ui.result.ActivityResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Form subpage that also listens for clicks on its own combo box and buttons; plantType is fixed
 * at construction, while the views, systemCalculation, listAdapter and expanded are set or changed
 * during the page's life.
 */
public class ResultPage extends FormSubpage implements View.OnClickListener {
	/**
	 * Result buttons bound in onAsyncEvent: redundancy and pressure-holding open wheel pickers,
	 * the two report buttons call buildReport, and product info opens a product tree.
	 */
	private CsButton btnResultDruckhaltung;
	private CsButton btnResultErgebnisAnzeigen;
	private CsButton btnResultErgebnisEMailVersenden;
	private CsButton btnResultRedundanz;
	private CsButton btnResultProduktinfo;

	private CsTextView tvResultEinzelabsicherung;
	private CsTextView tvResultRedundanz;
	private CsTextView tvResultDruckhaltung;
	/**
	 * The GrundFolgeGefaesse text and layout rows are shown by requestPermissions only when
	 * isMagSelected is true.
	 */
	private CsTextView tvResultGrundFolgeGefaesseValue;
	private CsTextView tvResultGrundFolgeGefaesseArtikelnummerValue;

	private LinearLayout llResultGrundFolgeGefaesse;
	private LinearLayout llResultGrundFolgeGefaesseArtNr;


	private LinearLayout llZubehoerEntgasung;
	private LinearLayout llZubehoerEntschlammung;
	private LinearLayout llVn;
	private LinearLayout llvnMin;
	private LinearLayout llRuhedruck;
	private LinearLayout llResultArtikel;
	private LinearLayout llResultVordruck;

	/**
	 * Written only for the water heater, from its rest pressure; its row llRuhedruck is hidden for
	 * heating and solar.
	 */
	private CsTextView tvRuhedruck;
	private CsTextView tvResultArtikelnummerValue;
	private CsTextView tvResultZubehoerEntgasungValue;
	private CsTextView tvResultZubehoerEntschlammungValue;
	private CsTextView tvResultEmpfehlungValue;
	private CsTextView tvResultVordruckValue;
	private CsTextView tvResultVnValue;
	private CsTextView tvResultVnMinValue;
	private CsTextView tvResultPreisindex;
	private CsTextView tvResultSubline;

	/**
	 * Combo box whose tag under key R.id.cboResultMagDs holds the last picked wheel offset; the
	 * redundancy and pressure-holding buttons reuse that same key for their own tags.
	 */
	private UiComboBoxView cboResultMagDs;

	/**
	 * Chooses which of scrollView1 and lvEinzelabsicherung is shown when a vessel exists; toggled
	 * in createAction and also gates hasSearch.
	 */
	private  boolean expanded = false;

	private ListView lvEinzelabsicherung;
	/**
	 * Rebuilt on every heating fill in requestPermissions with request code 5; it is null before
	 * the first fill, so code 5 results that arrive earlier are dropped.
	 */
	private ResultListAdapter listAdapter;

	private ScrollView scrollView1;

	/**
	 * Heating generator list cached by onTask; it stays null for the other plant types, and for
	 * heating it gates getHeatingCalculation.
	 */
	private SafetyComponentList systemCalculation;
	/**
	 * May be null; each switch on it is reached only after a null check, and a null type counts as
	 * having no calculation.
	 */
	private final PlantType plantType;

	public ResultPage(SubpageActivity<FormSubpage> hostActivity, PlantType plantType) {
		super(hostActivity);

		this.plantType = plantType;
	}

	/**
	 * Picks the sizer for the plant type, fetched from NodeFactory on every call: the heating
	 * node's main vessel, the water heater's current design or the solar collector. Heating
	 * returns null until onTask has filled systemCalculation, so every caller treats null as
	 * nothing to show yet.
	 */
	private VesselSizer getHeatingCalculation() {
		if (plantType == null) return null;
		
		switch (plantType) {
		case ptHeizungsanlage:
			if (systemCalculation != null) {
				return NodeFactory.getInstance().getHeating(getContext()).getMainVessel();
			}
			break;
		case ptWassererwaermer:
			return NodeFactory.getInstance().getWaterHeater(getContext()).getCurrentDesign();
		case ptSolaranlage:
			return NodeFactory.getInstance().getSolar(getContext()).getCurrentCollector();
		}
		return null;
	}

	/**
	 * Only the heating type has a generator list; water heater and solar give null, which has no
	 * effect on them because getHeatingCalculation ignores systemCalculation for those types.
	 */
	private SafetyComponentList getSystemCalculation() {
		if (plantType == null) return null;

		switch (plantType) {
		case ptHeizungsanlage:
			return NodeFactory.getInstance().getHeating(getContext()).getGenerator();
		}
		return null;
	}

	/**
	 * True only for a heating plant that has a sizer with at least one vessel and a generator list
	 * marked waived; every other type and every missing piece gives false.
	 */
	private boolean isSingleFuseActive() {
		if (plantType == null) return false;
		
		switch (plantType) {
		case ptHeizungsanlage:
			if (getHeatingCalculation() != null && getHeatingCalculation().hasAnyVessel() && (systemCalculation != null)) {
				return systemCalculation.isWaived();
			}
			break;
		default:
			return false;
		}
		return false;
	}

	private boolean isExpanded() {
		return  expanded;
	}

	/**
	 * Binds listAdapter to the single-fuse list again so the list uses the adapter built by the
	 * latest fill.
	 */
	private void refreshListView() {
		CsToast.setAdapter(lvEinzelabsicherung, listAdapter);
	}

	/**
	 * Adds a row with no value. In buildReport an enabled row renders from getFullName as one
	 * line, while a disabled row is split into getFirstName and getLastName columns.
	 */
	private static void addLine(List<ContactPerson> lines, SectionStyle status, boolean enabled, String label) {
		addLine(lines, status, enabled, label, null);
	}

	private static void addLine(List<ContactPerson> lines, SectionStyle status, boolean enabled, String label, String value) {
		lines.add(new ContactPerson(status, enabled, label, value));
	}

	/**
	 * Only flips the flag and always returns null, so the toggle never yields an action; the views
	 * follow the new value the next time requestPermissions runs.
	 */
	private InputField setExpanded(boolean expand) {
		if (expanded != expand) {
			expanded = expand;
		}
		return null;
	}

	/**
	 * Mirrors the sizer's isPumpControlled flag and falls back to false without a sizer, so every
	 * branch keyed on it then takes its false side, the one that reads the bsMag values.
	 */
	private boolean isMagSelected() {
		VesselSizer heatingCalc = getHeatingCalculation();
		if (heatingCalc != null){
			return heatingCalc.isPumpControlled();
		} else {
			return false;
		}
	}

	@Override
	protected final void onEvent(int what, Object extra) {
		PlantNavigation.open(getHostActivity(), plantType);
	}

	@Override
	public final void onViewChanged(View view, boolean textChanged) {
		handleClick(view);

		refreshListView();
	}	

	@Override
	protected final boolean onResultReceived(int reqCode, int resultCode, ActivityResultData result) {
		switch (reqCode) {
		// wheel selections started from onClick
		case 1:
		case 2:
		case 3:
		case 4:
			WheelBase wheel = null;
			// A cancelled picker leaves wheel null, so nothing changes, but the code is still
			// reported as handled.
			if (resultCode == Activity.RESULT_OK) {
				wheel = CsWheelViewActivity2.getSettingsFrom(result);
			}
			if (wheel != null) {
				View view = null;
				switch (reqCode) {
				case 1:
					view = cboResultMagDs;
					// Stores the offset of the wheel's first item; createAction later reads this
					// Integer back under the same key for all three views.
					view.setTag(R.id.cboResultMagDs, wheel.getItemOffset(0));
					break;
				case 2:
					view = btnResultRedundanz;
					view.setTag(R.id.cboResultMagDs, wheel.getItemOffset(0));
					break;
				case 3:
					view = btnResultDruckhaltung;
					view.setTag(R.id.cboResultMagDs, wheel.getItemOffset(0));
					break;
				case 4:
					// Product picker: opens the chosen product directly and returns without
					// passing through handleClick.
					ItemEntry.ItemList.openProduct(getContext(), wheel);
					return true;
				}
				// view is non-null here because cases 1 to 3 each set it and case 4 already
				// returned.
				handleClick(view);
			}
			return true;
		case 27013:
			// On OK the hidden root is made visible and filled through requestPermissions; any
			// other result closes the host activity.
			if (resultCode == Activity.RESULT_OK) {
				CsToast.setVisible(getRootView(), true);
				requestPermissions(false);
			} else {
				getHostActivity().finish();
			}
			return true;
		// results for the single fuse list
		case 5:
			// Results for code 5 are dropped while no adapter exists, that is before the first
			// heating fill.
			if (listAdapter != null) {
				listAdapter.handleWheelResult(reqCode, resultCode, result);
			}
			return true;
		}

		return super.onResultReceived(reqCode, resultCode, result);
	}

	@Override
	protected final void onAsyncEvent(int what, Object extra) {

		cboResultMagDs = findComboBox(R.id.cboResultMagDs);
		btnResultRedundanz = findCustomButton(R.id.btnResultRedundanz);
		btnResultDruckhaltung = findCustomButton(R.id.btnResultDruckhaltung);
		tvResultEinzelabsicherung = findCustomTextView(R.id.tvResultEinzelabsicherung);
		tvResultRedundanz = findCustomTextView(R.id.tvResultRedundanz);
		tvResultDruckhaltung  = findCustomTextView(R.id.tvResultDruckhaltung );
		tvResultSubline = findCustomTextView(R.id.csTextView17);

		tvRuhedruck = findCustomTextView(R.id.tvRuhedruck);
		tvResultPreisindex = findCustomTextView(R.id.tvResultPreisindex);
		tvResultEmpfehlungValue = findCustomTextView(R.id.tvResultEmpfehlungValue);
		tvResultArtikelnummerValue = findCustomTextView(R.id.tvResultArtikelnummerValue);
		tvResultVnMinValue = findCustomTextView(R.id.tvResultVnMinValue);
		tvResultVnValue  = findCustomTextView(R.id.tvResultVnValue);
		tvResultVordruckValue = findCustomTextView(R.id.tvResultVordruckValue);

		// Grund-/Folgegefäß
		llResultGrundFolgeGefaesse = findLinearLayout(R.id.llResultGrundFolgeGefaesse);
		tvResultGrundFolgeGefaesseValue = findCustomTextView(R.id.tvResultGrundFolgeGefaesseValue);
		llResultGrundFolgeGefaesseArtNr = findLinearLayout(R.id.llResultGrundFolgeGefaesseArtNr);
		tvResultGrundFolgeGefaesseArtikelnummerValue = findCustomTextView(R.id.tvResultGrundFolgeGefaesseArtikelnummerValue);


		llZubehoerEntgasung = findLinearLayout(R.id.llZubehoerEntgasung);
		llZubehoerEntschlammung = findLinearLayout(R.id.llZubehoerEntschlammung);
		llVn = findLinearLayout(R.id.llVn);
		llvnMin = findLinearLayout(R.id.llvnMin);
		llRuhedruck = findLinearLayout(R.id.llRuhedruck);
		llResultArtikel = findLinearLayout(R.id.llResultArtikel);
		llResultVordruck = findLinearLayout(R.id.llResultVordruck);

		tvResultZubehoerEntgasungValue 	= findCustomTextView(R.id.tvResultZubehoerEntgasungValue);   // Entgasung
		tvResultZubehoerEntschlammungValue = findCustomTextView(R.id.tvResultZubehoerEntschlammungValue); // Entschlammung

		btnResultErgebnisAnzeigen = findCustomButton(R.id.btnResultErgebnisAnzeigen);
		btnResultErgebnisEMailVersenden = findCustomButton(R.id.btnResultErgebnisEMailVersenden);
		btnResultProduktinfo = findCustomButton(R.id.btnResultProduktinfo);
		lvEinzelabsicherung = findListView(R.id.lvEinzelabsicherung);
		scrollView1 = (ScrollView) findViewInRoot(R.id.scrollView1);

		// The root stays hidden until request code 27013 returns OK, which is the one place in
		// this class that makes it visible again.
		CsToast.setVisible(getRootView(), false);
		// Only these six views send clicks to onClick; the list and the text rows get no listener
		// from this page.
		CsToast.setClickListener(this, cboResultMagDs, btnResultRedundanz, btnResultDruckhaltung, btnResultErgebnisAnzeigen, btnResultErgebnisEMailVersenden
				, btnResultProduktinfo);
	}

	@Override
	protected final void onTask(Object extra) {
		systemCalculation = getSystemCalculation();
	}

	@Override
	protected final InputField createAction(View view, boolean isChecked) {
		if (view == cboResultMagDs) {
			Object p = view.getTag(R.id.cboResultMagDs);

			// No Integer tag means no wheel result has been stored for this view yet.
			if (!(p instanceof Integer)) return null;

			VesselSizer heatingCalc = getHeatingCalculation();
			// Mode switching needs a sizer for which hasMagAndCandidates holds.
			if ((heatingCalc == null) || !heatingCalc.hasMagAndCandidates()) return null;

			AtomicBoolean changed = new AtomicBoolean();
			// Any non-zero offset selects true: offset 0 passes false, offsets 1 or 2 pass true.
			InputField action = heatingCalc.chooseMode(getContext(), (Integer) p != 0, changed, isChecked);
			if (!changed.get()) return action;
		} else if (view == btnResultRedundanz) {
			// Handle redundancy combo click: apply MultiStationMode depending on selected mode
			Object p = view.getTag(R.id.cboResultMagDs);
			if (!(p instanceof Integer)) return null;
			VesselSizer heatingCalc = getHeatingCalculation();
			if (heatingCalc == null) {
				return null;
			}
			// The raw wheel offset goes to MultiStationMode.fromValue unchanged, so the order of
			// the settings offered in onClick decides which mode each offset becomes.
			final MultiStationMode mode = MultiStationMode.fromValue((Integer) p);
			// Set on active heating node if available
			switch (plantType) {
				case ptHeizungsanlage:
					HeatingSystemCalc heatingNode = NodeFactory.getInstance().peekHeating();
					if (heatingNode != null) {
						heatingNode.getRequirements().setMultiStationMode(mode);
					}
					break;
			}
			AtomicBoolean changed = new AtomicBoolean();
			InputField action = heatingCalc.chooseFillset(getContext(), mode, changed, isChecked);
			if (!changed.get()) return action;
		} else if (view == btnResultDruckhaltung) {
			// Handle change of DS group choice
			Object p = view.getTag(R.id.cboResultMagDs);
			if (!(p instanceof Integer)) return null;
			VesselSizer heatingCalc = getHeatingCalculation();
			if ((heatingCalc == null) || !heatingCalc.hasBoth()) return null;
			// Opposite to the mode combo, offset 0 here means true: offset 0 gives choiceTwo true,
			// any other offset false.
			boolean choiceTwo = (int) (Integer) p == 0;
			AtomicBoolean changed = new AtomicBoolean();
			InputField action = heatingCalc.chooseModeOther(getContext(), choiceTwo, changed, isChecked);
			if (!changed.get()) return action;
		} else if (view == activeView) {
			// Toggling expanded yields no action and skips the reload.
			return setExpanded(!isExpanded());
		} else {
			return null;
		}
		// the selection changed the calculation: reload the page
		reloadHost();
		return null;
	}

	@Override
	protected final void requestPermissions(boolean extra) {
		VesselSizer heatingCalc = getHeatingCalculation();
		if (heatingCalc != null) {
			boolean dsSelected = heatingCalc.hasAnyVessel();
			// With a vessel, expanded picks which of the scroll view and the single-fuse list is
			// visible, and the Next button state comes from ArrayUtils2.filterTypes applied to
			// plantType with the heating and solar types.
			if (dsSelected) {
				if(!isExpanded()) {
					CsToast.setVisible(scrollView1, true);
					CsToast.setVisible(lvEinzelabsicherung, false);
				}else {
					CsToast.setVisible(scrollView1, false);
					CsToast.setVisible(lvEinzelabsicherung, true);
				}
				((UiSubpageActivity) getHostActivity()).setNextEnabled(ArrayUtils2.filterTypes(
						plantType,
						PlantType.ptHeizungsanlage, PlantType.ptSolaranlage));
			} else {
				CsToast.setVisible(scrollView1, true);
				// Without a vessel the result rows are hidden and Next is disabled, but the steps
				// below still run, so rows such as llResultGrundFolgeGefaesse are shown again when
				// isMagSelected is true.
				CsToast.setVisibleAll(false, lvEinzelabsicherung, btnResultProduktinfo, cboResultMagDs, tvResultPreisindex, tvResultSubline, llResultGrundFolgeGefaesse, llResultGrundFolgeGefaesseArtNr, llZubehoerEntschlammung, llZubehoerEntgasung, llVn, llvnMin, llRuhedruck, llResultArtikel, llResultVordruck);
				((UiSubpageActivity) getHostActivity()).setNextEnabled(false);
			}

			// Einzelabsicherung
			((UiSubpageActivity) getHostActivity()).showToggleButton(isSingleFuseActive(), this);

			boolean magSelected = isMagSelected();
			// The combo description also follows magSelected, and the redundancy and
			// pressure-holding rows are shown only when it is true.
			cboResultMagDs.setDescription(heatingCalc.getTypeText(getContext(), magSelected));
			CsToast.setVisibleAll(magSelected, tvResultRedundanz, btnResultRedundanz
					, tvResultDruckhaltung, btnResultDruckhaltung);			
				
			// Summary Ergebnis	// MAG vs DS-Gefäße
			double preisindex = magSelected ? heatingCalc.selectedPercent() : heatingCalc.pumpPercent();
			Context context = getContext();
			String typStr = magSelected ? heatingCalc.getSolutionText(context) : heatingCalc.getChoiceText(context, BalancingSource.bsMag);
			String s = magSelected ? heatingCalc.selectedArticleNumber() : heatingCalc.getArticleNumber(BalancingSource.bsMag);
			double n = magSelected ? heatingCalc.getMaxLoadRatio() : heatingCalc.calculatePrimaryDemand();
			double vn = magSelected ? heatingCalc.totalLoadFactor() : heatingCalc.magVesselVolume();
			// Stays 0.0 only if the plant type matches none of the cases below.
			double vordruck = 0.0D;
			switch (plantType) {
				case ptHeizungsanlage:
					// Heating: the pressure value comes from the heating node, and a new list
					// adapter over the additional vessels is built with request code 5, which
					// onResultReceived forwards back to it.
					vordruck = NodeFactory.getInstance().getHeating(getContext()).getPressures().getPressureValue();
					HeatingSystemCalc heatingSystem = NodeFactory.getInstance().peekHeating();

					listAdapter = new ResultListAdapter(getHostActivity(), heatingSystem.getAdditionalVessels(), lvEinzelabsicherung, 5);
					CsToast.setVisible(llRuhedruck, false);
					break;
				case ptWassererwaermer:
					// Water heater: its minimum pressure becomes vordruck, its rest pressure fills
					// tvRuhedruck, and the combo, price index, volume and accessory rows are
					// hidden.
					vordruck = NodeFactory.getInstance().getWaterHeater(getContext()).getPressure().getMinPressure();
					double ruhedruck = NodeFactory.getInstance().getWaterHeater(getContext()).getPressure().getRestPressure();
					CsToast.setVisible(cboResultMagDs, false);
					CsToast.setVisible(tvResultSubline, false);
					CsToast.setVisible(tvResultPreisindex, false);
					CsToast.setVisible(llVn, false);
					CsToast.setVisible(llvnMin, false);
					// Zubehoer
					CsToast.setVisible(llZubehoerEntgasung, false); 		// Entgasung
					CsToast.setVisible(llZubehoerEntschlammung, false);

					tvRuhedruck.setValue(ruhedruck);
					break;				
				case ptSolaranlage:
					// Solar: the operating pressure becomes vordruck; combo, subline, price index,
					// accessory and rest-pressure rows are hidden.
					vordruck = NodeFactory.getInstance().getSolar(this).getPressures().getOperatingPressure();

					CsToast.setVisible(cboResultMagDs, false);
					CsToast.setVisible(tvResultSubline, false);
					CsToast.setVisible(tvResultPreisindex, false);
					// Zubehoer
					CsToast.setVisible(llZubehoerEntgasung, false); 		// Entgasung
					CsToast.setVisible(llZubehoerEntschlammung, false);
					// Ruhedruck
					CsToast.setVisible(llRuhedruck, false);
					break;
				};
				
			// Zubehoer // Entgasung
			AtomicReference<String> zne = new AtomicReference<String>();			
			// fillReport writes its text into zne, which may stay null; the value passes through
			// StringUtils.nullToEmpty before it is displayed.
			heatingCalc.fillReport(getNavigator(), magSelected, zne, null, false);
				
			// Entschlammung
			AtomicReference<String> ze = new AtomicReference<String>();
			// fillTextReferences writes into ze the same way, with the same null handling on
			// display.
			heatingCalc.fillTextReferences(magSelected, ze, null);
			
			// Grundfolgegefaesse list
			String grundfolgegefaesse_list = "";
			// Only filled when magSelected is true; otherwise the row keeps an empty string and is
			// hidden further down.
			if (magSelected) {
				grundfolgegefaesse_list = heatingCalc
						.getChoiceText(getContext(), BalancingSource.bsDsGefaesseGesamt);
			}

			// Button labels show the current connection mode and group, which are the same sources
			// the pickers in onClick offer.
			btnResultRedundanz.setText(heatingCalc.getConnectionMode().getLabel(getContext()));
			btnResultDruckhaltung.setText(heatingCalc.groupLabel(getContext()));
			tvResultPreisindex.setValue(preisindex);
			tvResultEmpfehlungValue.setText(typStr);
			tvResultArtikelnummerValue.setText(s);
			tvResultVnMinValue.setValue(n);
			tvResultVnValue.setValue(vn);
			tvResultVordruckValue.setValue(vordruck);
			tvResultZubehoerEntgasungValue.setText(StringUtils.nullToEmpty(zne.get()));
			tvResultZubehoerEntschlammungValue.setText(StringUtils.nullToEmpty(ze.get()));
			// DS-Gefäße Grundfolgegefäße list in A3:Empfehlung Grundfolgefäße
			tvResultGrundFolgeGefaesseValue.setText(grundfolgegefaesse_list);
			// Artikelnummern für DS-Gefäße
			tvResultGrundFolgeGefaesseArtikelnummerValue.setText(magSelected ? heatingCalc.getArticleNumber(BalancingSource.bsDsGefaesseGesamt)
					:"");
			// The Vordruck value is shown only when magSelected is false.
			CsToast.setVisible(tvResultVordruckValue,!magSelected);
			CsToast.setVisibleAll(magSelected, llResultGrundFolgeGefaesse,llResultGrundFolgeGefaesseArtNr);

			// Binds the adapter built above for heating.
			refreshListView();
		} else {
			// Nothing calculated: hide the page
			CsToast.setVisible(getRootView(), false);
		}
		// tvResultEinzelabsicherung is hidden on every path, with or without a sizer.
		CsToast.setVisible(tvResultEinzelabsicherung, false);

	}

	/**
	 * Collects the report as a list of styled rows, then renders it to HTML: for display with
	 * centred headings and floating columns, for e-mail as plain lines. With no sizer nothing
	 * happens; otherwise the result headline always opens the report and the plant type decides
	 * which sections follow.
	 */
	public final void buildReport(boolean sendEmail) {
		VesselSizer heatingSystemCalc = getHeatingCalculation();
		List<ContactPerson> lines = new ArrayList<ContactPerson>();
		if (heatingSystemCalc != null) {
			addLine(lines, SectionStyle.srHeadline, true, getStringWithDefault(R.string.id_424, "Ergebnis"));

			// ze and zne are filled once here and reused by the heating section.
			AtomicReference<String> ze = new AtomicReference<String>();
			heatingSystemCalc.fillTextReferences(isMagSelected(), ze, null);
		
			AtomicReference<String> zne = new AtomicReference<String>();
			heatingSystemCalc.fillReport(getNavigator(), isMagSelected(), zne, null, false);
			
			switch (plantType) {
			case ptHeizungsanlage:
				// If peekHeating yields null, the heating section is skipped and the report holds
				// only the headline.
				HeatingSystemCalc heatingSystem = NodeFactory.getInstance().peekHeating();
				if (heatingSystem != null) {
					// Same split as the page: when isMagSelected is false the bsMag values are
					// listed and their detail rows need at least one vessel; when true the
					// solution, selected article and GrundFolgeGefaesse rows are listed without a
					// vessel check.
					if (!isMagSelected()) {
						addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2769, "MAG"));
						addLine(lines, SectionStyle.srNormal, true, getStringWithDefault(R.string.id_2774, "Empfehlung"));
						addLine(lines, SectionStyle.srSubline, true, heatingSystemCalc.getChoiceText(getAppContext(), BalancingSource.bsMag));
						if(heatingSystemCalc.hasAnyVessel()) {
							addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1559, "ArtNr"), heatingSystemCalc.getArticleNumber(BalancingSource.bsMag));
							addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1000, "vnmin"), 
									StringUtils.formatDecimal(heatingSystemCalc.calculatePrimaryDemand(), 0) + " "
									+ getStringWithDefault (R.string.id_3339, "L"));
							addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_999, "vn"),
									StringUtils.formatDecimal(heatingSystemCalc.magVesselVolume(), 0) + " "
									+ getStringWithDefault (R.string.id_3339, "L"));
							addLine(lines, SectionStyle.srBreakLine, false, "");
							addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1053, "ZNE"), zne.get());
							addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_2585, "ZE"), ze.get());
							}
					} else {
						addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_375, "DS"));
						addLine(lines, SectionStyle.srNormal, true, getStringWithDefault(R.string.id_2774, "Empfehlung"));
						
						addLine(lines, SectionStyle.srSubline, true, heatingSystemCalc.getSolutionText(getAppContext()));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1559, "ArtNr"), heatingSystemCalc.selectedArticleNumber());
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_379, "Druckaltung"), "");
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1000, "vnmin"), 
								StringUtils.formatDecimal(heatingSystemCalc.getMaxLoadRatio(), 0) + " "
								+ getStringWithDefault (R.string.id_3339, "L"));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_999, "vn"),
								StringUtils.formatDecimal(heatingSystemCalc.totalLoadFactor(), 0) + " "
								+ getStringWithDefault (R.string.id_3339, "L"));
						addLine(lines, SectionStyle.srBreakLine, false, "");
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_483, "grundfolgegefaess"), heatingSystemCalc.getChoiceText(getContext(), BalancingSource.bsDsGefaesseGesamt));
						addLine(lines, SectionStyle.srBreakLine, false, "");
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1053, "ZNE"), zne.get());
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_2585, "ZE"), ze.get());
					}

					// With a waived generator list, each selected generator is numbered from 1,
					// for example "1.:" followed by its type label, and gets its own vessel's
					// choice and article when getVessel returns one.
					if (heatingSystem.getGenerator().isWaived()) {
						addLine(lines, SectionStyle.srSubline, true, getString(R.string.id_408));
						for (int i = 0; i < heatingSystem.getGenerator().countSelected(); i++) {
							addLine(lines, SectionStyle.srNormal, true, (i + 1) + ".:" + heatingSystem.getGenerator().getElement(i).getType().getLabel(getAppContext()));
							VesselSizer vessel = heatingSystem.getVessel(i);
							if (vessel != null) {
								addLine(lines, SectionStyle.srSubline, true, vessel.getChoiceText(getAppContext(), BalancingSource.bsMag));
								addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1559, "ArtNr"), vessel.getArticleNumber(BalancingSource.bsMag));
							}
						}
					}


					// Input section: temperatures, pressures, generators, system network,
					// requirements and size limits, each value formatted with a fixed number of
					// decimals plus a unit string.
					addLine(lines, SectionStyle.srHeadline, true, getStringWithDefault(R.string.id_3063, "Vorgaben"));

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_966, "Temperaturen"));
					addLine(lines, SectionStyle.srItalic, true, heatingSystem.getTemperatures().getStandard().getName(getAppContext()));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1010, "vt"), StringUtils.formatDecimal(heatingSystem.getTemperatures().getMinValue(), 0) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_898, "rt"), StringUtils.formatDecimal(heatingSystem.getTemperatures().getSupplyValue(), 0) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_936, "hst"), StringUtils.formatDecimal(heatingSystem.getTemperatures().getMaxTemperature(), 0) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_3045, "waechter"), StringUtils.formatDecimal(heatingSystem.getTemperatures().getLimitValue(), 0) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_463, "frost"), StringUtils.formatDecimal(heatingSystem.getTemperatures().getDesignFlow(), 0) + " %");
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1338, "ausdehnung"), StringUtils.formatDecimal(heatingSystem.getTemperatures().getMinimumOutput(), 1) + " %");

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2224, "Druecke"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_948, "sd"), StringUtils.formatDecimal(heatingSystem.getPressures().getLowerLimit(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_2578, "zdu"), StringUtils.formatDecimal(heatingSystem.getPressures().getMaxValue(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					// The mindruck row reads the same getPressureValue that requestPermissions
					// shows as vordruck for heating.
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_651, "mindruck"), StringUtils.formatDecimal(heatingSystem.getPressures().getPressureValue(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_242, "ansprechdruck"), StringUtils.formatDecimal(heatingSystem.getPressures().getFlowValue(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1359, "anlagened"), StringUtils.formatDecimal(heatingSystem.getPressures().getPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_1018, "Waermeerzeuger"));
					// One bold block per selected generator with its count in kW and its volume in
					// litres, followed by the totals.
					for (int i = 0; i < heatingSystem.getGenerator().countSelected(); i++) {
						addLine(lines, SectionStyle.srBold, true, heatingSystem.getGenerator().getElement(i).getType().getLabel(getAppContext()));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1306, "leistung"), heatingSystem.getGenerator().getElement(i).getCount() + " " + getStringWithDefault(R.string.id_2304, "kW"));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1449, "inhalt"), StringUtils.formatDecimal(heatingSystem.getGenerator().getElement(i).getVolume(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					}
					addLine(lines, SectionStyle.srBold, true, getStringWithDefault(R.string.id_3064, "gesamt"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1306, "leistung"), heatingSystem.getGenerator().sumItemValues() + " " + getStringWithDefault(R.string.id_2304, "kW"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1449, "inhalt"), StringUtils.formatDecimal(heatingSystem.getGenerator().getDefaultPower(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					// The yes or no answer comes from the same isWaived flag that gates the
					// numbered generator list above.
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_410, "einzelabsicherung"), heatingSystem.getGenerator().isWaived() ? getStringWithDefault(R.string.id_555, "ja"):getStringWithDefault(R.string.id_707, "nein"));
					
					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_956, "SystemNetz"));
					// Each consumer repeats the SystemNetz label as its bold heading, followed by
					// its share, output and volume.
					for (int i = 0; i < heatingSystem.getSystem().countSelected(); i++) {
						addLine(lines, SectionStyle.srBold, true, getStringWithDefault(R.string.id_956, "SystemNetz"));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1447, "anteil"), StringUtils.formatDecimal(heatingSystem.getSystem().getConsumer(i).getUtilisation(), 0) + " %");
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1306, "leistung"), heatingSystem.getSystem().getConsumer(i).getOutputValue() + " " + getStringWithDefault(R.string.id_2304, "kW"));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1449, "inhalt"), StringUtils.formatDecimal(heatingSystem.getSystem().getConsumer(i).getRequiredPower(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					}
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1549, "sonstigesvolumen"), StringUtils.formatDecimal(heatingSystem.getSystem().getRate(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srBold, true, getStringWithDefault(R.string.id_3064, "gesamt"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1306, "leistung"), heatingSystem.getSystem().countItems() + " " + getStringWithDefault(R.string.id_2304, "kW"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1449, "inhalt") , StringUtils.formatDecimal(heatingSystem.getSystem().getOutput(0, false), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					
					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2238, "Anforderungen"));
					// druckhalten is always written as the "ja" string, with no check.
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_320, "druckhalten"), getStringWithDefault(R.string.id_555, "ja"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_321, "nachspeisung"), heatingSystem.getRequirements().isDegassingRequired() ? getStringWithDefault(R.string.id_555, "ja"):getStringWithDefault(R.string.id_707, "nein"));
					// When isDegassingActive is false the row reads the "nein" string, otherwise
					// the generation mode's name.
					if (!heatingSystem.getRequirements().isDegassingActive()) {
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_323, "anlagenentlueftung"), getStringWithDefault(R.string.id_707, "nein"));
					} else {
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_323, "anlagenentlueftung"), heatingSystem.getRequirements().getGenerationMode().getName(getAppContext()));
					}
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_324, "trinkwassernachspeisung"), heatingSystem.getRequirements().isActive() ? getStringWithDefault(R.string.id_555, "ja"):getStringWithDefault(R.string.id_707, "nein"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_322, "enthaerter"), heatingSystem.getRequirements().isFilled() ? getStringWithDefault(R.string.id_555, "ja"):getStringWithDefault(R.string.id_707, "nein"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_351, "wasserhaerte"), StringUtils.formatDecimal(heatingSystem.getRequirements().getPressureValue(true), 1));
					// With protection disabled a single "nein" row is written; otherwise a bold
					// heading, two yes/no rows and the protection type follow.
					if (!heatingSystem.getRequirements().isProtectionEnabled()) {
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_2584, "entschlammung"), getStringWithDefault(R.string.id_707, "nein"));
					} else {
						addLine(lines, SectionStyle.srBold, true, getString(R.string.id_2584));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_2589, "schutzderanlage"), heatingSystem.getRequirements().isSecondaryActive() ? getStringWithDefault(R.string.id_555, "ja"):getStringWithDefault(R.string.id_707, "nein"));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_2583, "schutzdererzeuger"), heatingSystem.getRequirements().isWarningEnabled() ? getStringWithDefault(R.string.id_555, "ja"):getStringWithDefault(R.string.id_707, "nein"));
						addLine(lines, SectionStyle.srItalic, true, getStringWithDefault(R.string.id_2596, "durch") + " " + heatingSystem.getRequirements().getProtectionType().getName(getAppContext()));
					}
						
					addLine(lines, SectionStyle.srBold, true, getString(R.string.id_222));
					//Größe
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1418, "maxHoehe"), heatingSystem.getRequirements().getMaxTemperature() + " " + getStringWithDefault(R.string.id_2309, "mm"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1407, "maxDurchmesser"), heatingSystem.getRequirements().getMinTemperature() + " " + getStringWithDefault(R.string.id_2309, "mm"));
					
										
					// The curve table appears only with a vessel: a header row, then one srTable
					// row per Point2 with x at zero decimals and y at one decimal.
					if(heatingSystemCalc.hasAnyVessel()) { 
						addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_3067, "FD"));
						// values of FD curve are directly taken from calculation
						addLine(lines, SectionStyle.srNormal, true, getString(R.string.id_787));
						addLine(lines, SectionStyle.srTable, false, getString(R.string.id_871), getString(R.string.id_748));
						// The curve points depend on whether the heating node's main vessel is
						// pump controlled.
						List<Point2> lineVals = heatingSystem.calcExpansionPoints(NodeFactory.getInstance().peekHeating().getMainVessel().isPumpControlled());
						for (Point2 each : lineVals) {
							// Prepare table data
							addLine(lines, SectionStyle.srTable, false, StringUtils.formatDecimal(each.getX(), 0), StringUtils.formatDecimal(each.getY(),1));
						}
						addLine(lines, SectionStyle.srNormal, true, getString(R.string.id_811));
					}
				}
				break;
				
			case ptWassererwaermer:
				// Water heater section only when peekWaterHeater returns a design; it always lists
				// the bsMag values.
				HeaterDesign heaterDesign = NodeFactory.getInstance().peekWaterHeater();
				if (heaterDesign != null) {
					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2769, "MAG"));
					addLine(lines, SectionStyle.srNormal, true, getStringWithDefault(R.string.id_2774, "Empfehlung"));
					addLine(lines, SectionStyle.srSubline, true,heatingSystemCalc.getChoiceText(getAppContext(), BalancingSource.bsMag));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1559, "ArtNr"), heatingSystemCalc.getArticleNumber(BalancingSource.bsMag));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1000, "vnmin"),
							StringUtils.formatDecimal(heatingSystemCalc.calculatePrimaryDemand(), 0) + " "
									+ getStringWithDefault (R.string.id_3339, "L"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_999, "vn"),
							StringUtils.formatDecimal(heatingSystemCalc.magVesselVolume(), 0) + " "
									+ getStringWithDefault (R.string.id_3339, "L"));

					addLine(lines, SectionStyle.srHeadline, true, getStringWithDefault(R.string.id_3063, "Vorgaben"));
					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_1030, "Wassererwaermer"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1306, "leistung"), heaterDesign.getHeater().getPower() + " " + getStringWithDefault(R.string.id_2304, "kW"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1449, "inhalt"), StringUtils.formatDecimal(heaterDesign.getHeater().getVolume(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1421, "spitzenvolumenstrom"), StringUtils.formatDecimal(heaterDesign.getHeater().getFlow(), 1) + " " + getStringWithDefault(R.string.id_2307, "m3/h"));

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_966, "Temperaturen"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_632, "max.Wasserspeicher"), StringUtils.formatDecimal(heaterDesign.getTemperatures().getMaxTemperature(), 0) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_647, "min.Wasserspeicher"), StringUtils.formatDecimal(heaterDesign.getTemperatures().getMinTemperature(), 0) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1338, "Ausdehnung"), StringUtils.formatDecimal(heaterDesign.getTemperatures().getSpreadPercent(), 0));

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2224, "Druecke"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1414, "ruhedruck"), StringUtils.formatDecimal(heaterDesign.getPressure().getRestPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_242, "Ansprechdruck"), StringUtils.formatDecimal(heaterDesign.getPressure().getResponsePressure(), 0) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					// Vordruck here is getMinPressure, the same value the page shows as vordruck
					// for the water heater.
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_623, "Vordruck"), StringUtils.formatDecimal(heaterDesign.getPressure().getMinPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2238, "Anforderungen"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_320, "druckhalten"), getStringWithDefault(R.string.id_555, "ja"));

					addLine(lines, SectionStyle.srBold, true, getString(R.string.id_222));
					//Größe
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1418, "maxHoehe"), heaterDesign.getRequirements().getHeight() + " " + getStringWithDefault(R.string.id_2309, "mm"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1407, "maxDurchmesser"), heaterDesign.getRequirements().getDiameter() + " " + getStringWithDefault(R.string.id_2309, "mm"));

				}
				break;


			case ptSolaranlage:
				// The solar section likewise needs peekSolar to return a system and lists the
				// bsMag values, then temperatures, pressures, collectors, volumes and
				// requirements.
				SolarSystem solarSystem = NodeFactory.getInstance().peekSolar();
				if (solarSystem != null) {
					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2769, "MAG"));
					addLine(lines, SectionStyle.srNormal, true, getStringWithDefault(R.string.id_2774, "Empfehlung"));
					addLine(lines, SectionStyle.srSubline, true,heatingSystemCalc.getChoiceText(getAppContext(), BalancingSource.bsMag));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1559, "ArtNr"), heatingSystemCalc.getArticleNumber(BalancingSource.bsMag));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1000, "vnmin"),
							StringUtils.formatDecimal(heatingSystemCalc.calculatePrimaryDemand(), 0) + " "
									+ getStringWithDefault (R.string.id_3339, "L"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_999, "vn"),
							StringUtils.formatDecimal(heatingSystemCalc.magVesselVolume(), 0) + " "
									+ getStringWithDefault (R.string.id_3339, "L"));

					addLine(lines, SectionStyle.srHeadline, true, getStringWithDefault(R.string.id_3063, "Vorgaben"));
					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_966, "Temperaturen"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_950, "stillstandtemperatur"), StringUtils.formatDecimal(solarSystem.getTemperatures().getStillstandTemp(), 1) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_463, "frost"), StringUtils.formatDecimal(solarSystem.getTemperatures().getFrostProtection(), 1) + " %");
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_646, "sysTemp"), StringUtils.formatDecimal(solarSystem.getTemperatures().getMinSystemTemp(), 1) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1338, "ausdehnung"), StringUtils.formatDecimal(solarSystem.getTemperatures().calcGlycolPercent(), 1) + " %");

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2224, "Druecke"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1635, "statischer druck"), StringUtils.formatDecimal(solarSystem.getPressures().getStartPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					addLine(lines, SectionStyle.srBold, true, getStringWithDefault(R.string.id_985, "verdampfungverhindernbis"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_966, "Temperatur"), StringUtils.formatDecimal(solarSystem.getTemperatures().getEvaporationTemp(), 1) + " " + getStringWithDefault(R.string.id_743, "°C"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_988, "verdampfungsdruck"), StringUtils.formatDecimal(solarSystem.getPressures().getSystemPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					// Percent signs are removed from the evaporation description before it becomes
					// a row.
					addLine(lines, SectionStyle.srNormal, true, solarSystem.getTemperatures().describeEvaporation(getContext()).replace("%", ""));
					addLine(lines, SectionStyle.srBreakLine, false, "");
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1637, "differendruckPumpe"), StringUtils.formatDecimal(solarSystem.getPressures().getMinPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					// mindestbetriebsdruck reads getOperatingPressure, the value the page shows as
					// vordruck for solar.
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1355, "mindestbetriebsdruck"), StringUtils.formatDecimal(solarSystem.getPressures().getOperatingPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1401, "ansprechdruck sv"), StringUtils.formatDecimal(solarSystem.getPressures().getPressure(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1359, "anlagenend"), StringUtils.formatDecimal(solarSystem.getPressures().getPressureLimit(), 1) + " " + getStringWithDefault(R.string.id_291, "bar (ü)"));

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_3000, "Kollektoren"));
					// Walks the first countActiveCollectors entries of getCollectors by index.
					for (int i = 0; i < solarSystem.getSystem().countActiveCollectors(); i++) {
						addLine(lines, SectionStyle.srBold, true, solarSystem.getSystem().getCollectors().get(i).getCollectorType().getLabel(getAppContext()));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1644, "kollektorflaeche"), StringUtils.formatDecimal(solarSystem.getSystem().getCollectors().get(i).getArea(), 1) + " " + getStringWithDefault(R.string.id_777, "m2"));
						addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1449, "inhalt"), StringUtils.formatDecimal(solarSystem.getSystem().getCollectors().get(i).getOutput(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					}
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_3143, "Gesamtflaeche"), StringUtils.formatDecimal(solarSystem.getSystem().getTotalArea(1), 1) + " " + getStringWithDefault(R.string.id_777, "m2"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1346, "gesamtinhalt"), StringUtils.formatDecimal(solarSystem.getSystem().getTotalCapacity(0), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1520, "pufferspeicher"), solarSystem.getSystem().isEnabled() ? getStringWithDefault(R.string.id_555, "ja"):getStringWithDefault(R.string.id_707, "nein"));
					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_955, "System"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1630, "Rohrleitungsinhalt"), StringUtils.formatDecimal(solarSystem.getSystem().getStartValue(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1024, "Waermeuebertrager"), StringUtils.formatDecimal(solarSystem.getSystem().getDelta(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1499, "Sonstiges"), StringUtils.formatDecimal(solarSystem.getSystem().getEndValue(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1342, "anlageninhalt"), StringUtils.formatDecimal(solarSystem.getSystem().getCapacity(0, true), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1629, "kollektorinhalt"), StringUtils.formatDecimal(solarSystem.getSystem().getTotalOutput(0), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1520, "pufferspeicher"), StringUtils.formatDecimal(solarSystem.getSystem().getSpecificValue(), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));
					addLine(lines, SectionStyle.srBold, false, getStringWithDefault(R.string.id_1346, "gesamtinhalt"), StringUtils.formatDecimal(solarSystem.getSystem().getTotalCapacity(0), 0) + " " + getStringWithDefault(R.string.id_3339, "l"));

					addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_2238, "Anforderungen"));
					addLine(lines, SectionStyle.srBold, true, getStringWithDefault(R.string.id_915, "Schutz der Membran"));
					addLine(lines, SectionStyle.srNormal, true, solarSystem.getRequirements().getType().getLabel(getContext()));
					addLine(lines, SectionStyle.srBold, true, getString(R.string.id_222));

					//Größe
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1418, "maxHoehe"), solarSystem.getRequirements().getCapacity() + " " + getStringWithDefault(R.string.id_2309, "mm"));
					addLine(lines, SectionStyle.srNormal, false, getStringWithDefault(R.string.id_1407, "maxDurchmesser"), solarSystem.getRequirements().getNominalSize() + " " + getStringWithDefault(R.string.id_2309, "mm"));

					if(heatingSystemCalc.hasAnyVessel()) {
						addLine(lines, SectionStyle.srSubline, true, getStringWithDefault(R.string.id_3067, "FD"));
						addLine(lines, SectionStyle.srNormal, true, getString(R.string.id_787));
						addLine(lines, SectionStyle.srTable, false, getString(R.string.id_871), getString(R.string.id_748));
						// values of FD curve are directly taken from calculation
						List<Point2> lineVals = solarSystem.getCurvePoints();
						for (Point2 each : lineVals) {
							// Prepare table data
							addLine(lines, SectionStyle.srTable, false, StringUtils.formatDecimal(each.getX(), 0), StringUtils.formatDecimal(each.getY(),1));
						}
						addLine(lines, SectionStyle.srNormal, true, getString(R.string.id_811));
					}
				}
				break;
			}
			// generate html
			String htmlDocumentStart = "<html><body>";
			String htmlDocumentEnd = "</body></html>";
			String htmlBody = "";
			for (ContactPerson line : lines) {
				// enabled decides the layout for every style: true renders getFullName alone,
				// false renders getFirstName and getLastName side by side. sendEmail swaps the
				// styled markup for simple lines.
				switch (line.getStatus()) {
				case srHeadline: {
					boolean singleLine = line.isEnabled();
					if (!sendEmail) {
						if (singleLine) {
							htmlBody += "<center><h2>" + line.getFullName() + "</h2></center>";
						} else {
							// Two floating columns: 56 percent for the label with a trailing
							// colon, 44 percent right-aligned for the value.
							htmlBody += "<div style=\"overflow:hidden;\"><div style=\"float:left; width:56%;\"><h2>" + line.getFirstName() + ":</h2></div>"
									+ "<div style=\"float:right; width:44%; text-align:right;\"><h2>" + line.getLastName() + "</h2></div></div>";
						}
					} else {
						if (singleLine) {
							// In e-mail, headlines stay wrapped in a div, while the other styles
							// end with a br tag.
							htmlBody += "<div>" + line.getFullName() + "</div>";
						} else {
							htmlBody += "<div>" + line.getFirstName() + ": " + line.getLastName() + "</div>";
						}
					}
					break;
				}
				case srSubline: {
					boolean singleLine = line.isEnabled();
					if (!sendEmail) {
						if (singleLine) {
							htmlBody += "<center><h3>" + line.getFullName() + "</h3></center>";
						} else {
							htmlBody += "<div style=\"overflow:hidden;\"><div style=\"float:left; width:56%;\"><h3>" + line.getFirstName() + ":</h3></div>"
									+ "<div style=\"float:right; width:44%; text-align:right;\"><h3>" + line.getLastName() + "</h3></div></div>";
						}
					} else {
						if (singleLine) {
							htmlBody += line.getFullName() + "<br />";
						} else {
							htmlBody += line.getFirstName() + ": " + line.getLastName() + "<br />";
						}
					}
					break;
				}
				case srBold: {
					boolean singleLine = line.isEnabled();
					if (!sendEmail) {
						if (singleLine) {
							htmlBody += "<center><b>" + line.getFullName() + "</b></center>";
						} else {
							htmlBody += "<div style=\"overflow:hidden;\"><div style=\"float:left; width:56%;\"><b>" + line.getFirstName() + ":</b></div>"
									+ "<div style=\"float:right; width:44%; text-align:right;\"><b>" + line.getLastName() + "</b></div></div>";
						}
					} else {
						if (singleLine) {
							htmlBody += line.getFullName() + "<br />";
						} else {
							htmlBody += line.getFirstName() +  ": " + line.getLastName() + "<br />";
						}
					}
					break;
				}
				case srItalic: {
					boolean singleLine = line.isEnabled();
					if (!sendEmail) {
						if (singleLine) {
							htmlBody += "<center><i>" + line.getFullName() + "</i></center>";
						} else {
							htmlBody += "<div style=\"overflow:hidden;\"><div style=\"float:left; width:56%;\"><i>" + line.getFirstName() + ":</i></div>"
									+ "<div style=\"float:right; width:44%; text-align:right;\"><i>" + line.getLastName() + "</i></div></div>";
						}
					} else {
						if (singleLine) {
							htmlBody += line.getFullName() + "<br />";
						} else {
							htmlBody += line.getFirstName() +  ": " + line.getLastName() + "<br />";
						}
					}
					break;
				}
				case srNormal: {
					boolean singleLine = line.isEnabled();
					if (!sendEmail) {
						if (singleLine) {
							htmlBody += "<center>" + line.getFullName() + "</center>";
						} else {
							htmlBody += "<div style=\"overflow:hidden;\"><div style=\"float:left; width:56%;\">" + line.getFirstName() + ":</b></div>"
									+ "<div style=\"float:right; width:44%; text-align:right;\">" + line.getLastName() + "</b></div></div>";
						}
					} else {
						if (singleLine) {
							htmlBody += line.getFullName() + "<br />";
						} else {
							htmlBody += line.getFirstName() +  ": " + line.getLastName() + "<br />";
						}
					}
					break;
				}
				case srTable: {
					boolean singleLine = line.isEnabled();
					if (!sendEmail) {
						if (singleLine) {
							htmlBody += "<center>" + line.getFullName() + "</center>";
						} else {
							// Table rows use two equal centred columns of 50 percent each.
							htmlBody += "<div style=\"overflow:hidden;\"><div style=\"float:left; width:50%; text-align:center;\">" + line.getFirstName() + "</b></div>"
									+ "<div style=\"float:right; width:50%; text-align:center;\">" + line.getLastName() + "</b></div></div>";
						}
					} else {
						if (singleLine) {
							htmlBody += line.getFullName() + "<br />";
						} else {
							// In e-mail the two cells are separated by ten non-breaking spaces, a
							// bar and ten more.
							htmlBody += line.getFirstName() +  "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + line.getLastName() + "<br />";
						}
					}
					break;
				}
				// Any status not matched above, not only srBreakLine, becomes a bare line break.
				default: {
					// srBreakLine
					htmlBody += "<br />";
					break;
				}
				}
			}
			// Wraps the accumulated body in the html and body tags.
			htmlBody = htmlDocumentStart + htmlBody + htmlDocumentEnd;

			Context context = getContext();
			// sendEmail comes from which report button onClick saw: display goes through showHtml,
			// e-mail passes the HTML body with the last flag set to true.
			if (!sendEmail) {
				UiSubpageActivity.showHtml(context, htmlBody);
			} else {
				IntentHelper.sendEmail(context, null, "Demo Sizing Tool", htmlBody, true);
			}
		}
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.lay_result;
	}

	@Override
	public void onClick(View v) {
		VesselSizer heatingCalc = getHeatingCalculation();
		if (v == cboResultMagDs) {
			if (heatingCalc != null) {
				WheelGroup valuesFolgeNrGruppeGroup = new WheelGroup();
				// Choices depend on isMagSelected, so the offset later read in createAction refers
				// to this list.
				valuesFolgeNrGruppeGroup.addItem(heatingCalc.buildChoices(isMagSelected()));
				CsWheelViewActivity2.start(getHostActivity(), 1, valuesFolgeNrGruppeGroup, 1);
			}
		} else if (v == btnResultRedundanz) {
			if (heatingCalc == null) {
				return;
			}
			WheelGroup wb = new WheelGroup();
			// Offers the settings of the current connection mode; the picked offset is turned back
			// into a mode through MultiStationMode.fromValue in createAction.
			wb.addItem(heatingCalc.getConnectionMode().toSetting());
			wb.setItemPosition(R.string.id_2581);
			CsWheelViewActivity2.start(
					getHostActivity(), 2, wb, 1);
		} else if (v == btnResultDruckhaltung) {
			if (heatingCalc == null) {
				return;
			}
			WheelGroup wb = new WheelGroup();
			// Offers groupTwoChoices; in createAction offset 0 of this list becomes choiceTwo
			// true.
			wb.addItem(heatingCalc.groupTwoChoices());
			wb.setItemPosition(R.string.id_379);
			CsWheelViewActivity2.start(getHostActivity(), 3, wb, 1);
		} else if (v == btnResultErgebnisAnzeigen) {
			buildReport(false);
		} else if (v == btnResultErgebnisEMailVersenden) {
			buildReport(true);
		}else if (v == btnResultProduktinfo) {
			if (heatingCalc == null) {
				return;
			}

			ItemEntry.ItemList items = heatingCalc.buildReport(getNavigator(), isMagSelected());
			// An empty product list opens nothing.
			if (items.size() <= 0) return;

			SubpageActivity<?> activity = getHostActivity();
			// The list becomes a tree for the picker, whose result under code 4 opens the chosen
			// product.
			WheelBase setting = items.toTree();
			setting.setItemPosition(R.string.id_819);

			CsWheelViewActivity2.start(activity, 4, setting, 1);

		}
	}

	@Override
	public final int isWorking() {
		return R.string.ptHeizungErgebnis;
	}

	@Override
	public final int getTitleResId() {
		return R.string.id_424;
	}

	@Override
	public final boolean hasBottomBar() {
		return false;
	}

	@Override
	public final boolean hasSearch() {
		return isSingleFuseActive() && expanded;
	}

	@Override
	public final UiSubpageActivity.SubpageType getSubpageMode() {
		if (plantType == null) return null;

		switch (plantType) {
		case ptHeizungsanlage:
		case ptSolaranlage:
			return UiSubpageActivity.SubpageType.sptHzFuelldruck;
		}
		return null;
	}
}
