/*
 * open passes the plant type as its int form in an extra. onCreate shows only a progress bar and
 * starts a plain thread that runs size, then posts the answer back to the UI thread, where
 * setResult and finish must run.
 */
package de.zentedor.reflex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.heating.model.PlantType;
import app.regionmap.NodeFactory;

/**
 * The sizing step between the last input page and the result: it sizes the plant of the given type
 * from the entered inputs on a worker thread and answers RESULT_OK to request 27013. Leaving it
 * before that answers RESULT_CANCELED.
 */
public class PlantNavigation extends Activity {

	private static final String EXTRA_PLANT_TYPE = "plantType";

	public static void open(final Activity host, final PlantType plantType) {
		final Intent intent = new Intent(host, PlantNavigation.class);
		intent.putExtra(EXTRA_PLANT_TYPE, PlantType.toInt(plantType));
		host.startActivityForResult(intent, 27013);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		// A missing extra is read as -1; whatever type fromValue gives, null included, the step
		// still answers RESULT_OK.
		final PlantType plantType = PlantType.fromValue(getIntent().getIntExtra(EXTRA_PLANT_TYPE, -1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				size(plantType);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The thread is not stopped when the user leaves; this check only keeps it
						// from overwriting the cancel answer of an activity that is already
						// finishing.
						if (!isFinishing()) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}).start();
	}

	private void size(final PlantType plantType) {
		if (plantType == null) return;
		final NodeFactory plants = NodeFactory.getInstance();
		switch (plantType) {
		case ptHeizungsanlage:
			plants.getHeating(this).init(this);
			break;
		case ptWassererwaermer:
			plants.getWaterHeater(this).addDesign(this);
			break;
		case ptSolaranlage:
			plants.getSolar(this).refreshCollector(this);
			break;
		default:
			break;
		}
	}
}
