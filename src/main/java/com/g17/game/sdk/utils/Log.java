/*
 * Wraps android.util.Log so that each message starts with the calling class, method, file and
 * line, read from the current stack. Every d, i, w, e and v overload checks the shared isEnable
 * flag, builds the text through buildMessage, then hands it to the android.util.Log call of the
 * same priority. Overloads without a tag argument log under the static TAG. The path setters build
 * a timestamped file name from a directory, base name and suffix, store it and make sure its
 * parent directory exists; within this class the stored path and policy are only read back by
 * getPath and getPolicy.
 */
package com.g17.game.sdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class Log {
	/**
	 * The private constructor prevents instances, so all state here is static and shared by every
	 * caller in the process.
	 */
	private Log() {
	}

	/**
	 * Checked first by every priority overload; while false they return before buildMessage, so no
	 * stack walk or string building happens.
	 */
	protected static boolean isEnable = true;

	public static final String DEBUG = "DEBUG";
	public static final String INFO = "INFO";
	public static final String ERROR = "ERROR";
	public static final String WARN = "WARN";
	public static final String VERBOSE = "VERBOSE";

	/**
	 * Produces dash-separated year, month, day, hour, minute and second with no spaces or colons,
	 * so the result can go straight into a file name.
	 */
	private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

	/**
	 * Evaluated once when the class loads; only setPath(String, String, String) replaces it, and
	 * only with a non-empty argument.
	 */
	protected static String logDirPath = Environment.getExternalStorageDirectory().getPath() + "/easyshop/shop";
	protected static String logFileBaseName = "game-debug";
	protected static String logFileSuffix = "log";

	/**
	 * Values stored by setPolicy and returned by getPolicy; LOG_NONE_TO_FILE is the default.
	 */
	public static final int LOG_NONE_TO_FILE = 0;
	public static final int LOG_WARN_TO_FILE = 1;
	public static final int LOG_ERROR_TO_FILE = 2;
	public static final int LOG_ALL_TO_FILE = 3;

	protected static int policy = LOG_NONE_TO_FILE;
	/**
	 * Public and mutable; the overloads without a tag argument use its current value, which starts
	 * as "DEBUG".
	 */
	public static String TAG = DEBUG;

	protected static String buildMessage(String level, String tag, String msg, Throwable thr) {
		// index 2 is the caller of the public logging method
		StackTraceElement elem = new Throwable().fillInStackTrace().getStackTrace()[2];

		StringBuffer sb = new StringBuffer();
		sb.append(elem.getClassName());
		sb.append(".");
		sb.append(elem.getMethodName());
		sb.append("( ");
		sb.append(elem.getFileName());
		sb.append(": ");
		sb.append(elem.getLineNumber());
		sb.append(")");
		sb.append(" : \n");
		sb.append(msg);
		// Only when a throwable is given; w(Throwable) passes an empty msg, so its text is just
		// the caller header followed by the stack trace.
		if (thr != null) {
			sb.append(System.getProperty("line.separator"));
			sb.append(getStackTraceString(thr));
		}

		return sb.toString();
	}

	/**
	 * Overloads without a tag log under TAG; the ones taking a tag pass it to android.util.Log as
	 * the logcat tag.
	 */
	public static void d(String msg) {
		if (isEnable) {
			android.util.Log.d(TAG, buildMessage(DEBUG, TAG, msg, null));
		}
	}

	public static void d(String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.d(TAG, buildMessage(DEBUG, TAG, msg, tr), tr);
		}
	}

	public static void d(String tag, String msg) {
		if (isEnable) {
			android.util.Log.d(tag, buildMessage(DEBUG, TAG, msg, null));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.d(tag, buildMessage(DEBUG, TAG, msg, tr), tr);
		}
	}

	public static void e(String msg) {
		if (isEnable) {
			android.util.Log.e(TAG, buildMessage(ERROR, TAG, msg, null));
		}
	}

	public static void e(String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.e(TAG, buildMessage(ERROR, TAG, msg, tr), tr);
		}
	}

	public static void e(String tag, String msg) {
		if (isEnable) {
			android.util.Log.e(tag, buildMessage(ERROR, TAG, msg, null));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.e(tag, buildMessage(ERROR, TAG, msg, tr), tr);
		}
	}

	public static ExecutorService getExecutor() {
		return null;
	}

	public static String getPath() {
		return path;
	}

	public static int getPolicy() {
		return policy;
	}

	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}

	public static String getTag() {
		return TAG;
	}

	public static void i(String msg) {

		if (isEnable) {
			android.util.Log.i(TAG, buildMessage(INFO, TAG, msg, null));
		}

	}

	public static void i(String msg, Throwable tr) {

		if (isEnable) {
			android.util.Log.i(TAG, buildMessage(INFO, TAG, msg, tr), tr);
		}

	}

	public static void i(String tag, String msg) {

		if (isEnable) {
			android.util.Log.i(tag, buildMessage(INFO, TAG, msg, null));
		}

	}

	public static void i(String tag, String msg, Throwable tr) {

		if (isEnable) {
			android.util.Log.i(tag, buildMessage(INFO, TAG, msg, tr), tr);
		}

	}

	public static boolean isEnabled() {
		return isEnable;
	}

	/**
	 * isLoggable and println go straight to android.util.Log, so they ignore isEnable and add no
	 * caller header.
	 */
	public static boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}

	public static int println(int priority, String tag, String msg) {
		return android.util.Log.println(priority, tag, msg);
	}

	public static void setEnabled(boolean enabled) {
		Log.isEnable = enabled;
	}

	public static void setExecutor(ExecutorService executorservice) {
	}

	/**
	 * Empty until setPath is called.
	 */
	protected static String path = "";

	/**
	 * Only the parent directory is created here; the file itself is never opened or created by
	 * this class.
	 */
	public static void setPath(String path) {
		Log.path = path;
		createLogDir(path);
	}

	/**
	 * Empty or null arguments keep the previous static value, so setPath("/sdcard/logs", "", null)
	 * with the defaults gives "/sdcard/logs/game-debug-<timestamp>.log". Values that are set
	 * persist for later calls.
	 */
	public static void setPath(String logDirPath, String logFileBaseName,
			String logFileSuffix) {
		if (!TextUtils.isEmpty(logDirPath)) {
			Log.logDirPath = logDirPath;
		}
		if (!TextUtils.isEmpty(logFileBaseName)) {
			Log.logFileBaseName = logFileBaseName;
		}
		if (!TextUtils.isEmpty(logFileSuffix)) {
			Log.logFileSuffix = logFileSuffix;
		}
		Date date = new Date();
		String timeStamp = df.format(date);
		StringBuffer sb = new StringBuffer();
		sb.append(Log.logDirPath);
		// Adds the separator only when missing, so a directory given with or without a trailing
		// slash yields the same path.
		if (!Log.logDirPath.endsWith("/")) {
			sb.append("/");
		}
		sb.append(Log.logFileBaseName);
		sb.append("-");
		sb.append(timeStamp);
		sb.append(".");
		sb.append(Log.logFileSuffix);

		setPath(sb.toString());
	}

	public static void setPolicy(int policy) {
		Log.policy = policy;
	}

	public static void setTag(String tag) {
		TAG = tag;
	}

	/**
	 * An empty path is logged and ignored. A failed mkdirs is only logged and never thrown, so
	 * callers cannot tell whether the directory exists.
	 */
	private static void createLogDir(String path) {
		if (TextUtils.isEmpty(path)) {

			android.util.Log.e("Error", "The path is not valid.");

		} else {
			// Making the path absolute gives a bare name such as "a.log" a real parent directory;
			// otherwise getParentFile would return null.
			File file = new File(path).getAbsoluteFile();
			if (!file.getParentFile().exists()) {
				if (!file.getParentFile().mkdirs()) {

					android.util.Log.e("Error", "The Log Dir can not be created!");

				} else {

					android.util.Log.i("Success", "The Log Dir was successfully created! -"
							+ file.getParent());

				}
			}
		}
	}

	public static void v(String msg) {
		if (isEnable) {
			android.util.Log.v(TAG, buildMessage(VERBOSE, TAG, msg, null));
		}
	}

	public static void v(String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.v(TAG, buildMessage(VERBOSE, TAG, msg, tr), tr);
		}
	}

	public static void v(String tag, String msg) {
		if (isEnable) {
			android.util.Log.v(tag, buildMessage(VERBOSE, TAG, msg, null));
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.v(tag, buildMessage(VERBOSE, TAG, msg, tr), tr);
		}
	}

	public static void w(String msg) {
		if (isEnable) {
			android.util.Log.w(TAG, buildMessage(WARN, TAG, msg, null));
		}
	}

	public static void w(String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.w(TAG, buildMessage(WARN, TAG, msg, tr), tr);
		}
	}

	public static void w(String tag, String msg) {
		if (isEnable) {
			android.util.Log.w(tag, buildMessage(WARN, TAG, msg, null));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (isEnable) {
			android.util.Log.w(tag, buildMessage(WARN, TAG, msg, tr), tr);
		}
	}

	/**
	 * Logs only the throwable's trace under TAG, with an empty message after the caller header.
	 */
	public static void w(Throwable tr) {
		if (isEnable) {
			android.util.Log.w(TAG, buildMessage(WARN, TAG, "", tr), tr);
		}
	}

}
