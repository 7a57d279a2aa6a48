/*
 * Walks through the installer's answers when the download question meets different network
 * conditions: no Wi-Fi, mobile data, enabling Wi-Fi, waiting in the background, airplane mode, and
 * declining. Phone.setNetwork and ShadowSettings change the conditions between taps. Each tap
 * drives one frame, so the state and title are asserted right after it. One test hands control to
 * the installer's own scan thread and waits on it with waitFor.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class NetworkChoicesTest extends InstallerTestBase
{
	/**
	 * Reaches the no-Wi-Fi screen, whose three buttons the tests tap at x 115 (Wi-Fi), 315 (3G)
	 * and 515 (cancel), all on row 385.
	 */
	void noWifi() throws Exception
	{
		question();
		Phone.setNetwork(-1);
		tapYes();
		assertEquals(GameInstaller.STATE_NO_WIFI, GameInstaller.mState);
		assertEquals(text(R.string.DOWNLOAD_NO_WIFI), GameInstaller.mTitleString);
	}

	boolean wifiEnabled()
	{
		// Reads the shadowed WifiManager, which the installer switches on its way to Wi-Fi.
		return ((WifiManager) installer.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	@Test
	public void withoutWifiCancelEnds() throws Exception
	{
		noWifi();
		tap(515, 385);
		assertEquals(GameInstaller.STATE_FINALIZE, GameInstaller.mState);
		assertFalse(GameInstaller.launchGame);
	}

	@Test
	public void threeGConfirmsTheSizeThenDownloadsOverTheMobileNetwork() throws Exception
	{
		noWifi();
		tap(315, 385);
		assertEquals(GameInstaller.STATE_CONFIRM_3G, GameInstaller.mState);
		// The % in the message becomes the size text "1MB".
		assertEquals(text(R.string.DOWNLOAD_CONFIRM_3G).replace("%", "1MB"), GameInstaller.mTitleString);
		// The mobile network is set before Yes; without it, Yes leads to the no-data-connection
		// screen instead, as the next test shows.
		Phone.setNetwork(ConnectivityManager.TYPE_MOBILE);
		tapYes();
		assertEquals(GameInstaller.STATE_DOWNLOAD_FILES, GameInstaller.mState);
		assertEquals(text(R.string.DOWNLOADING).replace("%", "1MB").replace("@", text(R.string.CARRIER_NETWORK)), GameInstaller.mTitleString);
		// Downloading over the mobile network leaves Wi-Fi switched off.
		assertFalse(wifiEnabled());
		runUntil(GameInstaller.STATE_DOWNLOAD_FILES_SUCCESFUL);
	}

	@Test
	public void threeGWithoutDataConnectionSaysSo() throws Exception
	{
		noWifi();
		tap(315, 385);
		tapYes();
		assertEquals(GameInstaller.STATE_NO_DATA_CONNECTION_FOUND, GameInstaller.mState);
		assertEquals(text(R.string.DOWNLOAD_NO_DATA_NET), GameInstaller.mTitleString);
		tapNo();
		assertEquals(GameInstaller.STATE_FINALIZE, GameInstaller.mState);
	}

	@Test
	public void wifiTurnsWifiOnAndDownloadsOnceConnected() throws Exception
	{
		noWifi();
		tap(115, 385);
		assertEquals(GameInstaller.STATE_FIND_WIFI, GameInstaller.mState);
		assertEquals(text(R.string.DOWNLOAD_WAIT_WIFI), GameInstaller.mTitleString);
		// One frame after choosing Wi-Fi is enough for the installer to switch it on.
		frame();
		assertTrue(wifiEnabled());
		Phone.setNetwork(ConnectivityManager.TYPE_WIFI);
		runUntil(GameInstaller.STATE_DOWNLOAD_FILES);
		// The installer holds a Wi-Fi lock while the download runs.
		assertTrue(GameInstaller.mWifiLock.isHeld());
		assertEquals(text(R.string.DOWNLOADING).replace("%", "1MB").replace("@", text(R.string.WIFI)), GameInstaller.mTitleString);
	}

	@Test
	public void wifiThatMayNotBeTurnedOnSaysSoAndNoGoesBack() throws Exception
	{
		noWifi();
		// Denying the Wi-Fi state permission makes the enabling step fail on the next frame.
		shadowOf((WifiManager) installer.getSystemService(Context.WIFI_SERVICE)).setAccessWifiStatePermission(false);
		tap(115, 385);
		frame();
		assertEquals(GameInstaller.STATE_ERROR_WIFI_SECURITY, GameInstaller.mState);
		assertEquals(text(R.string.ERROR_WIFI_NOT_ENABLE), GameInstaller.mTitleString);
		tapNo();
		assertEquals(GameInstaller.STATE_NO_WIFI, GameInstaller.mState);
	}

	@Test
	public void noWifiFoundOffersToWaitInTheBackgroundThenDownloadsOnceItConnects() throws Exception
	{
		noWifi();
		tap(115, 385);
		// While no Wi-Fi connects, the loop eventually reaches the offer to wait.
		runUntil(GameInstaller.STATE_CONFIRM_WATTING_FOR_WIFI);
		assertEquals(text(R.string.NO_WIFI_DETECTED), GameInstaller.mTitleString);
		tapYes();
		assertEquals(GameInstaller.STATE_WATTING_FOR_WIFI, GameInstaller.mState);
		assertEquals(text(R.string.SEARCHING_WIFI), GameInstaller.mTitleString);
		// The frame after agreeing to wait moves the task to the back.
		frame();
		assertTrue(shadowOf(installer).isTaskMovedToBack());

		// Wi-Fi connects before the server can be reached: the scan retries on its own thread,
		// and the main thread is free meanwhile.
		Phone.setNetwork(ConnectivityManager.TYPE_WIFI);
		// With the server stopped, the broadcast's handler returns at once and leaves
		// m_bScanningWifi set, so the scan goes on off the main thread until serve() restarts the
		// server.
		content.stop();
		installer.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(installer.m_bScanningWifi);
		serve();
		waitFor(GameInstaller.STATE_DOWNLOAD_FILES);
		runUntil(GameInstaller.STATE_DOWNLOAD_FILES_SUCCESFUL);
		// After the download succeeds, the installer brings its next activity forward with
		// FLAG_ACTIVITY_REORDER_TO_FRONT.
		assertTrue((shadowOf(installer).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	@Test
	public void airplaneModeMustBeTurnedOff() throws Exception
	{
		ShadowSettings.setAirplaneMode(true);
		behindLicence();
		dataFiles(1);
		serve();
		runUntil(GameInstaller.STATE_AIRPLANE_MODE_ENABLE);
		assertEquals(text(R.string.AIRPLANE_MODE_ENABLE), GameInstaller.mTitleString);
		// Yes keeps the warning up as long as airplane mode is still on, and goes on to the
		// download once it is off.
		tapYes();
		assertEquals(GameInstaller.STATE_AIRPLANE_MODE_ENABLE, GameInstaller.mState);
		ShadowSettings.setAirplaneMode(false);
		tapYes();
		assertEquals(GameInstaller.STATE_DOWNLOAD_FILES, GameInstaller.mState);
	}

	@Test
	public void noAsksToQuitAndItsNoGoesBack() throws Exception
	{
		question();
		// No asks whether to quit; No there returns to the question, and No followed by Yes on the
		// quit question ends without launching the game.
		tapNo();
		assertEquals(GameInstaller.STATE_EXIT_QUESTION, GameInstaller.mState);
		assertEquals(text(R.string.CLOSE_APPLICATION), GameInstaller.mTitleString);
		tapNo();
		assertEquals(GameInstaller.STATE_DOWNLOAD_FILES_QUESTION, GameInstaller.mState);
		assertEquals(text(R.string.DOWNLOAD_FILES), GameInstaller.mTitleString);
		tapNo();
		tapYes();
		assertEquals(GameInstaller.STATE_FINALIZE, GameInstaller.mState);
		assertFalse(GameInstaller.launchGame);
	}
}
