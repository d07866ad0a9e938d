// Stand-in for the material library's helper that obtains styled attributes (the material library
// is not served here): only the member that ForegroundLinearLayout calls.
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

final class e {

    private e() {
    }

    static TypedArray c(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
