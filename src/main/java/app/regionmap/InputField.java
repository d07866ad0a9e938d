/*
 * Holds one piece of display text with two flags, whether it is non-empty and whether it was set
 * as editable, plus an optional RowTag number. Every text setter goes through setValue, which
 * updates all three at once. reset empties them but keeps any RowTag. The static helpers create a
 * field when given null so callers can chain them, and both dialog methods show the current text
 * in an ItemDialogBuilder.
 */
package app.regionmap;

import android.content.Context;

import app.util.StringUtils;
import app.util.parse.RowTag;

import de.zentedor.tools.ui.ConfigurableDialog;
import de.zentedor.tools.ui.DialogResultListener;
import de.zentedor.tools.ui.ItemDialogBuilder;

public class InputField {

    private boolean filled = false;
    private String text;
    private boolean editable;

    private RowTag number;


    public InputField() {
        this.reset();
        this.number = null;
    }


    public InputField(Number number) {
        // reset must run before the RowTag exists, otherwise it would set the new number back to
        // 0.
        reset();
        this.number = new RowTag(number);
    }


    public final void showDialog(Context context) {
        ItemDialogBuilder dialog = new ItemDialogBuilder();
        dialog.setMessage(this.getText());
        dialog.setOkButton(true);
        dialog.show(context, null);
    }


    public final void setResource(Context context, int resourceId) {
        this.setFormattedText(context, resourceId, null);
    }


    public final void setFormattedText(Context context, int resourceId, String data) {
        // Resolves the resource together with data and stores the result as editable text;
        // setResourceText does the same but marks it read-only.
        String value = StringUtils.getStringOr2(context, resourceId, data);
        this.setEditableText(value);
    }


    public final void setResourceText(Context context, int resourceId, String data) {
        String value = StringUtils.getStringOr2(context, resourceId, data);
        this.setReadOnlyText(value);
    }


    public final void setNumber(Number number) {
        if (this.number == null) {
            this.number = new RowTag();
        }
        this.number.setNumber(number);
    }


    public final void setEditableText(String text) {
        this.setValue(text, true);
    }


    public final void setReadOnlyText(String text) {
        this.setValue(text, false);
    }


    public final String getText() {
        return StringUtils.nullToEmpty(this.text);
    }


    public final RowTag getNumberHolder() {
        // Creates an empty RowTag on first access so callers get a holder they can write into.
        if (this.number == null) {
            this.number = new RowTag();
        }

        return this.number;
    }


    public final void showWithListener(Context context, DialogResultListener listener) {
        ConfigurableDialog dialogPrefs = new ItemDialogBuilder();
        dialogPrefs.setOkButton();
        dialogPrefs.setCancelButton();

        // The cast cannot fail because the object was created as an ItemDialogBuilder above; the
        // ConfigurableDialog view only adds the OK and Cancel buttons.
        ItemDialogBuilder prefs = (ItemDialogBuilder) dialogPrefs;
        prefs.setMessage(this.getText());
        prefs.show(context, listener);
    }


    private final void setValue(String text, boolean edit) {
        this.text = text;
        // filled is computed once here, so it reflects the text from the last setter call, e.g. an
        // empty string gives false.
        this.filled = StringUtils.isNotEmpty(this.text);
        this.editable = edit;
    }


    public final boolean isFilled() {
        return filled;
    }


    public final boolean isEditable() {
        return editable;
    }


    public final static InputField applyResource(InputField holder, Context context, int resourceId, String data) {
        if (holder == null) {
            holder = new InputField();
        }

        holder.setFormattedText(context, resourceId, data);

        return holder;
    }


    public final static InputField applyOptionalResource(InputField holder, Context context, int resourceId, String data) {
        if (holder == null) {
            holder = new InputField();
        }

        holder.setResourceText(context, resourceId, data);

        return holder;
    }


    public static final boolean hasValue(InputField field) {
        return (field != null) && field.isFilled();
    }


    public final void reset() {
        this.filled = false;
        this.text = null;
        this.editable = false;

        // Keeps the RowTag object and only sets its number to 0, so holders already returned by
        // getNumberHolder stay connected.
        if (this.number != null) {
            this.number.setNumber(Integer.valueOf(0));
        }
    }

}
