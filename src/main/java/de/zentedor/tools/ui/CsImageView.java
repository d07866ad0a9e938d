/*
 * An ImageView that reads its custom styleable attributes once, in each constructor: csSrc sets
 * the drawable, and the corner and border attributes build a RoundedBorderStyle helper. The helper
 * is applied at the end of attribute reading and draws before the normal image draw in onDraw.
 * Images can also be set from a File, or from an Item that is first resolved to a File, and
 * resource images go through CsToast while CsToast.isActive() is true.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.R;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.Item;
import app.util2.Logger;
import de.zentedor.tools.ui.support.RoundedBorderStyle;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class CsImageView extends ImageView {

	private static final int[] styleAttrs = R.styleable.CsImageView;

	/**
	 * Stays null until a corner or border attribute is present or applyCorners runs; the static
	 * apply and draw helpers are always handed this field, null or not.
	 */
	private RoundedBorderStyle cornerHelper = null;

	public CsImageView(Context context) {
		super(context);

		TypedArray typedArray = TabOrderViewGroup.obtainStyledAttributes(getContext(), styleAttrs);

		applyAttributes(typedArray);
	}

	public CsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = TabOrderViewGroup.obtainStyledAttributes(getContext(), attrs, styleAttrs);

		applyAttributes(typedArray);
	}

	public CsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = TabOrderViewGroup.obtainStyledAttributes(getContext(), attrs, defStyleAttr, styleAttrs);

		applyAttributes(typedArray);
	}

	public CsImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		TypedArray typedArray = TabOrderViewGroup.obtainStyledAttributes(getContext(), attrs, defStyleAttr, defStyleRes, styleAttrs);

		applyAttributes(typedArray);
	}

	/**
	 * Visits only the attribute indices actually present in the typed array, so unset attributes
	 * leave the defaults untouched.
	 */
	private final void applyAttributes(TypedArray typedArray) {
		if (typedArray != null) {
			try {
				boolean borderAttrsChecked = false;

				int indexCount = typedArray.getIndexCount();
				for (int i = 0; i < indexCount; i++) {
					int index = typedArray.getIndex(i);

					if (index == R.styleable.CsImageView_csSrc) {
						super.setImageDrawable(CsToast.readDrawable(this, typedArray, index));

					} else if (index == R.styleable.CsImageView_csViewRoundedCornersRadius || index == R.styleable.CsImageView_csViewBorderSize || index == R.styleable.CsImageView_csViewBorderColor) {
						// RoundedBorderStyle.create reads all three border indices at once, so it
						// runs only for the first of them met; with radius and border size both
						// set, the loop sees two matching indices but creates one helper.
						if (!borderAttrsChecked) {
							borderAttrsChecked = true;

							cornerHelper = RoundedBorderStyle.create(typedArray, R.styleable.CsImageView_csViewRoundedCornersRadius, R.styleable.CsImageView_csViewBorderSize, R.styleable.CsImageView_csViewBorderColor);
						}

					} else if (Logger.enabled)
						Logger.error(this, "Unhandled Index: " + index);
				}

			} finally {
				// Recycling in finally returns the array even if a read throws; the array must not
				// be touched after this.
				typedArray.recycle();
			}
		}

		// Runs even when no typed array was obtained, so every constructor path applies the
		// current helper.
		RoundedBorderStyle.apply(cornerHelper, this);
	}

	public final void applyCorners(int radius, boolean force) {
		// Creates a default helper on demand so corners can be set on a view that had no border
		// attributes in XML.
		if (cornerHelper == null)
			cornerHelper = new RoundedBorderStyle();

		cornerHelper.setCornersRadius(this, radius, force);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RoundedBorderStyle.draw(cornerHelper, this, canvas);

		super.onDraw(canvas);
	}

	public final void setImageFile(Item imageFile) {
		setImageFile(FileUtils.resolveFile(getContext(), imageFile, true));
	}

	public void setImageFile(File imageFile) {
		Bitmap bitmap = BitmapUtils.decodeFileForView(imageFile, this);

		setImageBitmap(bitmap);
	}

	@Override
	public void setImageResource(int resId) {
		// load the drawable through CsToast while its drawable handling is active
		if (CsToast.isActive())
			setImageDrawable(CsToast.getDrawable(getContext(), resId));

		else
			super.setImageResource(resId);
	}

	public final void setRoundedCornersRadius(int radius) {
		// Always forces the radius, unlike a direct applyCorners call, which lets the caller
		// choose.
		applyCorners(radius, true);
	}
}
