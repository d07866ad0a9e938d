/*
 * Serves as both the image getter and the tag handler for Html text, bound to one context;
 * forContext is the only way to create one.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Images and unknown tags of HTML text: an image source names a drawable of the app, and unknown
 * tags are left out.
 */
final class HtmlHandler implements Html.ImageGetter, Html.TagHandler {

    private final Context context;

    private HtmlHandler(Context context) {
        this.context = context;
    }

    static final HtmlHandler forContext(Context context) {
        return new HtmlHandler(context);
    }

    /** The drawable of that name, at its own size; null when there is none. */
    @Override
    public Drawable getDrawable(String source) {
        if (context == null || StringUtils.isEmpty(source)) {
            return null;
        }
        // getIdentifier answers 0 when the app package has no drawable of that name, e.g. a
        // misspelt source.
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id, context.getTheme());
        // Bounds are set because Html draws an image span at its bounds; without them the image
        // would have no size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
