/*
 * Robolectric tests of the installer's download error screen, built on InstallerTestBase's
 * helpers. Each reaches the download question, takes the content server away, checks the title
 * shown in STATE_ERROR and what the answer then does.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadErrorsTest extends InstallerTestBase
{
	@Test
	public void missingPackShowsTheErrorAndNoEnds() throws Exception
	{
		question();
		content.stop();
		// The same files served under another path leave the pack the installer asks for missing.
		content = new ContentServer("http://127.0.0.1:18080/hawx/other.pack", table.mResourcesFiles, table.mResourcesFilesSize);
		tapYes();
		runUntil(GameInstaller.STATE_ERROR);
		assertEquals(text(R.string.DOWNLOADING_ERROR_RETRY), GameInstaller.mTitleString);
		// Answering no on this error goes to STATE_FINALIZE without launching the game.
		tapNo();
		assertEquals(GameInstaller.STATE_FINALIZE, GameInstaller.mState);
		assertFalse(GameInstaller.launchGame);
	}

	@Test
	public void serverDownShowsTheErrorAndRetryDownloadsOnceItIsBack() throws Exception
	{
		question();
		tapYes();
		// Stopping after the yes makes the download itself find no server.
		content.stop();
		runUntil(GameInstaller.STATE_ERROR);
		assertEquals(text(R.string.DOWNLOAD_NO_NETWORK), GameInstaller.mTitleString);
		// Starting the server again lets the yes on the error screen download straight away.
		serve();
		tapYes();
		assertEquals(GameInstaller.STATE_DOWNLOAD_FILES, GameInstaller.mState);
		runUntil(GameInstaller.STATE_DOWNLOAD_FILES_SUCCESFUL);
		// Arial.ttf arrives whole, byte for byte what the server sends for that name and size.
		assertArrayEquals(ContentServer.content("Arial.ttf", 2082256),
				Files.readAllBytes(new File(GameInstaller.DATA_PATH + "Arial.ttf").toPath()));
	}
}
