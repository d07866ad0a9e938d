/*
 * Lists sized vessel results, one row per VesselSizer, each with product text, article number, a
 * numbered label and a product-info button. Pressing the button finds the row's result from the
 * index stored on the button and builds its report items. When there are any items, it opens a
 * wheel picker with the adapter's request code. The host must pass activity results to
 * handleWheelResult, and a matching, accepted result opens the selected product.
 */
package app.heating.result;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.calc.vessel.VesselSizer;
import app.dose.ItemEntry;
import app.heating.model.BalancingSource;
import app.ui.wheel2.WheelBase;
import app.util.StringUtils;

import de.zentedor.reflex.app.R;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.adapters.BaseListAdapter;
import de.zentedor.tools.ui.result.ActivityResultData;

import java.util.List;

@SuppressLint("ViewConstructor")
public final class ResultListAdapter extends BaseListAdapter<VesselSizer> implements View.OnClickListener {
	/**
	 * This request code is given at construction; it both starts the wheel and filters results in
	 * handleWheelResult.
	 */
	private final int requestCode;
	private VesselSizer selectedResult;

	ResultListAdapter(BaseActivity parent, List<VesselSizer> allItems, ListView list, int actionMode) {
		super(parent, R.layout.row_result_einzelabsicherung, allItems, list);

		this.requestCode = actionMode;
		this.selectedResult = null;
	}

	private final VesselSizer findResult(View sender) {
		VesselSizer result = null;
		if (sender != null) {
			// The index is stored on the button under the row layout id; a tag that is not an
			// Integer, or that falls outside 0 to getCount() - 1, gives null.
			Object tag = sender.getTag(R.layout.row_result_einzelabsicherung);
			if (tag instanceof Integer) {
				int itemIndex = (int) tag;
				if (itemIndex >= 0 && itemIndex < getCount()) {
					result = getItem(itemIndex);
				}
			}
		}
		return result;
	}

	final void handleWheelResult(int requestCode, int resultCode, ActivityResultData data) {
		// Results for other request codes are ignored, so a host can forward all of its results
		// here.
		if (requestCode == this.requestCode) {
			WheelBase selectedItems = null;
			// -1 is Activity.RESULT_OK; a cancelled picker leaves selectedItems null and opens
			// nothing.
			if (resultCode == -1) {
				selectedItems = CsWheelViewActivity2.getSettingsFrom(data);
			}
			if (selectedItems != null) {
				ItemEntry.ItemList.openProduct(getContext(), selectedItems);
			}
		}
	}

	@Override
	protected void bindItemView(View row, VesselSizer result, int itemIndex) {
		TextView produkt = (CsTextView) row.findViewById(R.id.tvEinzelabsicherunsProdukt);
		TextView artikelnr = (CsTextView) row.findViewById(R.id.tvEintelabsicherungsArtikelnr);
		TextView wenum = (CsTextView) row.findViewById(R.id.tvWENumber);
		Button choice = (CsButton) row.findViewById(R.id.btnResultProduktinfo);

		produkt.setText(result.getChoiceText(getContext(), BalancingSource.bsMag));
		artikelnr.setText(result.getArticleNumber(BalancingSource.bsMag));
		// The row label is the string resource joined with " WE " and the 1-based row number, so
		// row index 2 shows 3.
		wenum.setText(StringUtils.join(getActivity().getString(R.string.id_622),
				new String[]{" WE ", StringUtils.formatInt(itemIndex + 1)}));

		// The row index is recorded so the shared click listener can map the button back to this
		// row.
		choice.setTag(R.layout.row_result_einzelabsicherung, itemIndex);
		choice.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		this.selectedResult = findResult(view);
		if (this.selectedResult != null) {
			ItemEntry.ItemList available = this.selectedResult.buildReport(getActivity().getNavigator(), false);
			// An empty report opens no picker.
			if (available.size() > 0) {
				WheelBase container = available.toTree();
				container.setItemPosition(R.string.id_819);
				CsWheelViewActivity2.start(getActivity(),
						this.requestCode, container, 1);
			}
		}
	}

}
