/*
 * Static helpers that pass a tag and message straight to the matching android.util.Log level.
 */
package cn.valsaro.libraries.log;

import android.util.Log;

public class LogUtils {

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

}
