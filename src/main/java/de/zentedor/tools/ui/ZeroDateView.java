/*
 * A WheelView subclass that also stores a date, which is null until setZeroDate is called; here
 * the date is only stored and returned.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import d.a.c.a.a.WheelView;

import java.util.Date;

public class ZeroDateView extends WheelView {

	private java.util.Date zeroDate;
	
	public ZeroDateView(final Context context, final int textSize, final int viewSize)
	{
		super(context, textSize, viewSize);
		zeroDate = null;
		setup();
	}
	
	private final void setup()
	{
		
	}

	public final Date getZeroDate()
	{
		return zeroDate;
	}

	public final void setZeroDate(java.util.Date zeroDate)
	{
		this.zeroDate = zeroDate;
	}

}
