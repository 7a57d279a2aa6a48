/*
 * Covers the licence check that the installer runs after STATE_LANGUAGE_SELECTION: a refusal from
 * the server, a licence file bound to another device, and free tries counted when no server
 * answers. setUp deletes both licence files, so each test starts without them unless it writes one
 * through EncryptFile.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest extends InstallerTestBase
{
	void checkLicence()
	{
		startInstaller();
		GameInstaller.mState = GameInstaller.STATE_LANGUAGE_SELECTION;
	}

	@Test
	public void refusedLicenceShowsTheErrorWhoseOkEndsTheInstaller() throws Exception
	{
		LicenceServer licence = new LicenceServer();
		try
		{
			checkLicence();
			// All data files are written, so only the licence can stop the launch.
			dataFiles();
			runUntil(GameInstaller.STATE_PIRACY_ERROR);
		}
		finally
		{
			licence.stop();
		}
		// The request carries an empty key and this phone's device id.
		assertTrue(licence.lastRequest.endsWith("validate_key.php?key=&product=1053&imei=" + Phone.DEVICE_ID));
		assertEquals(installer.getString(R.string.SERVER_VALIDATE_REQUIRED).replace("#", "Hawx"), GameInstaller.mTitleString);
		tapSingle();
		assertEquals(GameInstaller.STATE_FINALIZE, GameInstaller.mState);
		assertFalse(GameInstaller.launchGame);
	}

	@Test
	public void licenceFileOfAnotherDeviceIsInvalid() throws Exception
	{
		new EncryptFile(RMS + "drwmfl.bin").write("490154203237518".getBytes());
		checkLicence();
		runUntil(GameInstaller.STATE_PIRACY_ERROR);
		assertEquals(installer.getString(R.string.INVALID_LICENSE).replace("#", "Hawx"), GameInstaller.mTitleString);
	}

	@Test
	public void unreachableServerGivesFreeTriesThatTheFileCounts() throws Exception
	{
		// Both launches run inside one test with no server, so armdkf.bin survives between them
		// and its decrypted byte 12 reads 1, then 2.
		for (int launch = 1; launch <= 2; launch++)
		{
			checkLicence();
			runUntil(GameInstaller.STATE_DOWNLOAD_FILES_QUESTION);
			byte[] free = new byte[512];
			new EncryptFile(RMS + "armdkf.bin").read(free);
			assertEquals(launch, free[12]);
		}
	}
}
