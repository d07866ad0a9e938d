/*
 * Binds each Collector in the list to a row with a type button, an area slider and a volume value
 * view, and writes edits from those views back into the Collector. bindItemView fills the views
 * and tags each one with a field name and the row position. When a tagged view is edited, the base
 * adapter passes the view and its tag to resolveValue, which calls the matching Collector setter
 * and returns the resulting InputField. Tapping the type button reaches onActionSelected, which
 * opens a wheel for the collector type, and the chosen index comes back through resolveValue under
 * the "type" tag.
 */
package app.solar.pages;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.heating.model.CollectorType;
import app.regionmap.InputField;
import app.solar.glycol.Collector;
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

/**
 * Adapter for collector rows. Each row's fields are tagged "type", "capacity" or "content", and
 * resolveValue dispatches on those tags.
 */
public class SolarCollectorElementsAdapter extends WheelListAdapter<Collector> {

    /**
     * The Activity is cast to BaseActivity, so passing any other Activity throws
     * ClassCastException. The requestType is handed to the base adapter together with the row
     * layout.
     */
    SolarCollectorElementsAdapter(Activity compactModeActivity, List<Collector> collectorElements, ListView listView, ItemListener<Collector> listener, int requestType) {
        super((BaseActivity) compactModeActivity, R.layout.row_so_collector, collectorElements, listView, listener, requestType);
    }

    @Override
    protected final InputField resolveValue(View listItem, String fieldTag, Collector collectorElement, boolean setFocus, boolean isCleared) {
        InputField field = null;
        if ("type".equals(fieldTag)) {
            // -1 is the fallback index, and any negative index leaves field null, so the collector
            // keeps its current type.
            int typeIndex = getContainerIndex(listItem, -1);
            if (typeIndex >= 0) {
                field = collectorElement.setType(getContext(), CollectorType.fromIndex(typeIndex));
                // When setting the type yields no field with a value, the whole list view is
                // passed to CsToast.refreshList.
                if(! InputField.hasValue(field) ) {
                    CsToast.refreshList(listView);
                }
            }
        }else if ("capacity".equals(fieldTag)) {
            // A view of any other class falls through with field still null, so no setter runs.
            if( listItem instanceof UiSliderView) {
                double capacity = ((UiSliderView) listItem).initRoot();
                field = collectorElement.setArea(getContext(), capacity);
            }
        } else if ("content".equals(fieldTag)) {
            if( listItem instanceof UiValueView) {
                // A clear action deactivates the collector instead of storing a volume. Otherwise
                // the value shown in the view becomes the output.
                if(isCleared) {
                    field = collectorElement.setActive(getContext(), false);
                }else {
                    field = collectorElement.setOutput(getContext(), ((UiValueView) listItem).initRoot());
                }
            }
        }
        // Null means the tag was unknown or the view did not match, and nothing on the collector
        // changed.
        return field;
    }

    @Override
    protected final void bindItemView(View row, Collector item, int posInAdapter) {
        CsTextView number = row.findViewById(R.id.tvSoCollectorCount);
        CsButton collectorType = row.findViewById(R.id.btnSoCollectorElements);
        UiSliderView area = row.findViewById(R.id.svSoCollectorCapacity);
        UiValueView  fluidValue = row.findViewById(R.id.vvSoCollectorVolume);

        // Numbering is one-based: the row at position 0 shows "1".
        number.setValue("" + (posInAdapter + 1));
        collectorType.setText(item.getCollectorType().getLabel(getContext()));
        area.setValue(item.getArea());
        fluidValue.setValue(item.getOutput());
        // The clear control appears only for active collectors, which is the state that the
        // isCleared branch of resolveValue switches off.
        fluidValue.setClearVisible(item.isActive());

        // These tags must match the strings checked in resolveValue and onActionSelected.
        tagRow(collectorType, "type", posInAdapter);
        tagRow(area, "capacity", posInAdapter);
        tagRow(fluidValue, "content", posInAdapter);
        setClickListeners( collectorType );
        setValueListeners( area, fluidValue );

        // Area and volume are hidden while no collector type is selected
        boolean noSelection = (item.getCollectorType() == CollectorType.ktNoSelection);
        CsToast.setVisible( area, !  noSelection);
        CsToast.setVisible(fluidValue, ! noSelection);
    }

    @Override
    public final void onActionSelected(View view, Collector collector, String fieldId) {
        // Only the "type" field opens a wheel, and a null collector is ignored.
        if ("type".equals(fieldId) && collector != null) {
            showWheelForItem(collector, fieldId, collector.getCollectorType().toSetting(), R.string.id_1302);
        }
    }
}
