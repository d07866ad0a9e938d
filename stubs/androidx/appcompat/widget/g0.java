// Stand-in for appcompat's linear layout base class (androidx.appcompat is not served here),
// under the name that ForegroundLinearLayout extends: the platform LinearLayout does its work.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class g0 extends LinearLayout {

    public g0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
