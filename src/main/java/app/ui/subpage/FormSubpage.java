/*
 * Base for subpages that route value clicks, value changes, check changes and clicks through
 * processChange. A subclass supplies createAction, which may return an InputField that needs a
 * dialog, and requestPermissions, which redraws the page. A busy flag keeps processChange from
 * running twice at once. A positive answer to a non-editable field's dialog reruns the change with
 * confirmed set to true.
 */
package app.ui.subpage;

import android.view.View;
import android.widget.CompoundButton;

import app.regionmap.InputField;

import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.reflex.app.ui.view.UiComboBoxView;
import de.zentedor.reflex.app.ui.view.UiResultlineView;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.reflex.app.ui.view.UiValueListener;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsSubpageType;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.DialogResultListener;
import de.zentedor.tools.ui.SubpageActivity;

/**
 * Basisklasse für Subseiten, die Eingaben aus Wertefeldern und Schaltern verarbeiten.
 */
public abstract class FormSubpage extends CsSubpageType implements UiValueListener,
	CompoundButton.OnCheckedChangeListener {

	/**
	 * True means idle. processChange sets it to false while it works and back to true at the end,
	 * so a call made from inside createAction or requestPermissions is ignored.
	 */
	private boolean busy = true;
	protected View activeView = null;

	protected FormSubpage(SubpageActivity<FormSubpage> activity) {
		super(activity);
	}

	public abstract void onViewChanged(View view, boolean openWheel);

	protected final void handleValueChange(View view, boolean confirmed, boolean openWheel) {
		processChange(view, confirmed, openWheel, false);
	}

	/**
	 * Three cases. A filled editable field shows its dialog and the page redraws at once. A filled
	 * non-editable field shows its dialog and waits for the answer. No field, or one that is not
	 * filled, just redraws with forceInput. Only handleAlternateClick passes forceInput as true,
	 * so only that path can call requestPermissions(true).
	 */
	protected final void processChange(final View view, boolean confirmed, final boolean openWheel,
		final boolean forceInput) {
		if (busy) {
			// Verhindert verschachtelte Aufrufe während der Verarbeitung
			busy = false;
			InputField action = createAction(view, confirmed);
			if (action != null && action.isFilled()) {
				if (action.isEditable()) {
					action.showDialog(getContext());
					requestPermissions(false);
				} else {
					action.showWithListener(getContext(), new DialogResultListener() {
						@Override
						public void onDialogResult(BaseDialog<?> dialog, DialogResult result) {
							// A positive answer reruns the change with confirmed true, so
							// createAction learns that the user agreed. Any other answer only
							// redraws.
							if (result == DialogResult.drPositive) {
								handleValueChange(view, true, openWheel);
							} else {
								requestPermissions(false);
							}
						}
					});
				}

			} else {
				requestPermissions(forceInput);
			}
			busy = true;
		}
	}

	/**
	 * A value click asks for the wheel (openWheel true). Value changes and check changes pass
	 * false.
	 */
	public final void onValueClick(UiValueView uiValue) {
		changeValue(uiValue, true);
	}

	public final void setActiveView(View view) {
		this.activeView = view;
	}

	protected final void changeValue(View view, boolean openWheel) {
		handleValueChange(view, false, openWheel);
	}

	public final void onValueChanged(UiValueView view) {
		changeValue(view, false);
	}

	protected abstract InputField createAction(View view, boolean openWheel);

	protected final void handleClick(View view) {
		handleValueChange(view, false, false);
	}

	protected final void handleAlternateClick(View view) {
		processChange(view, false, false, true);
	}

	protected abstract void requestPermissions(boolean articles);

	protected final UiComboBoxView findComboBox(int id) {
		return (UiComboBoxView) findViewInRoot(id);
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		changeValue(button, false);
	}

	protected final UiResultlineView findResultLine(int id) {
		return (UiResultlineView) findViewInRoot(id);
	}

	protected final UiSliderView findSlider(int id) {
		return (UiSliderView) this.findViewInRoot(id);
	}

	protected final UiValueView findValueView(int id) {
		return (UiValueView) findViewInRoot(id);
	}

	public abstract int isWorking();

	public abstract int getTitleResId();

	public abstract boolean hasBottomBar();

	public abstract boolean hasSearch();

	public abstract UiSubpageActivity.SubpageType getSubpageMode();
}
