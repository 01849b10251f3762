package com.ua.zenvenix;

import android.util.Log;

/**
 * One tag for everything the library logs, so its lines can be filtered out of logcat.
 */
public final class UaLog {

	private static final String TAG = "UaLog";

	private UaLog() {
	}

	public static void error(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
