/*
 * Binds each heat-generator row of a wheel-driven list to a SafetyComponent and writes edits back
 * to it. bindItemView fills the row's position label, type button, capacity slider, volume field
 * and primary-temperature field, and tags each control with a key and the row position.
 * resolveValue then uses that key to choose which SafetyComponent method receives the edited
 * value. onActionSelected opens the wheel picker for the type button only.
 */
package app.heating.result;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.calc.vessel.SafetyComponent;
import app.calc.vessel.SafetyComponentList;
import app.heating.model.HeatSourceType;
import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.util.callback.ItemListener;
import app.ui.wheel.WheelListAdapter;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsToast;

import java.util.List;

public class GeneratorListAdapter extends WheelListAdapter<SafetyComponent> {

	GeneratorListAdapter(BaseActivity activity, List<SafetyComponent> allItems, ListView list,
	                     ItemListener<SafetyComponent> listener, int actionMode) {
		super(activity, R.layout.row_hz_generator, allItems, list, listener, actionMode);
	}

	@Override
	protected final InputField resolveValue(View view, String titleTag,
	                                        SafetyComponent data, boolean validate, boolean paperError) {
		InputField err = null;
		// titleTag values must match the tags set in bindItemView.
		if ("type".equals(titleTag)) {
			// The default -1 comes back when no index is found, and only a non-negative index is
			// passed to createByTypeIndex.
			int itemIndex = WheelListAdapter.getContainerIndex(view, -1);
			if (itemIndex >= 0) {
				err = data.createByTypeIndex(getContext(), itemIndex);
				// When the type change yields no value in the returned field, the whole list view
				// is refreshed.
				if (!InputField.hasValue(err)) {
					CsToast.refresh(this.listView);
				}
			}
		} else if ("capacity".equals(titleTag)) {
			// Each branch checks the view's class first, so a view of another class leaves err
			// null and nothing is written.
			if (view instanceof UiSliderView) {
				err = data.createPower(getContext(), ((UiSliderView) view).getIntValue(), validate);
			}
		} else if ("content".equals(titleTag)) {
			if (view instanceof UiValueView) {
				// With paperError set, the stored volume is unlocked instead of being read from
				// the field.
				if (paperError) {
					err = data.setLocked(false);
				} else {
					err = data.createContent(getContext(), ((UiValueView) view).initRoot());
				}
			}
		} else if ("primaer".equals(titleTag)) {
			if (view instanceof UiValueView) {
				err = data.createPrimaryTemp(getContext(), ((UiValueView) view).initRoot());
			}
		}
		return err;
	}

	@Override
	protected final void bindItemView(View row, SafetyComponent layoutWidth, int actionMode) {
		// This is the shared generator list from the heating model; only its fixed flag is used
		// here.
		SafetyComponentList list = NodeFactory.getInstance().getHeating(getContext()).getGenerator();
		CsTextView index = (CsTextView) row.findViewById(R.id.tvHzGeneratorCount);
		Button generatorType = (CsButton) row.findViewById(R.id.btnHzGeneratorElements);
		UiValueView capacity = (UiSliderView) row.findViewById(R.id.svHzGeneratorCapacity);
		UiValueView volume = (UiValueView) row.findViewById(R.id.vvHzGeneratorVolume);
		UiValueView primaerTemp = (UiValueView) row.findViewById(R.id.vvPrimaryTemperature);

		// The third parameter serves as the row position: it is shown 1-based, so position 0 reads
		// "1", and it is passed to every tagRow call.
		index.setValue("" + (actionMode + 1));
		generatorType.setText(layoutWidth.getType().getLabel(getContext()));
		capacity.setValue(layoutWidth.getCount());
		volume.setValue(layoutWidth.getVolume());
		// The volume's clear control is shown only while the volume is locked.
		volume.setClearVisible(layoutWidth.isLocked());
		primaerTemp.setValue(layoutWidth.getPrimaryTemp());

		tagRow(generatorType, "type", actionMode);
		tagRow(capacity, "capacity", actionMode);
		tagRow(volume, "content", actionMode);
		tagRow(primaerTemp, "primaer", actionMode);

		setClickListeners(generatorType);
		setValueListeners(capacity, volume, primaerTemp);

		// The row is hidden only for an etNoSelection entry in a list that is not fixed, and
		// capacity and volume are hidden for etNoSelection entries. Primary temperature appears
		// only when needsBoilerCheck is true.
		boolean staticList = layoutWidth.getType() == HeatSourceType.etNoSelection;
		boolean fixed = list.isFixed();

		CsToast.setVisible(row, !staticList || fixed);
		CsToast.setVisible(capacity, !staticList);
		CsToast.setVisible(volume, !staticList);
		CsToast.setVisible(primaerTemp, layoutWidth.needsBoilerCheck());
	}

	@Override
	protected final void onActionSelected(View anchor, SafetyComponent item, String cleanTag) {
		// Only the type button opens a picker, and the wheel starts at the item's current type
		// setting.
		if ("type".equals(cleanTag) && item != null) {
			showWheelForItem(item, cleanTag, item.getType().toSetting(), R.string.id_1302);
		}
	}

}
