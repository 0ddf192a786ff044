/*
 * Reshapes bitmaps for display: circular crop, rounded corners, fitted scaling and a separable box
 * blur. Both masking methods draw the shape first and then draw the image with SRC_IN, so only
 * pixels inside the shape survive. fastblur copies the pixels to an array, blurs rows and then
 * columns with blurLines, and writes the result back.
 */
package com.g17.game.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtil {

	public enum ScalingLogic {
		/** Scaled to fit inside the given size, keeping the aspect ratio. */
		FIT
	}

	/**
	 * The centre square of the bitmap, cut to a circle.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Example: a 200x100 bitmap gives size 100, left 50 and top 0, so the middle 100x100
		// square is used.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle must be drawn before the xfermode is set; drawn after it, SRC_IN would find
		// no mask and the output would stay empty.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static Bitmap toRoundCornerBitmap(Bitmap bitmap, int roundPixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Same mask-then-SRC_IN order as the circle; the output keeps the source's full size.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		// The smaller ratio keeps the aspect ratio inside the box: 400x200 into 100x100 gives
		// scale 0.25 and a 100x50 result.
		float scale = Math.min((float) dstWidth / bitmap.getWidth(), (float) dstHeight / bitmap.getHeight());
		// The minimum of 1 stops a very thin image from rounding to a zero size, which
		// createScaledBitmap rejects.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Box blur over radius pixels, across then down. With canReuseInBitmap a mutable bitmap is
	 * blurred in place; otherwise a blurred copy is returned.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// Only a mutable bitmap can take setPixels, so without reuse, or with an immutable input,
		// a mutable ARGB_8888 copy is blurred instead.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Row pass: pixels 1 apart on a line, lines w apart.
		blurLines(pixels, w, h, 1, w, radius);
		blurLines(pixels, h, w, w, 1, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel of each line with its neighbours within radius on that line.
	 */
	private static void blurLines(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
		// Each line is copied out first, so averages are taken over the original values and not
		// over ones this pass already wrote.
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = pixels[start + i * step];
			}
			for (int i = 0; i < length; i++) {
				// The window is cut at the edges, so fewer pixels are averaged there: with radius
				// 2, pixel 0 averages pixels 0 to 2.
				int from = Math.max(0, i - radius);
				int to = Math.min(length - 1, i + radius);
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = from; k <= to; k++) {
					// The unsigned shift keeps alpha in 0 to 255; a signed shift would spread the
					// sign bit of opaque pixels.
					a += line[k] >>> 24;
					r += (line[k] >> 16) & 0xff;
					g += (line[k] >> 8) & 0xff;
					b += line[k] & 0xff;
				}
				int n = to - from + 1;
				// Integer division rounds each channel down, and the results stay within 0 to 255.
				pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
