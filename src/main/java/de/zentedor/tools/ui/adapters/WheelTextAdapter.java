/*
 * Connects a text wheel to an ItemSelectedListener and styles every item view with the adapter's
 * text size and color. The main constructor attaches the adapter, sets the start item and five
 * visible rows, and then adds the listeners. While the user drags the wheel, the changes are held
 * back, and one callback with the final item is sent when scrolling stops. Subclasses supply item
 * labels by overriding getItemText.
 */
package de.zentedor.tools.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;

import d.a.c.a.a.OnWheelChangedListener;
import d.a.c.a.a.OnWheelScrollListener;
import d.a.c.a.a.WheelView;
import d.a.c.a.a.h.AbstractWheelTextAdapter;

import de.zentedor.tools.ui.CsToast;

public class WheelTextAdapter extends AbstractWheelTextAdapter
{

    /**
     * Set by the scroll listener so that change events during a drag are ignored.
     */
    private boolean scrolling = false;

    // ctor
    public WheelTextAdapter (Context            context,
                             WheelView                   wheel,
                             ItemSelectedListener listener,
                             int                 itemLayout,
                             int                 textViewId,
                             String[]            items,
                             int                 initialItem )
    {
        // Initial item and visible count are set before the listeners are added, so setting them
        // triggers no callback.
        this(context,itemLayout,textViewId,items);
        wheel.setViewAdapter( this );
        wheel.setCurrentItem( initialItem );
        wheel.setVisibleItems(5);

        wheel.addChangingListener(new OnWheelChangedListener()
                {
                    @Override
                    public void onChanged (WheelView wheel, int oldValue, int newValue)
                    {
                        // Outside a drag, for example when the item is changed in code, each
                        // change is reported at once.
                        if (!scrolling && listener!=null)
                        {
                            listener.onValueChanged(wheel,newValue);
                        }
                    }
                });

        wheel.addScrollingListener(new OnWheelScrollListener()
                {
                    @Override
                    public void onScrollingFinished(WheelView wheel)
                    {
                        scrolling = false;
                        if (listener != null)
                            listener.onValueChanged(wheel,wheel.getCurrentItem());
                    }

                    @Override
                    public void onScrollingStarted(WheelView wheel)
                    {
                        scrolling = true;
                    }
                });

    }

    // ctor
    public WheelTextAdapter (Context            context,
                             WheelView                  wheel,
                             ItemSelectedListener listener,
                             String[]           items, int initialItem)
    {
        this( context, wheel, listener, R.layout.cs_lay_row_wheel_text_item, R.id.cs_tvRowWheelText, items, initialItem );
    }


    // ctor
    public WheelTextAdapter (Context            context,
                             int                itemLayout,
                             int                textViewId,
                             String[]           items)
    {
        super(context, itemLayout, textViewId);
        // The size is stored in pixels, which is why getItem applies it with COMPLEX_UNIT_PX.
        super.setTextSize(CsToast.getDimensionPx(context, R.dimen.cs_dim_wheel_cont_textsize));
    }

    /**
     * Implementations sollen den formatierten Text liefern
     *
     * @param index int
     * @return CharSequence
     */
    protected CharSequence getItemText (int index)
    {
        // Subclasses are expected to override this; the base version throws AbstractMethodError.
        throw new AbstractMethodError();
    }


    // public interface

    // Layout inflaten und einen Text gleicher Farbe und Fon zuweisen
    @Override
    public View getItem (int 		index,
                    View 		cachedView,
                    ViewGroup 	parent)
    {
        View     view;
        TextView textView;
        // The superclass creates or reuses the view, and the size and color are then applied again
        // on every call, so reused views keep the same style.
        view = super.getItem(index, cachedView, parent);
        if (view != null)
        {
            textView = (TextView) view.findViewById(getItemTextResource());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getTextSize());
            textView.setTextColor(getTextColor());
        }
        return view;
    }

    public interface ItemSelectedListener
    {
        void onValueChanged (WheelView wheel, int index);
    }
}
