package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import stubs.ContentServer;

/** The installer as the app creates it, on a phone with Wi-Fi and 2 GB free, and no game data. */
public abstract class InstallerTestBase
{
	/**
	 * App-private folder of the two licence files. Both are deleted before each test so none
	 * carries over.
	 */
	static final String RMS = "/data/data/com.solsatra.android.GAND.GloftHAWX.Hawx/";
	GameInstaller installer;
	ContentServer content;
	GameInstaller table;
	boolean threaded;

	@Before
	public void setUpPhone() throws Exception
	{
		Phone.setUp(2048, ConnectivityManager.TYPE_WIFI);
		new File(RMS + "drwmfl.bin").delete();
		new File(RMS + "armdkf.bin").delete();
		// The three raw sounds become 500 ms clips so the media shadow can prepare them.
		for (int id : new int[] { R.raw.m_menu, R.raw.sfx_back, R.raw.sfx_confirm })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ RuntimeEnvironment.getApplication().getPackageName() + "/" + id), new ShadowMediaPlayer.MediaInfo(500, 0));
		// Installer state is static and survives between tests, so each field the tests change is
		// reset here.
		GameInstaller.sbStarted = false;
		GameInstaller.mStatus = 0;
		GameInstaller.mTitleString = null;
		GameInstaller.cleanTouch();
		GameInstaller.wifiStep = 0;
		GameInstaller.netLookupRetry = 0;
		GameInstaller.mWifiLock = null;
		GameInstaller.isTurnOnWifi = false;
		GameInstaller.currentNetUsed = -1;
		GameInstaller.m_iDownloaded = 0;
		Hawx.m_sInstance = null;
		setStatic("mbLicense", false);
		setStatic("miLicenseMessage", 0);
	}

	@After
	public void stopServer()
	{
		if (content != null)
			content.stop();
		// mState is not reset before a test, so it is left at the final state.
		GameInstaller.mState = GameInstaller.STATE_FINALIZE;
	}

	static void setStatic(String name, Object value) throws Exception
	{
		Field field = GameInstaller.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The installer whose loop the test drives, frame by frame, as its thread would. */
	GameInstaller startInstaller()
	{
		// With sbStarted already true the activity runs no loop of its own, and frame drives it
		// instead.
		GameInstaller.sbStarted = true;
		installer = Robolectric.buildActivity(GameInstaller.class).setup().get();
		return installer;
	}

	/** Licensed, in the state that follows the licence check. */
	void behindLicence() throws Exception
	{
		startInstaller();
		// Runs one update in language selection, then marks the licence passed and moves past its
		// check.
		GameInstaller.mState = GameInstaller.STATE_LANGUAGE_SELECTION;
		installer.update();
		setStatic("mbLicense", true);
		GameInstaller.mState = GameInstaller.STATE_CHECK_EXTERNAL_STORAGE;
	}

	/** The download question, for the missing Arial.ttf, with the pack served. */
	void question() throws Exception
	{
		behindLicence();
		dataFiles(1);
		serve();
		runUntil(GameInstaller.STATE_DOWNLOAD_FILES_QUESTION);
	}

	/**
	 * Paints before updating, then idles the main looper so anything posted meanwhile runs.
	 */
	void frame()
	{
		installer.paint();
		installer.update();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void runUntil(int state)
	{
		// Gives up after 500 frames, and the assertion then shows the state reached.
		for (int i = 0; i < 500 && GameInstaller.mState != state; i++)
			frame();
		assertEquals(state, GameInstaller.mState);
	}

	/** The installer with its own thread running its loop, as the app starts it. */
	GameInstaller startInstallerThread()
	{
		threaded = true;
		GameInstaller.sbStarted = false;
		installer = Robolectric.buildActivity(GameInstaller.class).setup().get();
		return installer;
	}

	/** Waits, keeping the main loop going, until the installer's own thread reaches the state. */
	void waitFor(int state) throws InterruptedException
	{
		// 600 rounds of 20 ms wait up to 12 seconds.
		for (int i = 0; i < 600 && GameInstaller.mState != state; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(state, GameInstaller.mState);
	}

	void touch(int action, int x, int y)
	{
		installer.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Taps a button drawn with its left top corner at x, y; a driven loop then runs a frame. */
	void tap(int x, int y)
	{
		// Buttons act on ACTION_UP alone. The 10 px offset lands inside the button.
		touch(MotionEvent.ACTION_UP, x + 10, y + 10);
		if (!threaded)
			frame();
	}

	/**
	 * Left top corners of the Yes, No and single buttons on the 800x480 screen.
	 */
	void tapYes() { tap(185, 385); }
	void tapNo() { tap(455, 385); }
	void tapSingle() { tap(315, 385); }

	String text(int id)
	{
		// Looks the string up in the installer's current language.
		return GLResLoader.getString(GameInstaller.getLangStringIndex(id), installer);
	}

	/** Writes every data file of the installer's table at its size, but for the missing ones. */
	void dataFiles(int... missing) throws Exception
	{
		// A second, uncreated installer supplies the file table, and m_sInstance is pointed back
		// at the installer under test.
		table = Robolectric.buildActivity(GameInstaller.class).get();
		GameInstaller.m_sInstance = installer;
		new File(GameInstaller.DATA_PATH).mkdirs();
		for (int i = 0; i < table.mResourcesFiles.length; i++)
		{
			File file = new File(GameInstaller.DATA_PATH + table.mResourcesFiles[i]);
			file.delete();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Sets the exact expected size without writing any content.
			raf.setLength(table.mResourcesFilesSize[i]);
			raf.close();
		}
		// The arguments are indices into the table. dataFiles() with none leaves every file in
		// place.
		for (int i : missing)
			new File(GameInstaller.DATA_PATH + table.mResourcesFiles[i]).delete();
	}

	/** Serves the data pack at the URL that raw/datalink names. */
	void serve() throws Exception
	{
		// Local port 18080, serving the table's files at their sizes.
		content = new ContentServer("http://127.0.0.1:18080/hawx/hawx_data.pack", table.mResourcesFiles, table.mResourcesFilesSize);
	}
}
