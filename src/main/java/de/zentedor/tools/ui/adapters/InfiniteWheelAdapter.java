/*
 * Presents a WheelItem model as text on a wheel, with every index wrapped into the model's cycle
 * length. A selectable model reports Integer.MAX_VALUE items and starts near the middle of that
 * range, so it can be scrolled without end both ways.
 */
package de.zentedor.tools.ui.adapters;

import android.content.Context;

import app.ui.wheel2.WheelItem;
import app.util.MathHelper;

import de.zentedor.tools.ui.ZeroDateView;

public final class InfiniteWheelAdapter extends WheelTextAdapter
{

    private int cycleCount;
    private WheelItem  cyclicModel;

    // ctor
    public InfiniteWheelAdapter (Context 		        context,
                                 ZeroDateView 		    wheel,
                                 ItemSelectedListener   listener,
                                 WheelItem              cyclicModel)
    {
        super(context,wheel,listener,(String[])null,-1);
        // Assigned only after the superclass constructor has run, so calls made during that
        // constructor see a null model.
        this.cyclicModel = cyclicModel;
        initWheel( context, wheel );
    }


    private final int wrapIndex (int index)
    {
        // Maps any wheel index into 0..cycleCount-1, so huge wheel positions address the model's
        // elements.
        return MathHelper.remainder(index,this.cycleCount);
    }

    private final void initWheel (Context            context,
                                  ZeroDateView       wheel)
    {
        int currentItem;
        this.cyclicModel.attachContext(context);
        this.cyclicModel.setTheme(this);
        this.refreshCycleCount();
        currentItem = this.cyclicModel.getVisibleOffset();
        if (this.cyclicModel.isSelectable())
            wheel.setCurrentItem(1073741823-MathHelper.remainder(1073741823,this.cycleCount)+currentItem);
        else
            wheel.setCurrentItem(currentItem);
    }

    /**
     * Must run again whenever the model's height changes, or wrapping uses the old length.
     */
    public final void refreshCycleCount()
    {
        this.cycleCount = this.cyclicModel.getHeight();
    }

    // public interface

    @Override
    public final int getItemsCount ()
    {
        // Returns 0 while the model is still unset, as it is during the superclass constructor.
        if (this.cyclicModel != null)
            return cyclicModel.isSelectable()?Integer.MAX_VALUE:cycleCount;
        else
            return 0;
    }

    @Override
    public final CharSequence getItemText (int index)
    {
        index = wrapIndex(index);
        return this.cyclicModel.getElement(index).formatLabel(context,index);
    }

}
