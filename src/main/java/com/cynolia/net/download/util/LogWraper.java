/*
 * Passes download-module messages to Android's Log; String.valueOf turns a null message into
 * "null", and printStackTrace logs under the fixed TAG.
 */
package com.cynolia.net.download.util;

import android.util.Log;

/**
 * Logging of the download module.
 */
public final class LogWraper {

	private static final String TAG = "RxDownload";

	private LogWraper() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}
}
