/*
 * Keeps one process-wide helper that holds the application context and a cached copy of the
 * default display's metrics, and also offers static layout-param and status-bar helpers.
 * initUIUtil must run before getInstance, which otherwise returns null; it builds the instance
 * once and fills the metrics on the first call. The pixel, density and screen-size conversions all
 * read that shared DisplayMetrics. The update variants of getScreenWidth and getScreenHeight
 * refresh it in place for every caller. Time formatting and the captcha check do not depend on the
 * metrics.
 */
package com.g17.game.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.g17.game.sdk.widget.SDKCommonCaptcha;

import java.lang.reflect.Field;

public class UIUtil {
	private static UIUtil instance = null;
	private Context app = null;
	private final DisplayMetrics mDisplayMetrics;
	/**
	 * Guards init so repeated initUIUtil calls do not query the display again; after that, only
	 * the update getters refresh the metrics.
	 */
	private boolean inited = false;

	private UIUtil(Context context) {
		this.app = context;
		mDisplayMetrics = new DisplayMetrics();
	}

	public static final FrameLayout.LayoutParams createLayoutParams(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}

	public static final FrameLayout.LayoutParams createMatchParams() {
		return createLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	public static final FrameLayout.LayoutParams createMatchWrapParams() {
		return createLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	public static final FrameLayout.LayoutParams createWrapMatchParams() {
		return createLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	public static final FrameLayout.LayoutParams createWrapParams() {
		return createLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	public static UIUtil getInstance() {
		return instance;
	}


	/**
	 * Returns 0 when the internal dimension class or field cannot be read, so callers should treat
	 * 0 as an unknown height.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// read the system status bar dimension id via reflection
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
			return statusBarHeight;
		} catch (Exception e1) {
			e1.printStackTrace();
			return statusBarHeight;
		}
	}

	public static void initUIUtil(Context context) {
		// Stores the application context rather than the passed one, and a later call with another
		// context keeps the first instance.
		if (instance == null) instance = new UIUtil(context.getApplicationContext());
		instance.init();
	}

	private void init() {
		if (!inited) {
			((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDisplayMetrics);
			inited = true;
		}
	}

	public Context getApp() {
		return this.app;
	}

	public float getDensity() {
		return mDisplayMetrics.density;
	}

	/**
	 * Resolves a dimension resource through Resources, independent of the cached metrics.
	 */
	public int getDipToPx(int dimenId) {
		return app.getResources().getDimensionPixelSize(dimenId);
	}

	public DisplayMetrics getDisplayMetrics() {
		return mDisplayMetrics;
	}

	public int getPx(int dipValue) {
		// Adds 0.5 before truncating so the value rounds: density 1.5 and 15 dip gives 22.5 + 0.5,
		// so 23 px.
		return (int) (mDisplayMetrics.density * dipValue + 0.5F);
	}

	public float getTextSizeAjustDensity(float f) {
		// Non-positive sizes fall back to 15; at density 2.0 that becomes 15 × 1.9 = 28.5.
		if (f <= 0)
			f = 15;
		return (float) (f * (getDensity() - 0.1));
	}

	public int getScreenHeight() {
		return this.mDisplayMetrics.heightPixels;
	}

	public int getScreenHeight(boolean update) {
		// Refreshes the shared metrics in place, so every later getter sees the new values, for
		// example after a rotation.
		if (update) ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.heightPixels;
	}

	public int getScreenWidth() {
		return mDisplayMetrics.widthPixels;
	}

	public int getScreenWidth(boolean update) {
		if (update) ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.widthPixels;
	}

	/**
	 * Minutes are not wrapped at an hour: 125 gives 02:05 and 3700 gives 61:40.
	 */
	public String makeTimeString(int seconds) {
		StringBuffer sb = new StringBuffer();
		int minutes = seconds / 60;
		String minutesPad = "";
		if (minutes < 10)
			minutesPad = "0";
		sb.append(minutesPad).append(minutes);
		sb.append(":");
		int remainingSeconds = seconds % 60;
		String secondsPad = "";
		if (remainingSeconds < 10)
			secondsPad = "0";
		sb.append(secondsPad).append(remainingSeconds);
		return sb.toString();
	}

	public String makeTimeString(long millis) {
		int seconds = (int) (millis / 1000);
		System.out.println(seconds);
		return makeTimeString(seconds);
	}

	public int px2Dip(float pxValue) {
		// Rounds the same way as getPx: 45 px at density 1.5 gives 30 + 0.5, so 30 dip.
		return (int) (pxValue / mDisplayMetrics.density + 0.5F);
	}

	/**
	 * Unlike makeTimeString, this drops whole hours: 3,700,000 ms is 3700 s, and minute 61 % 60 =
	 * 1, giving 01:40.
	 */
	public String toTime(int millisecond) {
		int second = millisecond / 1000;
		int minute = second / 60 % 60;
		second %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * True only when the captcha is shown and its input is empty; a hidden captcha never counts as
	 * invalid.
	 */
	public static boolean checkForCaptchaInvalid(SDKCommonCaptcha cCaptcha) {
		return cCaptcha.getVisibility() == View.VISIBLE &&
				TextUtils.isEmpty(cCaptcha.getUserCaptchaInput());
	}
}
