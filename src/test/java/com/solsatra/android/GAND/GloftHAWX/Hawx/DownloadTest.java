/*
 * Runs the installer with three data files missing, answers yes to the download question and
 * follows the transfer to the end. It checks the titles and the written files, then taps and
 * checks the game is launched.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends InstallerTestBase
{
	/** Arial.ttf, E_HX_M01_HW1_0016_01.ogg and E_HX_M01_HW1_0023_01.ogg: 2,124,351 bytes. */
	static final int[] MISSING = { 1, 5, 7 };

	@Test
	public void yesDownloadsTheMissingFilesThenATapStartsTheGame() throws Exception
	{
		// The data folder and server are ready before the installer thread starts.
		dataFiles(MISSING);
		serve();
		startInstallerThread();
		waitFor(GameInstaller.STATE_DOWNLOAD_FILES_QUESTION);
		tapYes();
		waitFor(GameInstaller.STATE_DOWNLOAD_FILES);
		// The download title puts the size (2MB here) for % and the connection (Wi-Fi) for @.
		assertEquals(installer.getString(R.string.DOWNLOADING).replace("%", "2MB").replace("@", "Wi-Fi"), GameInstaller.mTitleString);

		int first = -1;
		int last = 0;
		// Samples the counter while the download runs, up to 500 rounds about 10 ms apart. It must
		// never go down, and the first non-zero value is kept.
		for (int i = 0; i < 500 && GameInstaller.mState == GameInstaller.STATE_DOWNLOAD_FILES; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			int downloaded = GameInstaller.m_iDownloaded;
			assertTrue(downloaded >= last);
			if (first < 0 && downloaded > 0)
				first = downloaded;
			last = downloaded;
			Thread.sleep(10);
		}
		waitFor(GameInstaller.STATE_DOWNLOAD_FILES_SUCCESFUL);
		// A first reading below the total shows progress was reported before the end.
		assertTrue(first < GameInstaller.m_iTotalDownload);
		// The final count is the three files' sizes added up.
		assertEquals(2124351, GameInstaller.m_iDownloaded);
		assertEquals(installer.getString(R.string.DOWNLOADING_DOWNLOAD_SUCCES), GameInstaller.mTitleString);
		for (int i : MISSING)
			assertArrayEquals(ContentServer.content(table.mResourcesFiles[i], table.mResourcesFilesSize[i]),
					Files.readAllBytes(new File(GameInstaller.DATA_PATH + table.mResourcesFiles[i]).toPath()));

		// A tap on the success screen leads the installer to STATE_FINALIZE.
		tap(400, 240);
		waitFor(GameInstaller.STATE_FINALIZE);
		Intent game = null;
		// The game's intent may appear a little later, so this polls up to 100 times, 20 ms apart.
		for (int i = 0; i < 100 && game == null; i++, Thread.sleep(20))
			game = shadowOf(installer).getNextStartedActivity();
		assertEquals(Hawx.class.getName(), game.getComponent().getClassName());
		assertEquals("GameInstaller", game.getStringExtra("StartBy"));
	}
}
