/*
 * Static helpers that pass a tag and message to android.util.Log: INFO always logs at info level,
 * and debugMessage picks the Log method from one of the five LOG_ codes.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.util.Log;

public class GLDebug {

	public static final boolean DEBUG = true;


	public static final int LOG_DEBUG = 0;
	public static final int LOG_INFO = 1;
	public static final int LOG_WARN = 2;
	public static final int LOG_ERROR = 3;
	public static final int LOG_VERBOSE = 4;

	public static void INFO(String TAG, String message) {
		Log.i(TAG, message);
	}

	/**
	 * Modes other than the LOG_ levels log nothing.
	 */
	public static void debugMessage(int mode, String TAG, String message) {
		// For example, mode 2 logs through Log.w.
		switch (mode) {
		case LOG_DEBUG: Log.d(TAG, message); break;
		case LOG_INFO: Log.i(TAG, message); break;
		case LOG_WARN: Log.w(TAG, message); break;
		case LOG_ERROR: Log.e(TAG, message); break;
		case LOG_VERBOSE: Log.v(TAG, message); break;
		}
	}
}
