/*
 * Adapter for the heating system rows. bindItemView fills each row from a HeatingSystem, tags its
 * views with a tag string and the row position, and registers the listeners. resolveValue turns a
 * changed view back into a model call on that row's element, and onActionSelected opens the type
 * wheel for the type button. The tag strings are the only link between binding and resolving, so
 * renaming a tag in one place stops that field from being written.
 */
package app.heating.result;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.regionmap.InputField;
import app.regionmap.NodeFactory;
import app.calc.vessel.ConsumptionList;
import app.calc.vessel.HeatingSystem;
import app.heating.model.RadiatorType;
import app.ui.wheel.WheelListAdapter;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.view.UiSliderView;
import de.zentedor.reflex.app.ui.view.UiValueView;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsToast;

import app.util.callback.ItemListener;

import java.util.List;

/**
 * Adapter zur Anzeige der Heizungssystemtypen.
 */
public class HeatingSystemAdapter extends WheelListAdapter<HeatingSystem> {
    HeatingSystemAdapter(final BaseActivity eConnector, final List<HeatingSystem> elementList, final ListView listView, final ItemListener<HeatingSystem> listener, final int wheelId) {
        super(eConnector, R.layout.row_hz_system, elementList, listView, listener, wheelId);
    }

    @Override
    public final void onActionSelected(final View view, final HeatingSystem system, final String tag) {
        if ("type".equals(tag) && system != null) {
            // Opens the wheel with the row's current type setting and title id_1302;
            // resolveValue's type branch later reads the chosen index from the view.
            showWheelForItem(system, tag, system.getType().toSetting(), R.string.id_1302);
        }
    }

    @Override
    protected final InputField resolveValue(final View eView, final String tag, final HeatingSystem element, final boolean checked, final boolean clear) {
        // Stays null for an unknown tag or a view of the wrong class, so such changes write
        // nothing.
        InputField v = null;
        boolean tempTag = "type".equals(tag);
        if (tempTag) {
            // Wenn das Objekt nicht gefunden werden kann ist die idx -1
            int index = getContainerIndex(eView, -1);
            if (index >= 0) {
                v = element.createTypeByIndex(getContext(), index);
                if (!InputField.hasValue(v)) CsToast.refresh(listView);
            }
        } else if ("capacity".equals(tag)) {
            if (eView instanceof UiSliderView) {
                v = element.createShare(getContext(), ((UiSliderView) eView).initRoot());
            }
        } else if ("content".equals(tag)) {
            if (eView instanceof UiValueView) {
                // Clearing the content field switches reheat off instead of writing a value;
                // bindItemView shows its clear button only while reheat is on.
                if (clear) v = element.setReheatEnabled(false);
                else v = element.createContent(getContext(), ((UiValueView) eView).initRoot());
            }
        } else if ("content2".equals(tag)) {
            if (eView instanceof UiValueView) {
                // Clearing either temperature field switches bypass off; both fields show their
                // clear button only while bypass is on.
                if (clear) v = element.setBypassEnabled(false);
                else v = element.createReturnTemp(getContext(), ((UiValueView) eView).initRoot());
            }
        } else if ("content3".equals(tag)) {
            if (eView instanceof UiValueView) {
                if (clear) v = element.setBypassEnabled(false);
                else v = element.createFlowTemp(getContext(), ((UiValueView) eView).initRoot());
            }
        } else if ("content4".equals(tag)) {
            if (eView instanceof UiValueView) {
                // The power field hands over its integer value instead of its root and has no
                // clear case.
                v = element.createPower(getContext(), ((UiValueView) eView).getIntValue());
            }
        }
        return v;
    }

    @Override
    protected void bindItemView(final View convertView, final HeatingSystem item, final int position) {
        // Read on every bind because the list's compact flag decides which fields the row shows.
        final ConsumptionList consumptionList = NodeFactory.getInstance().getHeating(getContext()).getSystem();
        final CsTextView countView = (CsTextView) convertView.findViewById(R.id.tvHzSystemVerbraucherCount);
        final Button button = (CsButton) convertView.findViewById(R.id.btnHzSystemVerbraucher);
        final UiValueView consumerView = (UiSliderView) convertView.findViewById(R.id.uiHzSystemVerbraucher);
        final UiValueView contentView = (UiValueView) convertView.findViewById(R.id.uiHzSystemVolumenInhalt);
        final UiValueView tvVolumeView = (UiValueView) convertView.findViewById(R.id.uiHzSystemVolumenTv);
        final UiValueView trVolumeView = (UiValueView) convertView.findViewById(R.id.uiHzSystemVolumenTr);
        final UiValueView powerVolumeView = (UiValueView) convertView.findViewById(R.id.uiHzSystemVolumenLeistung);
        // Row numbers start at 1: position 0 shows 1.
        countView.setValue("" + (position + 1));
        button.setText(item.getType().getName(getContext()));
        consumerView.setValue(item.getUtilisation());
        contentView.setValue(item.getRequiredPower());
        contentView.setClearVisible(item.isReheat());
        tvVolumeView.setValue(item.getFlowTemperature());
        tvVolumeView.setClearVisible(item.isBypass());
        trVolumeView.setValue(item.getReturnTemperature());
        trVolumeView.setClearVisible(item.isBypass());
        powerVolumeView.setValue(item.getOutputValue());
        // Tags setzen
        tagRow(button, "type", position);
        tagRow(consumerView, "capacity", position);
        tagRow(contentView, "content", position);
        tagRow(tvVolumeView, "content2", position);
        tagRow(trVolumeView, "content3", position);
        tagRow(powerVolumeView, "content4", position);
        // Listener setzen
        setClickListeners(new View[]{button});
        setValueListeners(new UiValueView[]{consumerView, contentView, tvVolumeView, trVolumeView, powerVolumeView});
        // Sichtbarkeit anpassen
        final boolean combiBoiler = item.getType() == RadiatorType.vtNoSelection;
        final boolean compatible = consumptionList.isCompact();
        // The whole row is hidden only for a vtNoSelection row in a non-compact list; in a compact
        // list such a row stays.
        CsToast.setVisible(convertView, !combiBoiler || compatible);
        CsToast.setVisible(contentView, !combiBoiler);
        CsToast.setVisible(powerVolumeView, !combiBoiler);
        CsToast.setVisible(consumerView, !combiBoiler);
        // Both temperature fields show only for a typed row in a compact list; the next line is
        // the same condition negated. For example, a typed row that is not compact gives false for
        // both.
        CsToast.setVisible(tvVolumeView, !combiBoiler && compatible);
        CsToast.setVisible(trVolumeView, !(combiBoiler || !compatible));
    }
}
