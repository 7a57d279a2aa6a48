/*
 * Checks what the installer does with data already on the phone and with too little free space.
 * One test runs a single installer pass with every file present and expects the game to start at
 * once. The other shrinks the free space to make the loop stop on an error screen, then raises it
 * again before retrying.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest extends InstallerTestBase
{
	@Test
	public void allFilesPresentAndLicensedStartsTheGameAtOnce() throws Exception
	{
		startInstaller();
		dataFiles();
		// With sbStarted true no thread starts, so one direct run() sees every file present and
		// starts Hawx with StartBy "GameInstaller", then finishes.
		installer.run();
		Intent game = shadowOf(installer).getNextStartedActivity();
		assertEquals(Hawx.class.getName(), game.getComponent().getClassName());
		assertEquals("GameInstaller", game.getStringExtra("StartBy"));
		assertTrue(installer.isFinishing());
	}

	@Test
	public void tooLittleSpaceAsksForTheMegabytesNeededAndRetries() throws Exception
	{
		Phone.setFreeSpace(10);
		behindLicence();
		dataFiles(2);
		serve();
		runUntil(GameInstaller.STATE_SOLVE_ERROR);
		// The $ in the message becomes "38", the megabytes asked for when file 2 is missing and 10
		// MB are free.
		assertEquals(installer.getString(R.string.DOWNLOAD_NO_EXTERNAL_STORAGE).replace("$", "38"), GameInstaller.mTitleString);

		tapYes();
		// Retrying while space is still short stays on the error, and only once the space is back
		// does it return to the question.
		assertEquals(GameInstaller.STATE_SOLVE_ERROR, GameInstaller.mState);
		Phone.setFreeSpace(2048);
		tapYes();
		assertEquals(GameInstaller.STATE_DOWNLOAD_FILES_QUESTION, GameInstaller.mState);
		assertEquals(installer.getString(R.string.DOWNLOAD_FILES), GameInstaller.mTitleString);
	}
}
