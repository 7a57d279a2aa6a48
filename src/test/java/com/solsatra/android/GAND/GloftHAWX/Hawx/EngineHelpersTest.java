/*
 * Checks the static helpers that Hawx and GameRenderer offer the engine against a running game. It
 * covers Wi-Fi switching, opening the browser, going home or to the background, starting GLiveMain
 * and exiting. It also checks the language codes each side uses and the external storage path.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest extends GameTestBase
{
	@Test
	public void helpersDriveWifiBrowserHomeBackgroundAndExit()
	{
		startGame();
		Hawx.enableWifi(0);
		assertEquals(0, Hawx.isWifiEnabled());
		Hawx.enableWifi(1);
		assertEquals(1, Hawx.isWifiEnabled());

		// Empty and null addresses start nothing.
		Hawx.openBrowser("");
		Hawx.openBrowser(null);
		assertNull(shadowOf(game).getNextStartedActivity());
		Hawx.openBrowser("http://example.com/hawx");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/hawx", browser.getDataString());

		// Pause starts the home screen.
		Hawx.Pause();
		Intent home = shadowOf(game).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		Hawx.sendAppToBackground();
		assertTrue(shadowOf(game).isTaskMovedToBack());

		Hawx.launchGLLive();
		Intent live = shadowOf(game).getNextStartedActivity();
		assertEquals(GLiveMain.class.getName(), live.getComponent().getClassName());
		assertEquals(0, live.getIntExtra("language", -1));
		assertEquals("24749", live.getStringExtra("gginame"));

		// Exit finishes the activity and clears the static instance. The controller is then taken
		// down to destroy by hand.
		Hawx.Exit();
		assertTrue(game.isFinishing());
		assertNull(Hawx.m_sInstance);
		controller.pause().stop().destroy();
	}

	@Test
	public void languagesMapToTheEnginesCodes()
	{
		String[] tags = { "en", "fr", "de", "it", "es", "ja", "pt", "ru" };
		// Russian falls back to 0 like English for the game. The renderer uses another numbering,
		// where Portuguese and Russian both give 1.
		int[] game = { 0, 1, 2, 3, 4, 5, 6, 0 };
		int[] renderer = { 1, 2, 5, 3, 4, 6, 1, 1 };
		// The default locale is process-wide, so it is restored even when an assertion fails.
		Locale before = Locale.getDefault();
		try
		{
			for (int i = 0; i < tags.length; i++)
			{
				Locale.setDefault(new Locale(tags[i]));
				assertEquals(tags[i], game[i], Hawx.GetPhoneLanguage());
				assertEquals(tags[i], renderer[i], GameRenderer.GetPhoneLanguage());
			}
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void appPathIsTheGameFolderOnExternalStorage()
	{
		// GetAppPath returns bytes, so the expected path is compared as bytes.
		assertArrayEquals((Environment.getExternalStorageDirectory().getPath() + "/solsatra/games/hawx/").getBytes(),
				GameRenderer.GetAppPath());
	}
}
