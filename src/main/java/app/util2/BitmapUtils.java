/*
 * Decodes images from raw resources, files, paths or streams, downscaled toward a requested size,
 * and detaches background drawables throughout a view tree. Each decoder makes two passes with one
 * options object. The first decode, in bounds-only mode, just fills outWidth and outHeight.
 * applySampleSize then derives inSampleSize from them and switches bounds mode off, so the second
 * decode returns the bitmap. decodeResource runs through decodeStream, while decodeFile and
 * decodeFileForView run through decodeFileByPath.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

	private static final String TAG = "v";

	/**
	 * Returns the larger of the rounded height and width ratios, and never less than 1. A negative
	 * or zero request counts as zero, which gives a ratio of 0, so that dimension is ignored.
	 * Example: a 4000x3000 image with a 1000x1000 request gives ratios 3 and 4, so the result is
	 * 4.
	 */
	private static final int calculateSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		final int nReqWidth = reqWidth < 0 ? 0 : reqWidth;
		final int nReqHeight = reqHeight < 0 ? 0 : reqHeight;
		int inSampleSize = 1;
	
		if (height > nReqHeight || width > nReqWidth) {
			final int heightRatio = nReqHeight == 0 ? 0 : Math.round((float) height / (float) nReqHeight);
			final int widthRatio = nReqWidth == 0 ? 0 : Math.round((float) width / (float) nReqWidth);
	
			// the larger ratio wins
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
	
			// Both ratios are 0 when both requests are zero, so the clamp makes such an image
			// decode at full size.
			if (inSampleSize < 1) {
				inSampleSize = 1;
			}
		}
	
		return inSampleSize;
	}

	public static final Bitmap decodeResource(final Context ctx, final int resId, final int width, final int height) {
		return decodeStream(FileUtils.openRawResource(ctx, resId), width, height);
	}

	public static final Bitmap decodeFile(final File file, final int width, final int height) {
		if (file == null || file.isDirectory()) {
			if (Logger.enabled && file != null) {
				Logger.error(BitmapUtils.class, "File " + file.getAbsolutePath() + " is no valid image name!");
			}
			return null;
		}
		return decodeFileByPath(file.getAbsolutePath(), width, height);
	}

	/**
	 * Before layout a view reports zero width and height, so the image then decodes at full size.
	 */
	public static final Bitmap decodeFileForView(final File file, final ImageView targetView) {
		if (targetView != null) {
			return decodeFile(file, targetView.getWidth(), targetView.getHeight());
		}
		return null;
	}

	public static final Bitmap decodeStream(final InputStream is, final int reqWidth, final int reqHeight) {
		if (is != null) {
			final BitmapFactory.Options options = createBoundsOptions();
	
			// The bounds pass consumes bytes. The stream is marked before it and rewound after it.
			final InputStream in = is.markSupported() ? is : new BufferedInputStream(is);
			// A read limit of Integer.MAX_VALUE keeps the mark valid however many bytes the bounds
			// pass reads.
			in.mark(Integer.MAX_VALUE);
			BitmapFactory.decodeStream(in, null, options); // reads the bounds only
	
			applySampleSize(options, reqWidth, reqHeight);
	
			try {
				// If the rewind fails, the error is only logged and the second decode reads on
				// from the current position.
				in.reset();
			} catch (final IOException e) {
				Logger.logException(TAG, e, false);
			}
	
			final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			// Closing the wrapper also closes the caller's stream, so callers must not reuse it.
			StreamUtils.closeQuietly((Closeable) in);
			return bitmap;
		}
		return null;
	}

	public static final Bitmap decodeFileByPath(final String path, final int reqWidth, final int reqHeight) {
		if (path != null) {
			final BitmapFactory.Options options = createBoundsOptions();
	
			BitmapFactory.decodeFile(path, options); // reads the bounds only
	
			applySampleSize(options, reqWidth, reqHeight);
	
			return BitmapFactory.decodeFile(path, options);
		}
		return null;
	}

	private static final BitmapFactory.Options createBoundsOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // inside this options, returns nothing, but the bounds of the image
		return options;
	}

	/**
	 * Walks the tree depth-first and clears each background drawable's callback. For view groups
	 * it then removes all children and the background.
	 */
	public static final void recycleView(final View view) {
		if (view == null) {
			return;
		}

		final Drawable d = view.getBackground();
		if (d != null) {
			d.setCallback(null);
		}

		if (view instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) view;
			int i = 0;
			for (final int leni = vg.getChildCount(); i < leni; i++) {
				recycleView(vg.getChildAt(i));
			}

			vg.removeAllViews();
			view.setBackgroundDrawable(null);
		}
	}

	/**
	 * Must run after the bounds pass, because it reads outWidth and outHeight. It turns the same
	 * options object into settings for the real decode.
	 */
	private static final void applySampleSize(final BitmapFactory.Options options, final int desiredWidth, final int desiredHeight) {
		// compress the image to the requested size
		options.inSampleSize = calculateSampleSize(options, desiredWidth, desiredHeight);

		options.inJustDecodeBounds = false; // now we want to return the bitmap

		/* BitmapFactory applies automatic scaling based on the pixel density of your display. */
		options.inScaled = true; // will scale the bitmap during the decode
	}
}
