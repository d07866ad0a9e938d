/*
 * The app's first screen: it wires five buttons to itself and shows the changelog dialog once when
 * the changelog manager asks for it. Each button opens UiSubpageActivity on the first page of its
 * flow, carrying the plant type that the rest of that flow reads.
 */
package de.zentedor.reflex.app.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import app.heating.model.PlantType;
import app.regionmap.ChangelogManager;
import app.text.model.CompositeText;
import app.util2.ActivityArgs;
import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity.SubpageType;
import de.zentedor.tools.ui.BaseActivity;

/**
 * The start screen: the plant to size (heating, water heater, solar), the contact map and the
 * imprint. It shows the changelog once.
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Every id here gets this activity as click listener, and onClick must have a branch for each
	 * of them; an id missing from this array never reaches onClick.
	 */
	private static final int[] BUTTON_IDS = { R.id.btnStartHeating, R.id.btnStartWaterHeater, R.id.btnStartSolar, R.id.btnStartContactMap, R.id.btnStartImprint };

	@Override
	protected void initState(final ActivityArgs state) {
		super.initState(state);
		setContentView(R.layout.lay_start);
		for (final int id : BUTTON_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// The manager is obtained with this activity as context and decides on its own whether the
		// dialog is due.
		final ChangelogManager changelog = ChangelogManager.getInstance(this);
		if (changelog.shouldShowChangelog()) {
			// The message is the changelog entry added to a new empty CompositeText and resolved
			// to text with this context; OK only dismisses.
			new AlertDialog.Builder(this)
				.setMessage(changelog.addChangelogEntry(new CompositeText()).getText(this))
				.setPositiveButton(android.R.string.ok, null)
				.show();
			// show does not wait for the user, so the changelog counts as shown as soon as the
			// dialog appears, even if the app is closed without pressing OK.
			changelog.markChangelogShown(this);
		}
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		// Each flow starts on its first page: heating on its temperatures page, water heater on
		// its heater page, solar on its temperatures page.
		if (id == R.id.btnStartHeating) {
			UiSubpageActivity.open(this, SubpageType.sptHzTemperaturen, PlantType.ptHeizungsanlage);
		} else if (id == R.id.btnStartWaterHeater) {
			UiSubpageActivity.open(this, SubpageType.sptWasErwaemer, PlantType.ptWassererwaermer);
		} else if (id == R.id.btnStartSolar) {
			UiSubpageActivity.open(this, SubpageType.sptSoTemperaturen, PlantType.ptSolaranlage);
		} else if (id == R.id.btnStartContactMap) {
			// Contact map and imprint belong to no plant, so they pass a null plant type.
			UiSubpageActivity.open(this, SubpageType.sptKontakt, null);
		} else if (id == R.id.btnStartImprint) {
			UiSubpageActivity.open(this, SubpageType.sptImpressum, null);
		}
	}
}
