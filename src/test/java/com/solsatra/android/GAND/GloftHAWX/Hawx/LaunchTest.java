/*
 * Follows the app from the splash to the installer running on its own thread, then checks a second
 * start while the game is already running. The first test builds the installer from the intent the
 * splash started, so the installer starts its own loop. waitFor then polls the shared static
 * mState while idling the main looper. LicenceServer answers the licence check, and that run ends
 * at the piracy error.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends InstallerTestBase
{
	@Test
	public void splashOpensTheInstallerWhichReachesItsFirstScreen() throws Exception
	{
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The splash starts nothing until the main looper's clock has moved 5 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameInstaller.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		LicenceServer licence = new LicenceServer();
		try
		{
			// With threaded set, tap sends only the touch, because the installer's own thread runs
			// the frames.
			threaded = true;
			// setUp left sbStarted false, so building the activity from the splash's intent makes
			// it start its own thread and set the flag.
			installer = Robolectric.buildActivity(GameInstaller.class, next).setup().get();
			assertTrue(GameInstaller.sbStarted);
			waitFor(GameInstaller.STATE_PIRACY_ERROR);
			assertEquals(text(R.string.SERVER_VALIDATE_REQUIRED).replace("#", "Hawx"), GameInstaller.mTitleString);

			tapSingle();
			waitFor(GameInstaller.STATE_FINALIZE);
			// Finishing happens on the installer's thread after FINALIZE, so this polls up to 100
			// times 20 ms, two seconds in all.
			for (int i = 0; i < 100 && !installer.isFinishing(); i++)
				Thread.sleep(20);
			assertTrue(installer.isFinishing());
			assertFalse(GameInstaller.launchGame);
			assertNull(shadowOf(installer).getNextStartedActivity());
		}
		finally
		{
			licence.stop();
		}
	}

	@Test
	public void secondStartWhileTheGameRunsResumesIt()
	{
		// With sbStarted true no thread starts, so run() is called directly; a live
		// Hawx.m_sInstance makes it start Hawx with StartBy "Resume".
		GameInstaller.sbStarted = true;
		Hawx.m_sInstance = Robolectric.buildActivity(Hawx.class).setup().get();
		startInstaller().run();
		Intent game = shadowOf(installer).getNextStartedActivity();
		assertEquals(Hawx.class.getName(), game.getComponent().getClassName());
		assertEquals("Resume", game.getStringExtra("StartBy"));
	}
}
