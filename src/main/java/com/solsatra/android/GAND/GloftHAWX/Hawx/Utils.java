package com.solsatra.android.GAND.GloftHAWX.Hawx;

import java.util.HashMap;

/**
 * Named timers: endTimer logs the time since initTimer was called with the same name.
 */
public class Utils {

	private static HashMap<String, Long> mTimers = new HashMap<String, Long>();

	public static synchronized void initTimer(String name)
	{
		// Calling again with the same name restarts that timer.
		mTimers.put(name, System.currentTimeMillis());
	}

	public static synchronized void endTimer(String name)
	{
		// An unknown name, or one already ended, logs nothing.
		Long start = mTimers.remove(name);
		if (start != null)
			GLDebug.debugMessage(GLDebug.LOG_DEBUG, "Timer", name + ": " + (System.currentTimeMillis() - start) + " ms");
	}
}
