/*
 * Two protection measures, each with a wheel setting and a label resource id returned by size()
 * and resolved by getLabel.
 */
package app.heating.model;

import android.content.Context;

import app.plist.model.Sized;
import app.util.StringUtils;
import app.ui.wheel2.WheelItem;
import d.a.b.k.t.option.EnumOption;

import de.zentedor.reflex.app.R;

public enum ProtectionMeasure implements Sized {
	msVorschaltgefaess,
	msAndereMassnahmen;

	public static final ProtectionMeasure fromValue(final int value) {
		// Codes 0 and 1 map to the constants. Any other value, negative ones included, falls back
		// to msVorschaltgefaess through the recursive fromValue(0) call, which returns at once.
		switch(value) {
		case 0:
			return msVorschaltgefaess;
		case 1:
			return msAndereMassnahmen;
		default:
			break;
		}
		return fromValue(0);
	}

	public final WheelItem toSetting() {
		int offset = 0;

		// The offset matches the constant's position in the array below, so the wheel selects the
		// current measure.
		switch (this) {
		case msAndereMassnahmen:
			offset = 1;
			break;
		}

		WheelItem item = new WheelItem();
		item.addElement(
				EnumOption.of(
						ProtectionMeasure.class,
						new ProtectionMeasure[] { msVorschaltgefaess,msAndereMassnahmen } ));
		item.setOffset(offset);
		return item;
	}

	public final String getLabel(final Context context) {
		return StringUtils.getString(context, size());
	}

	@Override
	public final int size() {
		switch (this) {
		case msVorschaltgefaess:
			return R.string.id_1011;
		case msAndereMassnahmen:
			return R.string.id_916;
		default:
			return 0;
		}
	}
}
