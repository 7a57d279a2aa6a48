package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.net.ConnectivityManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game activity after the installer has run, and what reached the engine stand-ins. */
public abstract class GameTestBase
{
	/**
	 * Set by startGame.
	 */
	ActivityController<Hawx> controller;
	Hawx game;

	@Before
	public void setUpPhone()
	{
		Phone.setUp(2048, ConnectivityManager.TYPE_WIFI);
		// These statics outlive the activity between tests in one JVM, so the last test's instance
		// and video state are cleared.
		Hawx.m_sInstance = null;
		GLMediaPlayer.VideoLogoPlaying = false;
		GLMediaPlayer.m_CurrentPosition = 0;
		GLMediaPlayer.str_LastVideo = "";
	}

	Hawx startGame()
	{
		// Marks the installer as done so Hawx starts the engine instead of redirecting.
		GameInstaller.sbStarted = true;
		controller = Robolectric.buildActivity(Hawx.class).setup();
		game = controller.get();
		// Drops start-up log lines so calls sees only what the test triggers.
		ShadowLog.clear();
		return game;
	}

	/** The calls that reached one engine library, in order, and forgets them. */
	static List<String> calls(String library)
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(library))
			calls.add(item.msg);
		// Clearing here means each assertion sees only the calls made since the previous one.
		ShadowLog.clear();
		return calls;
	}
}
