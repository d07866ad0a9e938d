/*
 * Static helpers that PlantSetup inherits: reading typed values from named XML children with
 * defaults, fetching resource strings and numbers, comparing doubles with a fixed tolerance of
 * 1e-09, and clamping a value into a range with a localized message.
 */
package app.plant.setup;

import android.content.Context;

import app.regionmap.InputField;
import app.util.MathHelper;
import app.util.StringUtils;
import app.util2.XmlUtils;

import de.zentedor.reflex.app.R;

import org.w3c.dom.Node;

public abstract class ValueHelpers {


    public static final double round(double value, int decimalCount) {

        // A negative decimalCount skips rounding; for example, round(2.345, -1) returns 2.345
        // unchanged.
        return (decimalCount >= 0) ? MathHelper.round(value, decimalCount) : value;

    }


    protected static final InputField newValueList() {

        return new InputField();

    }



    protected static final int readInt(Node node, String childName, int defaultValue) {

        return XmlUtils.getInt(XmlUtils.getFirstChild(node, childName), defaultValue);

    }

    protected static final boolean readBoolean(Node node, String childName, boolean defaultValue) {

        return XmlUtils.getBoolean(XmlUtils.getFirstChild(node, childName), defaultValue);

    }

    protected static final double readDouble(Node node, String childName, double defaultValue) {

        return XmlUtils.getDouble(XmlUtils.getFirstChild(node, childName), defaultValue);

    }



    protected static final double parseDouble(Context context, int id) {

        // Passes null as the default, so a missing string reaches StringUtils.parseDouble as null.
        return StringUtils.parseDouble(getString(context, id, null));

    }

    protected static final String getStringById(Context context, int id) {

        return getString(context, id, null);

    }

    protected static final String getString(Context context, int id, String defaultValue) {

        return StringUtils.getStringOr(context, id, defaultValue);

    }



    /**
     * The ordering tests differ in how they treat values within 1e-09 of each other. isGreater and
     * isLess exclude them, isAtLeast and isAtMost include them, and isEqual accepts them.
     */
    public static final boolean isGreater(double value1, double value2) {

        return MathHelper.isGreaterNotClose(value1, value2, 1e-09);

    }

    /**
     * Like isEqual, but with a tolerance the caller chooses.
     */
    public static final boolean approxEqualWithin(double value1, double value2, double epsilon) {

        return MathHelper.isClose(value1, value2, epsilon);

    }



    public static final boolean isAtLeast(double value1, double value2) {

        return MathHelper.isGreaterOrClose(value1, value2, 1e-09);

    }

    public static final boolean isLess(double value1, double value2) {

        return MathHelper.isLessNotClose(value1, value2, 1e-09);

    }

    public static final boolean isEqual(double value1, double value2) {

        return MathHelper.isClose(value1, value2, 1e-09);

    }

    public static final boolean isAtMost(double value1, double value2) {

        return MathHelper.isLessOrClose(value1, value2, 1e-09);

    }



    protected static final InputField validateRange(Context context, double min, double max, double value, int precision, int resCodeName, int resCodeUnit) {

        // The field starts at value. Below min it takes min and the minimum message; above max it
        // takes max and the maximum message. For example, min 0.5, max 10, value 12 and precision
        // 1 give number 10 and a message built from formatDecimal(10, 1) and the unit string.
        InputField iv = new InputField(value);
        if (value < min) {
            iv.setEditableText(minMessage(context, getStringById(context, resCodeName), StringUtils.formatDecimal(min, precision) + " " + getStringById(context, resCodeUnit)));
            iv.setNumber(min);
        }
        // Checked after the min test, so if min exceeds max the max outcome wins. For example, min
        // 5, max 3 and value 4 end at 3.
        if (value > max) {
            iv.setEditableText(maxMessage(context, getStringById(context, resCodeName), StringUtils.formatDecimal(max, precision) + " " + getStringById(context, resCodeUnit)));
            iv.setNumber(max);
        }
        return iv;

    }


    private static final String minMessage(Context context, String valueName, String limit) {

        // <W> takes the value name and <X> the formatted limit. The literal text is only the
        // default passed to getStringOr.
        final String errorString = getString(context, R.string.id_699, "Der Wert <W> muß mindestens <X> betragen.");
        return StringUtils.replaceNullSafe(StringUtils.replaceNullSafe(errorString, "<W>", valueName), "<X>", limit);

    }

    private static final String maxMessage(Context context, String valueName, String limit) {

        final String errorString = getString(context, R.string.id_333, "Der Wert <W> muß höchstens <X> betragen.");
        return StringUtils.replaceNullSafe(StringUtils.replaceNullSafe(errorString, "<W>", valueName), "<X>", limit);

    }


    public ValueHelpers() {

        super();

    }


}
