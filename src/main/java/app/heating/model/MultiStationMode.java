/*
 * Station modes whose codes 0 to 2 equal their ordinals, shown in a wheel of label resource ids.
 * toSetting lists every mode's label in declaration order and selects the current mode by its
 * offset, while getLabel resolves the same ids into text.
 */
package app.heating.model;

import android.content.Context;

import app.plist.model.Ranked;
import app.util.StringUtils;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.MixedOption;

import de.zentedor.reflex.app.R;

import java.util.ArrayList;
import java.util.List;

public enum MultiStationMode implements Ranked {
	maKeine(0),
	maDoppelaggregat(1),
	maZweiVerbundeneStationen(2);

	private final int value;

	private MultiStationMode(final int value) {
		this.value = value;
	}

	public static final MultiStationMode fromValue(final int value) {
		return Ranked.ArrayAccess.get(values(), value);
	}

	@Override
	public final int rank() {
		return value;
	}

	private final int getStringResId() {
		switch (this) {
			case maKeine:
				return R.string.id_2580;
			case maDoppelaggregat:
				return R.string.id_2582;
			case maZweiVerbundeneStationen:
				return R.string.id_2579;
			default:
				// Every constant has a case, so the 0 default is not reached.
				return 0;
		}
	}

	public final String getLabel(final Context context) {
		return StringUtils.getString(context, getStringResId());
	}

	public final WheelItem toSetting() {
		int offset;
		// The hard-coded offsets match ordinal(), so they point at the current mode's label in the
		// list. A constant added without a case would get offset 0.
		switch (this) {
			case maDoppelaggregat:
				offset = 1;
				break;
			case maZweiVerbundeneStationen:
				offset = 2;
				break;
			default:
				offset = 0;
		}
		MultiStationMode[] modes = MultiStationMode.values();
		List<Integer> items = new ArrayList<>(modes.length);
		for (MultiStationMode mode : modes) {
			items.add(mode.getStringResId());
		}
		WheelItem item = new WheelItem();
		item.addElement(MixedOption.of(items));
		item.setOffset(offset);
		return item;
	}

}
