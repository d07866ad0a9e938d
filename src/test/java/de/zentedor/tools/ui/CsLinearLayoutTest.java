/*
 * Checks that a CsLinearLayout built from an attribute set reads csTabOrderBegin, and that a child
 * added with weighted LinearLayout params keeps its weight.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zentedor.reflex.app.R;

@RunWith(RobolectricTestRunner.class)
public class CsLinearLayoutTest {

    @Test
    public void anInflatedLayoutReadsItsAttributesAndKeepsTheWeightOfAnAddedChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute is given as the string "3", so the assertion below only passes if the
        // layout parses it to the integer 3.
        CsLinearLayout layout = new CsLinearLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.csTabOrderBegin, "3").build());
        assertEquals(3, layout.getTabOrderBegin());

        View child = new View(activity);
        layout.addView(child, new LinearLayout.LayoutParams(10, 10, 2f));
        // The 0.001 tolerance lets the float weight compare equal to 2.
        assertEquals(2f, ((LinearLayout.LayoutParams) child.getLayoutParams()).weight, 0.001);
    }
}
