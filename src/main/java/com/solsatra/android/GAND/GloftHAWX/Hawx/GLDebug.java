package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.util.Log;

/**
 * Thin wrapper over the platform log with numbered levels.
 */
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
	 * Modes outside 0 to 4 log nothing.
	 */
	public static void debugMessage(int mode, String TAG, String message) {
		switch (mode) {
		case 0: Log.d(TAG, message); break;
		case 1: Log.i(TAG, message); break;
		case 2: Log.w(TAG, message); break;
		case 3: Log.e(TAG, message); break;
		case 4: Log.v(TAG, message); break;
		}
	}
}
