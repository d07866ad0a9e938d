// Stand-in for the material library's styleable ids (the material library is not served here):
// only the ForegroundLinearLayout attributes, declared in the app's res/values/views.xml.
package c.a.a.a;

import de.zentedor.reflex.app.R;

public final class i {

    public static final int[] ForegroundLinearLayout = R.styleable.ForegroundLinearLayout;
    public static final int ForegroundLinearLayout_android_foreground = R.styleable.ForegroundLinearLayout_android_foreground;
    public static final int ForegroundLinearLayout_android_foregroundGravity = R.styleable.ForegroundLinearLayout_android_foregroundGravity;
    public static final int ForegroundLinearLayout_foregroundInsidePadding = R.styleable.ForegroundLinearLayout_foregroundInsidePadding;

    private i() {
    }
}
