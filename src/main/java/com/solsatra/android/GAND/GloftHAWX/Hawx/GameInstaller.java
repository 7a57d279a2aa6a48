/*
 * Runs a frame-paced state machine on a worker thread that checks a device license, finds which
 * game data files on external storage are missing or have the wrong length, downloads them, and
 * then starts the game activity. onCreate reads the server location and system services, onStart
 * starts run(), and run() calls paint() and update() about every 35 ms until mState reaches
 * STATE_FINALIZE. update() drives most states from the answers of mView.updateMenu() and from
 * polled touch fields. The network checks, Wi-Fi activation and chunked download are helper
 * methods that report back through the shared static fields mState, mSubstate, mStatus and
 * mTitleString. Every file is cut from one compressed master stream read in array order, so
 * mResourcesFiles and mResourcesFilesSize must follow the layout of that stream. While the
 * activity waits in the background, a broadcast receiver can carry on the Wi-Fi activation on its
 * own thread.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

/**
 * Keeps its state in static fields, so the run() thread, the receiver's scan thread and the static
 * helpers all share one copy; m_sInstance points at the most recently constructed instance.
 */
public class GameInstaller extends Activity implements Runnable
{
	public static GameInstaller m_sInstance = null;
	/**
	 * Bytes written in this session; downloadFile adds each chunk's length and validateFiles
	 * resets it to zero.
	 */
	public static int m_iDownloaded = 0;
	/**
	 * Total bytes of all files that validateFiles found missing or of the wrong length; after
	 * validation it equals mRequiredSize.
	 */
	public static int m_iTotalDownload = 0;

	/**
	 * Filled in onCreate from the datalink raw resource: SERVER_URL keeps everything up to and
	 * including the last slash and SERVER_RESOURCE keeps the rest, so joining them gives the
	 * master file address.
	 */
	static String SERVER_RESOURCE = "";
	static String SERVER_URL = "";
	/**
	 * Set in the constructor to the external storage path plus a fixed subfolder that ends in a
	 * slash, so file names can be appended to it directly.
	 */
	static String DATA_PATH 	= "";

	/**
	 * Position in mRequiredResources of the file being downloaded, not an index into
	 * mResourcesFiles; it moves on only when a file is finished.
	 */
	public static int currentDownloadFile;

	static ConnectivityManager mConnectivityManager;

	private static final boolean DEBUG 			 = false;
	/**
	 * Largest chunk read per downloadFile call: 128*1024 = 131072 bytes. This bounds the work done
	 * in each update() frame during a download.
	 */
	private static final int BUFFER_SIZE 			 = 128*1024;
	private static final boolean COPY_FROM_ASSETS 	 = false;
	private static final boolean INSTALL_GAME 		 = true;
	private static final boolean REMPLACE_FILES 	 = true;

	static final int RETRY_MAX 			= 3;
	static final int RETRY_SLEEP_TIME 	= 1000;

	public static String mTitleString;

	/**
	 * Target frame period in milliseconds; integer division gives 1000/28 = 35.
	 */
	static final int FRAME_TIME = 1000/28;

	public final static int DEFAULT_LANG 	= 0;

	public static final int ERROR_NO_SD 			= 0;
	public static final int ERROR_FILES_NOT_VALID 	= 1;

	/**
	 * Row indexes into ISO3Languages and the possible values of mCurrentLang; LANG_TOTAL is the
	 * number of rows.
	 */
	public static final int LANG_EN 	= 0;
	public static final int LANG_FR 	= 1;
	public static final int LANG_DE 	= 2;
	public static final int LANG_SP 	= 3;
	public static final int LANG_IT 	= 4;
	public static final int LANG_JP 	= 5;
	public static final int LANG_BR 	= 6;
	public static final int LANG_PT 	= 7;
	public static final int LANG_TOTAL 	= 8;

	/**
	 * Number of alternative codes held in each ISO3Languages row.
	 */
	public static final int LANG_MAX_NAME = 2;

	public static final int REACH_MAX_TIME 		= 10000;

	/**
	 * Failed one-second checks that activateWifi allows in steps 3 and 4. The counter must go past
	 * this value, so when it starts at 0 the eleventh failing call is the first to return -1.
	 */
	public static final int NET_RETRY_MAX 		= 10;

	/**
	 * Outcome codes held in mStatus. setErrorString chooses the error message from them, and run()
	 * starts the game only if the final value is STATUS_NO_ERROR. STATUS_KEEP_DOWNLOAD means a
	 * chunk was written and the current file is not complete yet.
	 */
	static final int STATUS_NO_ERROR 				 = 0;
	static final int STATUS_NETWORK_UNAVALIABLE 	 = -1;
	static final int STATUS_FILE_NOT_FOUND 			 = -2;
	static final int STATUS_NO_EXTERNAL_STORAGE_FOUND= -3;
	static final int STATUS_KEEP_DOWNLOAD = -4;

	static int mStatus = STATUS_NO_ERROR;

	static int retryCount = 0;

	/**
	 * sbStarted stops onStart from starting a second worker thread. mGameStarted is true when the
	 * game activity already has an instance, and then run() skips the installer loop.
	 */
	static boolean sbStarted = false;
	private static boolean mGameStarted = false;

	/**
	 * Screen states held in mState and dispatched by update(); each value is one more than the one
	 * before, except for the alias below.
	 */
	public static final int STATE_SEARCH_WIFI 					= 0;
	public static final int STATE_NO_WIFI 						= STATE_SEARCH_WIFI + 1;
	public static final int STATE_VALIDATE_FILES 				= STATE_NO_WIFI + 1;
	public static final int STATE_SOLSATRA_LOGO 				= STATE_VALIDATE_FILES + 1; // Solsatra Logo
	public static final int STATE_LANGUAGE_SELECTION		 	= STATE_SOLSATRA_LOGO + 1;
	public static final int STATE_DOWNLOAD_FILES_QUESTION		= STATE_LANGUAGE_SELECTION + 1;
	public static final int STATE_DOWNLOAD_FILES	 			= STATE_DOWNLOAD_FILES_QUESTION + 1;
	public static final int STATE_DOWNLOAD_FILES_SUCCESFUL		= STATE_DOWNLOAD_FILES + 1;
	public static final int STATE_ERROR							= STATE_DOWNLOAD_FILES_SUCCESFUL + 1;
	public static final int STATE_EXIT_QUESTION					= STATE_ERROR + 1;
	public static final int STATE_FINALIZE						= STATE_EXIT_QUESTION + 1;
	public static final int STATE_CHECK_ERRORS 					= STATE_FINALIZE + 1;
	/**
	 * Has the same value as STATE_CHECK_ERRORS, so the external-storage case in update() also runs
	 * when setNextStateFromError selects STATE_CHECK_ERRORS.
	 */
	public static final int STATE_CHECK_EXTERNAL_STORAGE 		= STATE_CHECK_ERRORS;
	public static final int STATE_SOLVE_ERROR					= STATE_CHECK_ERRORS + 1;
	public static final int STATE_FIND_WIFI						= STATE_SOLVE_ERROR + 1;
	public static final int STATE_NO_DATA_CONNECTION_FOUND		= STATE_FIND_WIFI + 1;
	public static final int STATE_CONFIRM_3G					= STATE_NO_DATA_CONNECTION_FOUND+1;
	public static final int STATE_CONFIRM_WATTING_FOR_WIFI		= STATE_CONFIRM_3G + 1;
	public static final int STATE_WATTING_FOR_WIFI				= STATE_CONFIRM_WATTING_FOR_WIFI + 1;
	public static final int STATE_CHECK_PIRACY					= STATE_WATTING_FOR_WIFI + 1;
	public static final int STATE_PIRACY_ERROR                  = STATE_CHECK_PIRACY + 1;
	public static final int STATE_DEVICE_NOT_SUPPORTED 			= STATE_PIRACY_ERROR + 1;
	public static final int STATE_ERROR_WIFI_SECURITY			= STATE_DEVICE_NOT_SUPPORTED + 1;
	public static final int STATE_AIRPLANE_MODE_ENABLE			= STATE_ERROR_WIFI_SECURITY + 1;

	/**
	 * Steps of STATE_DOWNLOAD_FILES held in mSubstate: create the HTTP client, open the master
	 * stream, then download chunks. Each update() call runs one step.
	 */
	public static final int SUBSTATE_DOWNLOAD_CREATE_CLIENT 	= 0;
	public static final int SUBSTATE_CHECK_MASTER_FILE 			= SUBSTATE_DOWNLOAD_CREATE_CLIENT + 1;
	public static final int SUBSTATE_DOWNLOAD_DOWNLOAD_FILE 	= SUBSTATE_CHECK_MASTER_FILE + 1;


	/**
	 * Decompressed view of the master file. downloadFile reads it in order, so it must stay open
	 * across all the files of one download pass.
	 */
	public static DataInputStream mDIStream;
	static AssetManager mAssetManager;
	static HttpClient mClientHTTP;

	static InstallerView mView;

	public static int mState = -1;
	public static int mSubstate;

	/**
	 * Indexes into mResourcesFiles of the files still to download, in ascending order because
	 * validateFiles scans the array from the start. validateFiles only appends, so callers clear
	 * the list before validating again.
	 */
	Vector<Integer> mRequiredResources = new Vector<Integer>();

	/**
	 * Total size in bytes of the required files; it is shown to the user as B, KB or MB.
	 */
	int mRequiredSize = 0;

	/**
	 * Names of all data files, in the order their bytes appear in the master stream; entry i pairs
	 * with mResourcesFilesSize[i].
	 */
	String[] mResourcesFiles = {"ad.png", "Arial.ttf", "data.bar", "E_HX_M01_BRIEF.ogg", "E_HX_M01_HW1_0015_01.ogg",
			"E_HX_M01_HW1_0016_01.ogg", "E_HX_M01_HW1_0021_01.ogg", "E_HX_M01_HW1_0023_01.ogg",
			"E_HX_M01_HW1_0028_01.ogg", "E_HX_M01_HW1_0028_01_B_01.ogg", "E_HX_M01_HW1_0028_01_C_01.ogg",
			"E_HX_M01_HW1_0028_01_D_01.ogg", "E_HX_M01_HW1_0029_01.ogg", "E_HX_M01_HW1_0037_01.ogg",
			"E_HX_M01_HW1_0038_01.ogg", "E_HX_M01_HW1_0039_01.ogg", "E_HX_M01_HW2_0010_01.ogg",
			"E_HX_M01_HW2_0010_01_alt.ogg", "E_HX_M01_HW2_0016_01.ogg", "E_HX_M01_HW2_0016_01_alt.ogg",
			"E_HX_M01_HW2_0017_01.ogg", "E_HX_M01_HW2_0021_01.ogg", "E_HX_M01_HW2_0022_01.ogg",
			"E_HX_M01_HW2_0023_01.ogg", "E_HX_M01_UAW_0009_01.ogg", "E_HX_M01_UAW_0009_01_B.ogg",
			"E_HX_M01_UAW_0010_01.ogg", "E_HX_M01_UAW_0011_01.ogg", "E_HX_M01_UAW_0012_01.ogg",
			"E_HX_M01_UAW_0014_01.ogg", "E_HX_M01_UAW_0015_01.ogg", "E_HX_M01_UAW_0016_01.ogg",
			"E_HX_M01_UAW_0018_01.ogg", "E_HX_M01_UAW_0025_01.ogg", "E_HX_M01_UAW_0030_01.ogg",
			"E_HX_M01_UAW_0034_01.ogg", "E_HX_M01_UAW_0040_01.ogg", "E_HX_M01_UCO_0003_01.ogg",
			"E_HX_M01_UCO_0004_01.ogg", "E_HX_M01_UCO_0005_01.ogg", "E_HX_M01_UCO_0005_01_alt.ogg",
			"E_HX_M01_UCO_0006_01.ogg", "E_HX_M01_UCO_0007_01.ogg", "E_HX_M01_UCO_0009_01.ogg",
			"E_HX_M01_UCO_0010_01.ogg", "E_HX_M01_UCO_0018_01.ogg", "E_HX_M01_UCO_0019_01.ogg",
			"E_HX_M01_UCO_0021_01.ogg", "E_HX_M01_UCO_0022_01.ogg", "E_HX_M01_UGL_0001_01.ogg",
			"E_HX_M02_AAW_0001_01.ogg", "E_HX_M02_AAW_0005_01.ogg", "E_HX_M02_AAW_0007_01.ogg",
			"E_HX_M02_AAW_0008_01.ogg", "E_HX_M02_AAW_0009_01.ogg", "E_HX_M02_AAW_0016_01.ogg",
			"E_HX_M02_AAW_0017_01.ogg", "E_HX_M02_AAW_0028_01.ogg", "E_HX_M02_AAW_0031_01.ogg",
			"E_HX_M02_AAW_0032_01.ogg", "E_HX_M02_AAW_0035_01.ogg", "E_HX_M02_AAW_0036_01.ogg",
			"E_HX_M02_AAW_0037_01.ogg", "E_HX_M02_AAW_0038_01.ogg", "E_HX_M02_AAW_0057_01.ogg",
			"E_HX_M02_ACO_0001_01.ogg", "E_HX_M02_ACO_0002_01.ogg", "E_HX_M02_ACO_0003_01.ogg",
			"E_HX_M02_ACO_0005_01.ogg", "E_HX_M02_ACO_0005_02.ogg", "E_HX_M02_ACO_0006_01.ogg",
			"E_HX_M02_ACO_0007_01.ogg", "E_HX_M02_ACO_0014_01.ogg", "E_HX_M02_ACO_0018_01.ogg",
			"E_HX_M02_ACO_0019_01.ogg", "E_HX_M02_BRIEF.ogg", "E_HX_M02_HW1_0001_01.ogg", "E_HX_M02_HW1_0006_01.ogg",
			"E_HX_M02_HW1_0008_01.ogg", "E_HX_M02_HW1_0014_01.ogg", "E_HX_M02_HW1_0015_01.ogg",
			"E_HX_M02_HW1_0016_01.ogg", "E_HX_M02_HW1_0019_01.ogg", "E_HX_M02_HW1_0020_01.ogg",
			"E_HX_M02_HW1_0021_01.ogg", "E_HX_M02_HW2_0004_01.ogg", "E_HX_M02_HW2_0007_01.ogg",
			"E_HX_M02_HW2_0008_01.ogg", "E_HX_M02_HW2_0012_01.ogg", "E_HX_M02_HW2_0013_01.ogg",
			"E_HX_M02_HW2_0018_01.ogg", "E_HX_M02_HW2_0019_01.ogg", "E_HX_M03_BRIEF.ogg", "E_HX_M04_BRIEF.ogg",
			"E_HX_M05_AFI_0001_01.ogg", "E_HX_M05_AFI_0003_01.ogg", "E_HX_M05_AFI_0004_01.ogg",
			"E_HX_M05_AFI_0005_01.ogg", "E_HX_M05_AFI_0007_01.ogg", "E_HX_M05_AFI_0011_01.ogg",
			"E_HX_M05_AFI_0012_01.ogg", "E_HX_M05_AFI_0026_01.ogg", "E_HX_M05_AFI_0026_01_Alt1.ogg",
			"E_HX_M05_AFI_0045_01.ogg", "E_HX_M05_AFI_0049_01.ogg", "E_HX_M05_AFI_0050_01.ogg",
			"E_HX_M05_AFI_0065_01.ogg", "E_HX_M05_AFI_0065_01_B.ogg", "E_HX_M05_AFI_0065_01_C.ogg",
			"E_HX_M05_AFI_0065_01_C_Alt1.ogg", "E_HX_M05_AFI_0065_01_D.ogg", "E_HX_M05_BRIEF.ogg",
			"E_HX_M06_AAW_0001_01.ogg", "E_HX_M06_AAW_0003_01.ogg", "E_HX_M06_AAW_0004_01.ogg",
			"E_HX_M06_AAW_0005_01.ogg", "E_HX_M06_AAW_0021_01.ogg", "E_HX_M06_AAW_0025_01.ogg",
			"E_HX_M06_AAW_0026_01.ogg", "E_HX_M06_AAW_0032_01.ogg", "E_HX_M06_AAW_0035_01.ogg",
			"E_HX_M06_AAW_0035_01_Alt1.ogg", "E_HX_M06_AAW_0037_01.ogg", "E_HX_M06_AAW_0046_01.ogg",
			"E_HX_M06_AAW_0048_01.ogg", "E_HX_M06_AAW_0050_01.ogg", "E_HX_M06_AAW_0051_01.ogg",
			"E_HX_M06_ACO_0001_01.ogg", "E_HX_M06_ACO_0002_01.ogg", "E_HX_M06_ACO_0003_01.ogg",
			"E_HX_M06_ACO_0017_01.ogg", "E_HX_M06_ACO_0018_01.ogg", "E_HX_M06_ACO_0018_01_alt.ogg",
			"E_HX_M06_ACO_0019_01.ogg", "E_HX_M06_ACO_0029_01.ogg", "E_HX_M06_ACO_0029_01_alt.ogg",
			"E_HX_M06_ACO_0034_01.ogg", "E_HX_M06_AGL_0001_01.ogg", "E_HX_M06_AGL_0010_01.ogg",
			"E_HX_M06_AGL_0012_01.ogg", "E_HX_M06_AGL_0014_01.ogg", "E_HX_M06_AGL_0015_01.ogg", "E_HX_M06_BRIEF.ogg",
			"E_HX_M06_HW1_0001_01.ogg", "E_HX_M06_HW1_0002_01.ogg", "E_HX_M06_HW1_0004_01.ogg",
			"E_HX_M06_HW1_0005_01.ogg", "E_HX_M06_HW1_0013_01.ogg", "E_HX_M06_HW1_0014_01.ogg",
			"E_HX_M06_HW1_0017_01.ogg", "E_HX_M06_HW1_0018_01.ogg", "E_HX_M06_HW1_0019_01.ogg",
			"E_HX_M06_HW1_0020_01.ogg", "E_HX_M06_HW2_0001_01.ogg", "E_HX_M06_HW2_0003_01.ogg",
			"E_HX_M06_HW2_0005_01.ogg", "E_HX_M06_HW2_0012_01.ogg", "E_HX_M06_HW2_0014_01.ogg",
			"E_HX_M06_HW2_0015_01.ogg", "E_HX_M06_HW2_0028_01.ogg", "E_HX_M06_O03_0001_01.ogg",
			"E_HX_M06_O03_0002_01.ogg", "E_HX_M07_AAW_0001_01.ogg", "E_HX_M07_AAW_0009_01.ogg",
			"E_HX_M07_AAW_0016_01.ogg", "E_HX_M07_AAW_0017_01.ogg", "E_HX_M07_AAW_0019_01.ogg",
			"E_HX_M07_AAW_0024_01.ogg", "E_HX_M07_AAW_0027_01.ogg", "E_HX_M07_AAW_0028_01.ogg",
			"E_HX_M07_AAW_0029_01.ogg", "E_HX_M07_AAW_0030_02.ogg", "E_HX_M07_AAW_0034_01.ogg",
			"E_HX_M07_AAW_0035_01.ogg", "E_HX_M07_AAW_0046_01.ogg", "E_HX_M07_AAW_0050_01.ogg",
			"E_HX_M07_ACO_0001_01.ogg", "E_HX_M07_ACO_0002_01.ogg", "E_HX_M07_ACO_0003_01.ogg",
			"E_HX_M07_ACO_0004_01.ogg", "E_HX_M07_ACO_0004_01_alt.ogg", "E_HX_M07_ACO_0005_01.ogg",
			"E_HX_M07_ACO_0005_01_alt.ogg", "E_HX_M07_ACO_0006_01.ogg", "E_HX_M07_ACO_0007_01.ogg",
			"E_HX_M07_ACO_0008_01.ogg", "E_HX_M07_ACO_0009_01.ogg", "E_HX_M07_ACO_0009_01_alt.ogg",
			"E_HX_M07_ACO_0010_01.ogg", "E_HX_M07_ACO_0011_01.ogg", "E_HX_M07_ACO_0012_01.ogg", "E_HX_M07_BRIEF.ogg",
			"E_HX_M07_HW1_0001_01.ogg", "E_HX_M07_HW1_0008_01.ogg", "E_HX_M07_HW1_0013_01.ogg",
			"E_HX_M07_HW1_0016_01.ogg", "E_HX_M07_HW1_0017_01.ogg", "E_HX_M07_HW2_0005_01.ogg",
			"E_HX_M07_HW2_0008_01.ogg", "E_HX_M07_HW2_0011_01.ogg", "E_HX_M07_HW2_0013_01.ogg",
			"E_HX_M07_HW2_0014_01.ogg", "E_HX_M07_UCO_0001_01.ogg", "E_HX_M07_UCO_0002_01.ogg",
			"E_HX_M07_UCO_0016_01.ogg", "E_HX_M07_UCO_0016_01_alt.ogg", "E_HX_M07_UCO_0017_01.ogg",
			"E_HX_M07_UCO_0018_01.ogg", "E_HX_M07_UCO_0020_01.ogg", "E_HX_M07_UCO_0021_01.ogg",
			"E_HX_M07_UCO_0030_01.ogg", "E_HX_M07_UCO_0030_02.ogg", "E_HX_M07_UGL_0012_01.ogg",
			"E_HX_M07_UGL_0026_01.ogg", "E_HX_M07_UGL_0027_01.ogg", "E_HX_M07_UGL_0028_01.ogg",
			"E_HX_M07_UGL_0029_01.ogg", "E_HX_M07_UGL_0031_01.ogg", "E_HX_M07_UGL_0034_01.ogg",
			"E_HX_M07_UHS_0001_01.ogg", "E_HX_M07_UHS_0001_01_Alt1.ogg", "E_HX_M07_UHS_0010_01.ogg",
			"E_HX_M08_AAW_0008_01.ogg", "E_HX_M08_AAW_0011_01.ogg", "E_HX_M08_AAW_0016_01.ogg",
			"E_HX_M08_AAW_0022_01.ogg", "E_HX_M08_AAW_0026_01.ogg", "E_HX_M08_AAW_0030_01.ogg",
			"E_HX_M08_AAW_0032_01.ogg", "E_HX_M08_AAW_0034_02.ogg", "E_HX_M08_ACO_0001_01.ogg",
			"E_HX_M08_ACO_0002_01.ogg", "E_HX_M08_ACO_0007_01.ogg", "E_HX_M08_ACO_0008_01.ogg",
			"E_HX_M08_ACO_0009_01.ogg", "E_HX_M08_ACO_0010_01.ogg", "E_HX_M08_ACO_0011_01.ogg", "E_HX_M08_BRIEF.ogg",
			"E_HX_M08_HW1_0001_01.ogg", "E_HX_M08_HW1_0002_01.ogg", "E_HX_M08_HW1_0004_01.ogg",
			"E_HX_M08_HW1_0017_01.ogg", "E_HX_M08_HW1_0018_01.ogg", "E_HX_M08_HW1_0030_01.ogg",
			"E_HX_M08_HW1_0044_01.ogg", "E_HX_M08_HW1_0045_01.ogg", "E_HX_M08_HW2_0001_01.ogg",
			"E_HX_M08_HW2_0002_01.ogg", "E_HX_M08_HW2_0015_01.ogg", "E_HX_M08_HW2_0015_01_alt.ogg",
			"E_HX_M08_HW2_0026_01.ogg", "E_HX_M08_HW2_0027_01.ogg", "E_HX_M08_UNO_0001_01.ogg",
			"E_HX_M08_UNO_0002_01.ogg", "E_HX_M08_UNO_0003_01.ogg", "E_HX_M08_UNO_0004_01.ogg",
			"E_HX_M08_UNO_0022_01.ogg", "E_HX_M08_UNO_0023_01.ogg", "E_HX_M08_UNO_0036_01.ogg",
			"E_HX_M08_UNO_0047_01.ogg", "E_HX_M08_UNO_0048_01.ogg", "E_HX_M08_UNO_0050_01.ogg",
			"E_HX_M08_UNO_0052_01.ogg", "E_HX_M08_UNO_0055_01.ogg", "E_HX_M08_UNO_0057_01.ogg",
			"E_HX_M08_UNO_0086_01.ogg", "E_HX_M08_UNO_0087_01.ogg", "E_HX_M08_UNO_0088_01.ogg", "E_HX_M09_BRIEF.ogg",
			"E_HX_M10_BRIEF.ogg", "E_HX_M10_HW1_0014_01.ogg", "E_HX_M10_HW1_0017_01.ogg", "E_HX_M10_HW1_0018_01.ogg",
			"E_HX_M10_HW1_0022_01.ogg", "E_HX_M10_HW1_0029_01.ogg", "E_HX_M10_HW2_0008_01.ogg",
			"E_HX_M10_HW2_0015_01.ogg", "E_HX_M10_HW2_0022_01.ogg", "E_HX_M10_HW2_0022_01_alt.ogg",
			"E_HX_M10_O16_0001_01.ogg", "E_HX_M10_UAF_0027_01.ogg", "E_HX_M10_UAF_0028_01.ogg",
			"E_HX_M10_UAF_0029_01.ogg", "E_HX_M10_UAF_0030_01.ogg", "E_HX_M10_UAF_0030_02.ogg",
			"E_HX_M10_UAF_0031_01.ogg", "E_HX_M10_UAF_0032_01.ogg", "E_HX_M10_UAF_0033_01.ogg",
			"E_HX_M10_UAF_0034_01.ogg", "E_HX_M10_UAF_0035_01.ogg", "E_HX_M10_UAW_0016_01.ogg",
			"E_HX_M10_UAW_0021_01.ogg", "E_HX_M10_UAW_0021_01_Alt1.ogg", "E_HX_M11_BRIEF.ogg", "E_HX_M12_BRIEF.ogg",
			"E_HX_M12_HW1_0017_01.ogg", "E_HX_M12_HW1_0018_01.ogg", "E_HX_M12_HW1_0022_01.ogg",
			"E_HX_M12_HW1_0023_01.ogg", "E_HX_M12_HW1_0024_01.ogg", "E_HX_M12_HW1_0028_01.ogg",
			"E_HX_M12_HW1_0029_01.ogg", "E_HX_M12_HW1_0037_01.ogg", "E_HX_M12_HW2_0012_01.ogg",
			"E_HX_M12_HW2_0015_01.ogg", "E_HX_M12_HW2_0017_01.ogg", "E_HX_M12_HW2_0021_01.ogg",
			"E_HX_M12_HW2_0022_01.ogg", "E_HX_M12_HW2_0023_01.ogg", "E_HX_M12_HW2_0027_01.ogg",
			"E_HX_M12_HW2_0027_01_alt.ogg", "E_HX_M12_HW2_0028_01.ogg", "E_HX_M12_HW2_0032_01.ogg",
			"E_HX_M12_O14_0012_01.ogg", "E_HX_M12_O14_0013_01.ogg", "E_HX_M12_UAF_0016_01.ogg",
			"E_HX_M12_UAF_0017_01.ogg", "E_HX_M12_UAF_0018_01.ogg", "E_HX_M12_UAF_0019_01.ogg",
			"E_HX_M12_UAF_0020_01.ogg", "E_HX_M12_UAF_0025_01.ogg", "E_HX_M12_UAF_0030_01.ogg",
			"E_HX_M12_UAF_0031_01.ogg", "E_HX_M12_UAF_0034_01.ogg", "E_HX_M12_UAF_0035_01.ogg",
			"E_HX_M12_UAF_0047_01.ogg", "E_HX_M12_UAF_0048_01.ogg", "E_HX_M12_UAW_0015_01.ogg",
			"E_HX_M12_UAW_0016_01.ogg", "E_HX_M12_UAW_0018_01.ogg", "E_HX_M12_UAW_0019_01.ogg",
			"E_HX_M12_UAW_0020_01.ogg", "E_HX_M12_UAW_0024_01.ogg", "E_HX_M12_UAW_0025_01.ogg",
			"E_HX_M12_UAW_0036_01.ogg", "E_HX_M12_UAW_0037_01.ogg", "E_HX_M12_UAW_0039_01.ogg",
			"E_HX_M12_UAW_0040_01.ogg", "E_HX_M12_UAW_0041_01.ogg", "E_HX_M12_UAW_0042_01.ogg",
			"E_HX_M12_UAW_0046_01.ogg", "E_HX_M12_UAW_0050_01.ogg", "E_HX_M12_UAW_0052_01.ogg",
			"E_HX_M12_UAW_0054_01.ogg", "E_HX_M12_UAW_0055_01.ogg", "E_HX_M13_BRIEF.ogg", "E_HX_M13_UAW_0018_01.ogg",
			"E_HX_M13_UGF_0009_01.ogg", "E_HX_M13_UGF_0010_01.ogg", "E_HX_M13_UGF_0011_01.ogg",
			"E_HX_M13_UGF_0011_01_alt.ogg", "E_HX_M13_UGF_0012_01.ogg", "E_HX_M13_UGF_0013_01.ogg",
			"E_HX_M13_UNO_0018_01.ogg", "E_HX_M13_UNO_0019_01.ogg", "E_HX_M13_UNO_0020_01.ogg",
			"E_HX_M13_UNO_0021_01.ogg", "E_HX_M13_UNO_0022_01.ogg", "E_HX_M13_UNO_0023_01.ogg",
			"E_HX_M13_UNO_0024_01.ogg", "E_HX_M13_UNO_0025_01.ogg", "E_HX_M13_UNO_0026_01.ogg",
			"E_HX_M13_UNO_0027_01.ogg", "E_HX_M13_UNO_0029_01.ogg", "E_HX_M13_UNO_0030_01.ogg",
			"E_HX_M13_UNO_0032_01.ogg", "E_HX_M13_UNO_0033_01.ogg", "E_HX_M13_UNO_0033_02.ogg",
			"E_HX_M13_UNO_0034_01.ogg", "E_HX_M13_UNO_0034_01_alt.ogg", "E_HX_M14_BRIEF.ogg",
			"E_HX_M14_UAF_0001_01.ogg", "E_HX_M14_UAF_0002_01.ogg", "E_HX_M14_UAF_0008_01.ogg",
			"E_HX_M14_UAF_0009_01.ogg", "E_HX_M14_UAF_0010_01.ogg", "E_HX_M14_UAF_0011_01.ogg",
			"E_HX_M14_UAF_0013_01.ogg", "E_HX_M14_UAF_0015_01.ogg", "E_HX_M14_UAF_0016_01.ogg",
			"E_HX_M14_UAF_0017_01.ogg", "E_HX_M14_UAF_0017_01_alt.ogg", "E_HX_M14_UAF_0018_01.ogg",
			"E_HX_M14_UAF_0019_01.ogg", "E_HX_M14_UAF_0026_01.ogg", "E_HX_M14_UAF_0028_01.ogg",
			"E_HX_M14_UAF_0032_01.ogg", "E_HX_M14_UAF_0033_01.ogg", "E_HX_M14_UAF_0034_01.ogg",
			"E_HX_M14_UAF_0035_01.ogg", "E_HX_M14_UAF_0036_01.ogg", "E_HX_M14_UAF_0050_01.ogg",
			"E_HX_M14_UAF_0051_01.ogg", "E_HX_M14_UAF_0052_01.ogg", "E_HX_M14_UAF_0053_01.ogg",
			"E_HX_M14_UAW_0011_01.ogg", "E_HX_M14_UAW_0012_01.ogg", "E_HX_M14_UAW_0014_01.ogg",
			"E_HX_M14_UAW_0015_01.ogg", "E_HX_M14_UAW_0016_01.ogg", "E_HX_M14_UAW_0020_01.ogg",
			"E_HX_M14_UAW_0022_01.ogg", "E_HX_M14_UAW_0023_01.ogg", "E_HX_M14_UAW_0033_01.ogg",
			"E_HX_M15_HW1_0001_01.ogg", "E_HX_M15_HW1_0006_01.ogg", "E_HX_M15_HW1_0015_01.ogg",
			"E_HX_M15_HW1_0019_01.ogg", "E_HX_M15_HW2_0001_01.ogg", "E_HX_M15_HW2_0012_01.ogg",
			"E_HX_M15_O08_0005_01.ogg", "E_HX_M15_O08_0006_01.ogg", "E_HX_M15_O08_0007_01.ogg",
			"E_HX_M15_O08_0009_01.ogg", "E_HX_M15_O08_0034_01.ogg", "E_HX_M15_UAF_0001_01.ogg",
			"E_HX_M15_UAF_0003_01.ogg", "E_HX_M15_UAF_0004_01.ogg", "E_HX_M15_UAF_0005_01.ogg",
			"E_HX_M15_UAF_0006_01.ogg", "E_HX_M15_UAF_0012_01.ogg", "E_HX_M15_UAF_0013_01.ogg",
			"E_HX_M15_UAF_0014_01.ogg", "E_HX_M15_UAF_0017_01.ogg", "E_HX_M15_UAF_0018_01.ogg",
			"E_HX_M15_UAF_0037_01.ogg", "E_HX_M15_UAF_0040_01.ogg", "E_HX_M15_UAF_0041_01.ogg",
			"E_HX_M15_UAW_0002_01.ogg", "E_HX_M15_UAW_0010_01.ogg", "E_HX_M15_UAW_0014_01.ogg",
			"E_HX_M15_UAW_0025_02.ogg", "E_HX_M15_UAW_0047_01.ogg", "E_HX_M15_UAW_0065_01.ogg",
			"E_HX_M16_HW1_0014_01.ogg", "E_HX_M16_O11_0001_01.ogg", "E_HX_M16_O11_0001_01_B.ogg",
			"E_HX_M16_O11_0011_01.ogg", "E_HX_M16_O12_0001_01.ogg", "E_HX_M16_O12_0001_01_B.ogg",
			"E_HX_M16_O12_0009_01.ogg", "E_HX_M16_O13_0001_01.ogg", "E_HX_M16_O13_0001_01_B.ogg",
			"E_HX_M16_O13_0011_01.ogg", "E_HX_M16_O18_0001_01.ogg", "E_HX_M16_O18_0002_01.ogg",
			"E_HX_M16_O18_0003_01.ogg", "E_HX_M16_O18_0006_01.ogg", "E_HX_M16_O18_0007_01.ogg",
			"E_HX_M16_O18_0008_01.ogg", "E_HX_M16_O18_0010_01.ogg", "E_HX_M16_O18_0011_01.ogg",
			"E_HX_M16_UAF_0001_01.ogg", "E_HX_M16_UAF_0017_01.ogg", "E_HX_M16_UAF_0031_01.ogg",
			"E_HX_M16_UAF_0033_01.ogg", "E_HX_M16_UAF_0041_01.ogg", "E_HX_M16_UAW_0019_01.ogg",
			"E_HX_M16_UAW_0019_02.ogg", "E_HX_M16_UGF_0020_01.ogg", "E_HX_M17_HW1_0017_01.ogg",
			"E_HX_M17_HW1_0018_01.ogg", "E_HX_M17_HW1_0018_01_B_01.ogg", "E_HX_M17_HW1_0018_01_C_01.ogg",
			"E_HX_M17_HW1_0018_01_D_01.ogg", "E_HX_M17_HW1_0018_01_E_01.ogg", "E_HX_M17_HW2_0012_01.ogg",
			"E_HX_M17_HW2_0018_01.ogg", "E_HX_M17_HW2_0018_01_alt.ogg", "E_HX_M17_HW2_0018_01_B_01.ogg",
			"E_HX_M17_HW2_0018_01_C_01.ogg", "E_HX_M17_UAW_0014_01.ogg", "E_HX_M17_UAW_0015_01.ogg",
			"E_HX_M17_UAW_0016_01.ogg", "E_HX_M17_UAW_0018_01.ogg", "E_HX_M17_UAW_0018_01_B.ogg",
			"E_HX_M17_UAW_0023_01.ogg", "E_HX_M17_UCO_0001_01.ogg", "E_HX_M17_UCO_0001_01_alt.ogg",
			"E_HX_M17_UCO_0001_01_B_01.ogg", "E_HX_M17_UCO_0001_01_C_01.ogg", "E_HX_M17_UCO_0001_01_D_01.ogg",
			"E_HX_M17_UCO_0001_01_E_01.ogg", "E_HX_M17_UCO_0001_01_F_01.ogg", "E_HX_M17_UCO_0001_01_G_01.ogg",
			"E_HX_M17_UCO_0002_01.ogg", "E_HX_M17_UCO_0003_01.ogg", "E_HX_M17_UCO_0028_01.ogg",
			"E_HX_M17_UCO_0028_01_alt.ogg", "E_HX_M17_UCO_0029_01.ogg", "E_HX_M17_UCO_0030_01.ogg",
			"E_HX_M17_UCO_0031_01.ogg", "E_HX_M17_UCO_0032_01.ogg", "E_HX_M17_UCO_0036_01.ogg",
			"E_HX_M17_UCO_0038_01.ogg", "E_HX_M17_UCO_0039_01.ogg", "E_HX_M18_UAW_0001_01.ogg",
			"E_HX_M18_UAW_0001_01_Alt1.ogg", "E_HX_M18_UAW_0002_01.ogg", "E_HX_M18_UAW_0002_01_Alt1.ogg",
			"E_HX_M18_UAW_0003_01.ogg", "E_HX_M18_UAW_0003_01_Alt.ogg", "E_HX_M18_UAW_0004_01.ogg",
			"E_HX_M18_UAW_0005_01.ogg", "E_HX_M18_UAW_0006_01.ogg", "E_HX_M18_UAW_0007_01.ogg",
			"E_HX_M18_UCO_0001_01.ogg", "E_HX_M18_UCO_0001_01_alt.ogg", "E_HX_M18_UCO_0001_01_B_01.ogg",
			"E_HX_M18_UCO_0001_01_C_01.ogg", "E_HX_M18_UCO_0001_01_D_01.ogg", "E_HX_M18_UCO_0004_01.ogg",
			"E_HX_M18_UCO_0005_01.ogg", "gll_font.pak", "gll_res.pak", "gll_str.pak", "HAWXDebriefingMenu.swf",
			"HAWXhud.swf", "HAWXhud_N1.swf", "HAWXigm.swf", "HAWXload.swf", "HAWXmenu.swf", "Hawx_sound.cfg",
			"hawx_strings.bar", "intro.mp4", "m_briefing.ogg", "m_lobby.ogg", "m_mission_completed.ogg",
			"m_mission_failed.ogg", "m_multiplayer_lose.ogg", "m_multiplayer_win.ogg", "m_title.ogg", "oconf.bar",
			"playlist", "Profiles", "Profile_0", "Settings", "sfx_ambience_war.ogg", "sfx_enemy_bomb.ogg",
			"sfx_enemy_bomb3.ogg", "sfx_enemy_gun_hit.ogg", "sfx_enemy_launch.ogg", "sfx_enemy_lock1.ogg",
			"sfx_enemy_lock2.ogg", "sfx_enemy_missile.ogg", "sfx_flak_fire.ogg", "sfx_menu_back.ogg",
			"sfx_menu_browse.ogg", "sfx_menu_choose.ogg", "sfx_menu_select.ogg", "sfx_plane_afterburner.ogg",
			"sfx_plane_bomb.ogg", "sfx_plane_brakes.ogg", "sfx_plane_damage.ogg", "sfx_plane_explosion.ogg",
			"sfx_plane_flares.ogg", "sfx_plane_gun.ogg", "sfx_plane_gun_end.ogg", "sfx_plane_gun_hit.ogg",
			"sfx_plane_incoming_radio_message.ogg", "sfx_plane_incoming_radio_static.ogg", "sfx_plane_missile.ogg",
			"sfx_plane_normal_thrust.ogg", "sfx_plane_sound_barrier.ogg", "sfx_XP_count.ogg", "sfx_XP_count_end.ogg"};

	/**
	 * Exact byte length of each file in mResourcesFiles. A local file whose length differs is
	 * downloaded again, and downloadFile adds these values up to skip over files that are not
	 * needed.
	 */
	int[] mResourcesFilesSize = {69779, 2082256, 39423423, 82115, 22809, 34086, 12976, 8009, 9177, 7099, 21194, 19137,
			17184, 24320, 29280, 25986, 27141, 23733, 18871, 19879, 14041, 47480, 8782, 41874, 22378, 37444, 56684,
			51739, 52997, 19713, 21699, 36061, 37062, 28353, 42963, 17573, 31466, 62236, 69415, 25331, 23817, 41788,
			45141, 45309, 19348, 28676, 40624, 37369, 50616, 17542, 28882, 56760, 62600, 46549, 41637, 57766, 29917,
			47747, 40248, 21860, 39651, 31548, 30196, 27735, 34083, 48439, 33452, 34715, 25061, 23943, 42641, 28112,
			43560, 50707, 52864, 90159, 37310, 16350, 12693, 18632, 49156, 14370, 21075, 17134, 28929, 11221, 18471,
			22486, 29909, 35429, 18973, 18815, 115778, 119653, 68883, 61850, 38766, 48854, 64621, 29748, 44418, 31322,
			67022, 84244, 18299, 18502, 14646, 50772, 145834, 147495, 100997, 150390, 58679, 46410, 11496, 26330, 38519,
			17892, 70134, 27839, 25798, 25893, 26916, 24115, 20935, 20653, 42239, 26180, 27717, 52191, 38343, 41070,
			38277, 55838, 41271, 42266, 43727, 48422, 45514, 35105, 21156, 32934, 115489, 20718, 29660, 16386, 31561,
			24903, 17259, 21668, 29417, 21192, 25519, 27598, 19810, 30356, 25446, 32430, 46284, 20887, 51391, 38832,
			60127, 35610, 26168, 60979, 62688, 27470, 34231, 19995, 45002, 23807, 30287, 38885, 25257, 22270, 61723,
			54990, 37812, 23633, 25604, 65087, 64140, 40249, 73280, 85482, 94252, 97666, 88934, 70967, 68214, 67377,
			20413, 14355, 14625, 34324, 15915, 25441, 25047, 33801, 21135, 13800, 36582, 77129, 9744, 9725, 36721,
			41765, 27150, 23985, 50565, 22180, 25649, 30364, 9076, 21128, 30158, 29470, 30806, 17353, 18193, 23099,
			45464, 44995, 21766, 31411, 29593, 24099, 16845, 15473, 56884, 31650, 52619, 63293, 50359, 42162, 36382,
			92833, 23708, 38127, 35522, 12627, 15048, 30894, 19455, 27135, 21435, 28510, 19166, 18774, 40476, 16411,
			20984, 39357, 45625, 42490, 51968, 58091, 50636, 36409, 21575, 25208, 46051, 55176, 42489, 40991, 44119,
			54346, 126183, 115612, 12174, 40101, 56496, 18823, 15302, 24836, 20664, 7486, 8300, 39075, 42807, 37142,
			43965, 27538, 26090, 28935, 24423, 29501, 37214, 37199, 57848, 26106, 25433, 89617, 104318, 41183, 26361,
			16023, 14560, 10659, 14549, 14995, 16330, 9145, 12291, 15860, 19232, 13986, 18376, 43029, 40998, 11831,
			10372, 27049, 31274, 50410, 21324, 55321, 65996, 42918, 54238, 25551, 30354, 39408, 45167, 41071, 29647,
			29784, 47141, 14686, 25722, 16922, 26487, 14308, 19137, 25663, 18859, 23031, 21897, 19627, 27321, 28335,
			16891, 35568, 22668, 119599, 45634, 57659, 17772, 61289, 60006, 42831, 23871, 23426, 20169, 55412, 41817,
			25735, 50340, 72647, 67403, 64591, 55376, 30040, 36310, 26899, 33013, 55837, 40723, 42034, 109847, 16172,
			58723, 37947, 36452, 37552, 42226, 53410, 26176, 54097, 55596, 53708, 40484, 43722, 32279, 20426, 21948,
			37082, 28808, 29423, 26804, 29199, 39613, 22628, 57087, 19942, 17236, 21881, 22632, 19937, 15442, 23254,
			61397, 33500, 17515, 15579, 16220, 18102, 13578, 16430, 53288, 41329, 54416, 92760, 26002, 46723, 57326,
			44500, 46241, 29199, 25417, 38135, 33477, 30882, 34385, 27099, 38908, 26469, 28354, 57941, 24993, 21275,
			51022, 43413, 18571, 17940, 20824, 21147, 15686, 14934, 19448, 21478, 18474, 21068, 54874, 101732, 81785,
			56589, 84356, 41356, 62582, 90285, 54910, 51382, 48413, 56530, 42873, 22686, 23884, 38466, 12611, 53529,
			13754, 25890, 17276, 21448, 16297, 51903, 90948, 46825, 22346, 27722, 34636, 20823, 70672, 90162, 25933,
			39697, 60323, 59608, 35634, 79735, 61585, 46088, 33400, 46339, 37661, 48504, 53485, 28910, 66201, 23785,
			48672, 48921, 36687, 53203, 60252, 60972, 42514, 43687, 67042, 61204, 52054, 24604, 33673, 30726, 37900,
			59222, 36790, 94683, 61347, 26041, 56483, 1133785, 2165197, 18728, 219667, 248110, 248459, 213942, 8589,
			1939365, 10, 250293, 15344648, 264656, 232491, 52220, 63111, 36343, 42719, 164622, 206, 4, 2124, 1689, 18,
			121312, 46647, 49237, 5395, 28128, 4670, 3952, 23109, 14047, 8009, 5266, 8375, 6357, 21772, 16581, 22504,
			16222, 23548, 18926, 5475, 11554, 4494, 5524, 5784, 26612, 29614, 33287, 4215, 8353};


	/**
	 * Rows are indexed by the LANG_* constants and hold alternative ISO 639-2 language codes.
	 * getLanguage also compares the second entry of the LANG_BR and LANG_PT rows with the ISO3
	 * country code.
	 */
	public static final String[][] ISO3Languages = {
		{"eng",""},{"fra","fre"},{"deu","ger"},	{"esl","spa"}, 	{"ita",""},
		{"jpn",""},{"por","BRA"},{"por","PRT"}
	};

	public static int mCurrentLang;

	/**
	 * Results of mView.updateMenu() as compared in update(). NO_ACTION means the user has not
	 * answered yet, so the state stays the same for that frame.
	 */
	public static int NO_ACTION = 0;
	public static int ACTION_NO = NO_ACTION+1 ;
	public static int ACTION_YES = ACTION_NO+1 ;
	public static int ACTION_CANCEL = ACTION_YES+1 ;

	/**
	 * Values of mTouchState set by onTouchEvent. They are compared only with mTouchState, so their
	 * overlap with the menu action values causes no mix-up.
	 */
	public static final int
	ACTION_MOVE = 0,
	ACTION_DOWN = 1,
	ACTION_UP	= 2;

	public static boolean isPaused = false;

	/**
	 * False while run() is inside paint() and update() for a frame, and true during the sleep
	 * between frames.
	 */
	public static boolean canInterrupt = false;
	/**
	 * Together with mStatus, decides whether run() starts the game after the loop; the states
	 * where the user declines set it to false.
	 */
	public static boolean launchGame = true;

	/**
	 * Byte length of each record read from or written to the license file and the free-use file.
	 */
	private static final int RMS_FIELD_SIZE 		= 512;

	private static final String RMS_SAVE_PATH 		= "/data/data/com.solsatra.android.GAND.GloftHAWX.Hawx/";

	/**
	 * Holds the device id once the server has accepted the key; isValidLicense compares its
	 * leading bytes with the current device id.
	 */
	private static final String RMS_LICENSE_FILE 	= RMS_SAVE_PATH + "drwmfl.bin";
	/**
	 * Holds a 512-byte record of random bytes whose byte 12 counts the launches made without
	 * server validation.
	 */
	private static final String RMS_FREE_FIlE 		= RMS_SAVE_PATH + "armdkf.bin";  //Free license
	private static final int MAX_FREE_TRIES = 2;

	/**
	 * Template for the license request; update() replaces the #KEY#, #PRODUCT_ID# and #IMEI#
	 * placeholders before it sends a GET.
	 */
	private static final String SERVER_PIRACY = "http://confirmation.example/partners/android/validate_key.php?key=#KEY#&product=#PRODUCT_ID#&imei=#IMEI#" ;

	static final String GAME_PACKAGE  = "com.solsatra.android.GAND.GloftHAWX.Hawx";
	/**
	 * Activity class that run() starts once the files are in place; it is inside this package.
	 */
	static final String GAME_ACTIVITY = "com.solsatra.android.GAND.GloftHAWX.Hawx." + "Hawx";

	public TelephonyManager mDeviceInfo;

	/**
	 * Runs before onCreate, so DATA_PATH and m_sInstance are set before any lifecycle method or
	 * the worker thread uses them.
	 */
	public GameInstaller()
	{

		File sdCard = Environment.getExternalStorageDirectory();

		mRequiredResources.clear();

		m_nLogoStep=0;
		currentDownloadFile = 0;
		m_sInstance = this;
		DATA_PATH = sdCard.getPath() + "/solsatra/games/hawx/";
	}

	/**
	 * Scans every resource, appends each missing or wrong-length file to mRequiredResources, and
	 * adds its size to m_iTotalDownload and mRequiredSize. Returns 1 when at least one file is
	 * needed and 0 when all are present; the first condition can only be true when the second is.
	 * The data folder is created first so that later file writes have a parent directory.
	 */
	private int validateFiles()
	{
		int len = mResourcesFiles.length;

		File destFolder = new File(DATA_PATH);

		destFolder.mkdirs();
		m_iDownloaded= 0;
		m_iTotalDownload = 0;
		mRequiredSize = 0;
		for (int i=0; i<len; i++)
		{
			if (isRequiredFile(mResourcesFiles[i], mResourcesFilesSize[i]))
			{
				m_iTotalDownload  = m_iTotalDownload+mResourcesFilesSize[i];
				mRequiredResources.add(i);
				mRequiredSize += mResourcesFilesSize[i];
			}
		}

		return (mRequiredResources.size() == mResourcesFiles.length || mRequiredResources.size() > 0 ? 1 : 0);
	}

	/**
	 * True when the file is absent or its length differs from the expected size in either
	 * direction; for example, a 69778-byte ad.png is required again because 69779 bytes are
	 * expected.
	 */
	private boolean isRequiredFile(String fileName, long size)
	{
		String path = DATA_PATH + fileName;
		File file = new File(path);
		if (!file.exists() || file.length() != size) {
			return true;
		} else
			return false;
	}

	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	///////// Download Section                              ///////////
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////

	private boolean checkMasterFile()
	{
		// Opens the whole resource at SERVER_URL + SERVER_RESOURCE and wraps it in an inflater, so
		// downloadFile reads plain file bytes; DataInputStream supplies readFully and skipBytes.
		// Returns true with mDIStream set, or false with mStatus set to STATUS_FILE_NOT_FOUND or
		// STATUS_NETWORK_UNAVALIABLE.
		try
		{
			DBG("------- downloading: " + SERVER_URL + SERVER_RESOURCE);
			InputStream in = mClientHTTP.getInputStream(SERVER_URL + SERVER_RESOURCE);
			// A null stream counts as a missing resource and returns at once, before the shared
			// cleanup below.
			if (in == null)
			{
				// resource was not found
				mStatus = STATUS_FILE_NOT_FOUND;
				return false;
			}

			mDIStream = new DataInputStream(
					new  InflaterInputStream(in)
			);

			DBG("master res OK");

			return true;
		} catch (SocketException s) {

			s.printStackTrace();
			ERR("downloading " + s.getMessage());

			mStatus = STATUS_NETWORK_UNAVALIABLE;

		} catch (SocketTimeoutException ste) {

			ste.printStackTrace();
			ERR("downloading " + ste.getMessage());

			mStatus = STATUS_NETWORK_UNAVALIABLE;

		} catch (FileNotFoundException fnf) {

			fnf.printStackTrace();
			ERR("downloading " + fnf.getMessage());

			mStatus = STATUS_FILE_NOT_FOUND;

		} catch (IOException e) {

			e.printStackTrace();
			ERR("downloading " + e.getMessage());

			mStatus = STATUS_NETWORK_UNAVALIABLE;

		} catch (Exception e) {
			mStatus = STATUS_NETWORK_UNAVALIABLE;
		}

		// Every exception path comes here, which closes the stream, any partly written output file
		// and the HTTP client.
		destroyObjects();

		return false;
	}

	/**
	 * Network chosen for the download: 1 for Wi-Fi and 0 for a carrier network, with -1 before any
	 * choice. getMessage uses it to name the connection.
	 */
	static int currentNetUsed = -1;

	/**
	 * Set when the user asks the installer to search for Wi-Fi; after a successful download it
	 * makes update() switch Wi-Fi off again.
	 */
	public static boolean isTurnOnWifi = false;

	/**
	 * Output file in progress. A non-null value means downloadFile is part way through a file and
	 * must continue it instead of opening a new one.
	 */
	public static FileOutputStream out =null;

	/**
	 * readsize counts the bytes of the current file already written; size is that file's expected
	 * length.
	 */
	public static int readsize = 0;
	public static int size = 0;

	//download single file
	private int downloadFile(String fileName)
	{
		// Writes at most one chunk per call. Returns -1 while the current file is still
		// incomplete, 1 on the call after its last chunk, when it closes the file, and 0 after any
		// exception, with mStatus set and all streams closed. With size 2082256 the calls write 15
		// chunks of 131072 bytes and one chunk of 116176 bytes, each returning -1, and the
		// seventeenth call returns 1.
		try
		{
			Utils.initTimer("download");

			// Only on the first call for a file: the file is recreated empty and the master stream
			// is moved to the file's first byte.
			if (out == null) {

				String path = DATA_PATH + fileName;
				File file = new File(path);

				DBG("dest path: " + path);

				if(!file.exists())
				{
					file.createNewFile();
				}
				else
				{
					// An existing file, usually one of the wrong length, is deleted and recreated
					// so that none of its old bytes remain.
					file.delete();
					file.createNewFile();
					DBG("File already exist, remplacing");
				}

				int offset = 0;

				size = mResourcesFilesSize[mReqResIndex];


				// lastFile is the index just past the last file opened from this stream, so the
				// bytes to skip are the sizes of the files between it and the wanted one. With
				// required indexes 0 and 3, lastFile is 1 after file 0, and file 3 skips the sizes
				// at indexes 1 and 2: 2082256 + 39423423 = 41505679 bytes.
				if(lastFile < mReqResIndex)
				{
					for(int i = lastFile; i < mReqResIndex; i++)
					{
						offset += mResourcesFilesSize[i];
					}
				}

				// Updated before the skip so the next file measures its gap from this point; a
				// retry that opens a new master stream resets lastFile to 0.
				lastFile = mReqResIndex + 1;

				DBG("size: " + size);
				DBG("offset: "+ offset);

				out = new FileOutputStream(path);

				readsize = 0;

				mDIStream.skipBytes(offset);
			}

			if(readsize < size)
			{
				// Reads the rest of the file or one full buffer, whichever is smaller; readFully
				// blocks until that many bytes arrive, or throws at the end of the stream.
				int byteToRead = size - readsize;

				if(byteToRead > BUFFER_SIZE) byteToRead = BUFFER_SIZE;

				byte[] temp = new byte[byteToRead];

				mDIStream.readFully(temp);
				out.write(temp);
				out.flush();
				readsize += byteToRead;
				m_iDownloaded = m_iDownloaded + byteToRead;
				return -1;
			}

			// Reached only on a call after readsize has caught up with size, so finishing a file
			// takes one extra frame; setting out back to null makes the next call start a new
			// file.
			out.close();
			out = null;
			readsize = 0;
			size = 0;

			Utils.endTimer("download");

			return 1;

		} catch (SocketException s) {

			s.printStackTrace();
			ERR("downloading "+s.getMessage());

			mStatus = STATUS_NETWORK_UNAVALIABLE;

		} catch (SocketTimeoutException ste) {

			ste.printStackTrace();
			ERR("downloading "+ste.getMessage());

			mStatus = STATUS_NETWORK_UNAVALIABLE;

		} catch (FileNotFoundException fnf) {

			fnf.printStackTrace();
			ERR("downloading "+fnf.getMessage());

			mStatus = STATUS_FILE_NOT_FOUND;

		} catch (IOException e) {

			e.printStackTrace();
			ERR("downloading "+e.getMessage());

			mStatus = STATUS_NETWORK_UNAVALIABLE;

		} catch (NullPointerException npe) {

			// A null master stream, for example after cleanup, ends up here and is reported as a
			// missing file.
			npe.printStackTrace();
			ERR("downloading "+npe.getMessage());

			mStatus = STATUS_FILE_NOT_FOUND;

		} catch (Exception e) {

			mStatus = STATUS_NETWORK_UNAVALIABLE;

		}

		destroyObjects();

		return 0;

	}

	/**
	 * Closes the master stream, the current output file and the HTTP client, each in its own try
	 * so that one failing close does not leave the others open. Setting the fields to null makes
	 * the next download pass open everything again.
	 */
	public void destroyObjects()
	{
		try
		{
			if(mDIStream!=null)
			{
				mDIStream.close();
				mDIStream = null;
			}
		} catch (Exception e) {
			mDIStream = null;
		}

		try
		{
			if(out!=null)
			{
				out.close();
				out = null;
			}
		} catch (Exception e) {
			out = null;
		}

		destroyHttpClient();
	}

	/**
	 * Closes and drops the shared client; does nothing when there is no client.
	 */
	public void destroyHttpClient()
	{
		try
		{
			if(mClientHTTP!=null)
			{
				mClientHTTP.close();
				mClientHTTP = null;
			}
		} catch (Exception e) {
			mClientHTTP = null;
		}
	}

	/**
	 * Closes the given objects in order inside one try, so an exception from one of them skips the
	 * ones after it; the shared static fields are not changed.
	 */
	public void destroyObjects(DataInputStream zin, InputStream in, FileOutputStream out, HttpClient clientHTTP)
	{
		try
		{
			if(zin!=null) {
				zin.close();
			}

			if(in!=null) {
				in.close();
			}

			if(out!=null) {
				out.close();
			}

			if(clientHTTP!=null) {
				clientHTTP.close();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * mReqResIndex is the array index of the file being downloaded and mReqRes is its name; len is
	 * the number of files in the current pass, fixed when the client is created.
	 */
	public static int mReqResIndex;
	public static String mReqRes;
	public static int len;

	/**
	 * Maps a position in mRequiredResources to its file, advances that file's download by one
	 * chunk and turns the result into a status. Returns STATUS_NO_ERROR when the file is complete,
	 * STATUS_KEEP_DOWNLOAD when chunks remain, or the error status that downloadFile left in
	 * mStatus.
	 */
	public int Install(int currentFile)
	{
		mReqResIndex = mRequiredResources.get(currentFile);
		mReqRes = mResourcesFiles[mReqResIndex];

		TASK(mReqRes);

		int downloadState = downloadFile(mReqRes);

		if (downloadState == 1)
		{
			DBG("Downloading of file "+ mReqRes + " was succesful. Installing.");		mStatus = STATUS_NO_ERROR;
		}
		else if(downloadState == -1)
		{
			mStatus = 	STATUS_KEEP_DOWNLOAD;
		}

		return mStatus;
	}

	//////////////////////////////////////////

	public void run()
	{
		// Worker thread entry, started by onStart. It always begins at STATE_LANGUAGE_SELECTION,
		// then repeats paint() and update() until a state sets STATE_FINALIZE, sleeping for
		// whatever is left of each 35 ms frame. If the game activity already existed, the loop is
		// skipped; because launchGame is set to true here, the game is then reopened with StartBy
		// set to Resume.
		DBG("GameInstaller...");
		DBG("mGameStarted: " + mGameStarted);
		DBG("mState != STATE_FINALIZE: " + (mState != STATE_FINALIZE));

		TASK("GameInstaller...");
		mState = STATE_LANGUAGE_SELECTION;

		mSubstate = 0;
		mStatus = STATUS_NO_ERROR;
		launchGame = true;

		while (mState != STATE_FINALIZE && !mGameStarted)
		{
			canInterrupt = false;

			long time = System.currentTimeMillis();

			paint();

			update();

			// Example: a frame that took 12 ms sleeps for 23 ms; a frame that took 40 ms gives a
			// negative value, so there is no sleep and the lost time is not made up.
			time = FRAME_TIME - ( System.currentTimeMillis()- time );
			if (time>0) try
			{
				Thread.sleep(time);
			}
			catch(Exception e){}

			canInterrupt = true;
		}

		// mStatus must still be STATUS_NO_ERROR. The states where the user quits set launchGame to
		// false, so on those paths run() only tidies up and finishes.
		if( mStatus == STATUS_NO_ERROR && launchGame )
		{
			TASK("starting game");
			Intent i = new Intent();
			i.setClassName(getPackageName(), GAME_ACTIVITY);
			// The StartBy extra tells a fresh start apart from an existing game instance.
			if (!mGameStarted)
			{
				i.putExtra("StartBy", "GameInstaller");
			}
			else {
				i.putExtra("StartBy", "Resume");
			}
			startActivity(i);

			mGameStarted = true;

		}
		else
		{
			DBG("Can't Install or Choose not to install");
		}

		// This cleanup runs on both paths: sounds are released and the activity finishes, after
		// which onDestroy closes the client and releases the Wi-Fi lock.
		InstallerView.stopAllSounds();
		InstallerView.unloadAllSounds();
		mAssetManager = null;
		finish();

		TASK("GameInstaller... END");
	}

	/**
	 * Records one more launch without server validation. If the file exists, it reads the 512-byte
	 * record, adds one to byte 12, refills the other bytes with new random values and writes the
	 * record back; otherwise it writes a new random record with byte 12 set to 1. Returns true
	 * whenever these file operations succeed and false if any of them throws. The count is kept in
	 * a byte, so after 127 it wraps to -128.
	 */
	public boolean hasFreeRetry()
	{
		File rms = new File(RMS_FREE_FIlE);
		int launches = 1;

		String srcKey = new String(mDeviceInfo.getDeviceId());

		GLDebug.INFO("Piracy" , "Checking for Free");
		if(rms.exists())
		{
			try{

				byte[] byteKey = new byte[RMS_FIELD_SIZE];

				EncryptFile KeyFile = new EncryptFile(RMS_FREE_FIlE);

				KeyFile.read(byteKey);

				KeyFile.close();

				launches = (byte)(byteKey[12] +1);

				for (int i=0; i<byteKey.length;i++)
				{
					// Each byte becomes a random value from 0 to 127, so only byte 12 carries
					// meaning after the write.
					byteKey[i] = (byte) (Math.random() * 128.f);
				}

				GLDebug.INFO("Piracy" , "Free license found, using "+launches+" from "+MAX_FREE_TRIES);

				byteKey[12] = (byte)launches;

				KeyFile.write(byteKey);

				KeyFile.close();

				return true;

			}catch (Exception e) {
				return false;
			}
		}
		else
		{
			GLDebug.INFO("Piracy" , "Free license not found, creating one");

			try {

				EncryptFile KeyFile = new EncryptFile(RMS_FREE_FIlE);

				byte[] byteKey = new byte[RMS_FIELD_SIZE];

				for (int i=0; i<byteKey.length;i++)
				{
					byteKey[i] = (byte) (Math.random() * 128.f);
				}

				byteKey[12]=(byte)launches;

				KeyFile.write(byteKey);

				KeyFile.close();

				GLDebug.INFO("Piracy" , "Free license found, using "+byteKey[12]+" from "+MAX_FREE_TRIES);

				return true;

			}catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Tells a missing license file apart from one that does not match, which chooses the message
	 * shown in STATE_PIRACY_ERROR.
	 */
	public boolean existLicenseFile()
	{
		File rms = new File(RMS_LICENSE_FILE);
		return rms.exists();
	}

	/**
	 * Reads the license record and compares its first characters, as many as the device id has,
	 * with the current device id; a missing file, a read error or a mismatch gives false.
	 */
	public boolean isValidLicense()
	{
		boolean res = false;

		File rms = new File(RMS_LICENSE_FILE);

		String srcKey = new String(mDeviceInfo.getDeviceId());

		GLDebug.INFO("Piracy", "Checking License");
		if (rms.exists())
		{
			try{

				byte[] byteKey = new byte[RMS_FIELD_SIZE ];

				EncryptFile KeyFile = new EncryptFile(RMS_LICENSE_FILE);

				KeyFile.read(byteKey);

				KeyFile.close();

				GLDebug.INFO("Piracy", "File found");

				String fileKey = new String(byteKey );

				// Only the first srcKey.length() characters of the record are compared, so the
				// bytes after the stored id in the 512-byte buffer have no effect.
				res = srcKey.regionMatches(0, fileKey, 0, srcKey.length());

			}catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		}
		else
		{
			GLDebug.INFO("Piracy", "File not found");
			res = false;
		}

		return res;
	}

	/**
	 * Step counter passed to mView.loadMenu in STATE_SOLSATRA_LOGO; the constructor resets it to
	 * 0.
	 */
	public int m_nLogoStep;

	/**
	 * Runs one step of the current state per frame on the worker thread. Most states read the
	 * user's answer from mView.updateMenu(), which returns NO_ACTION until a choice is made; on an
	 * answer they set mTitleString for the next screen before changing mState.
	 */
	public void update()
	{
		int ret =0;
		switch( mState )
		{
		case STATE_LANGUAGE_SELECTION:
		{
			mView.loadSolsatraLogo();

			// The string language is chosen here, before any message is loaded, because
			// getLangStringIndex depends on mCurrentLang.
			Locale locale = Locale.getDefault();
			String iso3Lang = locale.getISO3Language();
			String iso3Country = locale.getISO3Country();

			mCurrentLang = getLanguage(iso3Lang,iso3Country);

			mState = STATE_CHECK_PIRACY;
		}
		break;

		case STATE_CHECK_PIRACY:

			// A stored license that matches this device skips the server request.
			mbLicense = isValidLicense();

			// The server is asked only when no license file exists at all; a file that exists but
			// does not match goes straight to the invalid-license message below.
			if (!mbLicense && !existLicenseFile())
			{
				// The serial key from a raw resource, the device id and a fixed product id fill in
				// the request template.
				byte[] fileData = GLResLoader.getRawResource(R.raw.serialkey,this);

				String key = new String(fileData);

				GLDebug.INFO("Piracy", "License not found in RMS");
				try{


					String imei = new String(mDeviceInfo.getDeviceId());

					String serverURL = SERVER_PIRACY.replace("#KEY#",key).replace("#PRODUCT_ID#","1053").replace("#IMEI#",imei);

					URL url = new URL(serverURL);

					HttpURLConnection http = (HttpURLConnection)url.openConnection();

					http.setRequestMethod("GET");

					int responseCode = http.getResponseCode();

					InputStream is = http.getInputStream();

					byte[] buf = new byte[512];

					// Reads one block of at most 512 bytes; the check below looks only at its
					// first two characters.
					is.read(buf);

					String responseBody = new String(buf);

					GLDebug.INFO("Piracy", "responseBody "+responseBody);

					// A body that starts with OK marks the license as valid; any other start
					// leaves mbLicense false without throwing.
					if (responseBody.substring(0, 2).compareTo("OK") ==0  )
					{
						mbLicense = true;
					}

					if (mbLicense)
					{
						GLDebug.INFO("Piracy", "License Valid Saving RMS");

						// Saves the device id so that later launches pass isValidLicense without
						// going online.
						EncryptFile KeyFile = new EncryptFile(RMS_LICENSE_FILE);

						String srcKey = new String(mDeviceInfo.getDeviceId());

						GLDebug.INFO("Piracy", "Devince Info "+ srcKey);

						KeyFile.write(srcKey.getBytes());

						KeyFile.close();
					}
				}catch(Exception e)
				{
					// Any exception, including having no network, falls back to a free launch. The
					// free launch succeeds when the free-use file can be written, and the message
					// asking for server validation is selected.
					mbLicense = hasFreeRetry();
					miLicenseMessage = R.string.SERVER_VALIDATE_REQUIRED;
					GLDebug.INFO("Piracy", "No internet avaliable, can use free? "+mbLicense);
				}
			}

			GLDebug.INFO("Piracy", "isValid "+mbLicense);

			// A license file that exists but does not match this device replaces that message with
			// the invalid-license one.
			if( !mbLicense && existLicenseFile())
			miLicenseMessage = R.string.INVALID_LICENSE;

			mState = STATE_CHECK_EXTERNAL_STORAGE;
			break;

		case STATE_CHECK_EXTERNAL_STORAGE:

			// validateFiles must run first, because checkSDAvailable adds up the sizes of the
			// files that validateFiles put in mRequiredResources. Each result is 1 when the
			// problem is present and 0 when it is not.
			errorPresent[ERROR_FILES_NOT_VALID] = validateFiles();
			errorPresent[ERROR_NO_SD] = checkSDAvailable();

			// With all files present and enough space, the game starts directly, unless the
			// license failed; in that case the logo state leads to the license error screen.
			if( errorPresent[ERROR_NO_SD] == 0 && errorPresent[ERROR_FILES_NOT_VALID] == 0)
			{
				mState = STATE_FINALIZE;

				if (!mbLicense)
				{
					currentDownloadFile = 0;
					mState = STATE_SOLSATRA_LOGO;
				}
				break;
			}
			else
			{
				currentDownloadFile = 0;
				mState = STATE_SOLSATRA_LOGO;
			}
			break;

		case STATE_SOLSATRA_LOGO:

			// loadMenu is called with a rising step on each frame and returns true once loading is
			// done; only then is the next screen chosen.
			if (mView.loadMenu( m_nLogoStep++ ))
			{
				// A license failure takes priority over storage and download problems.
				if (!mbLicense)
				{
					if (miLicenseMessage == 0)
					miLicenseMessage = R.string.SERVER_VALIDATE_REQUIRED;

					mTitleString = GLResLoader.getString(getLangStringIndex(miLicenseMessage),this);

					// The # in the message is replaced with a fixed name.
					mTitleString = mTitleString.replace("#", "Hawx");

					mState = STATE_PIRACY_ERROR;

					InstallerView.playSound( 0, true);
					break;
				}

				// Too little free space leads to the storage error screen; getRealSizeNeddedString
				// fills the $ placeholder with megNeeded.
				if(this.errorPresent[ERROR_NO_SD] != 0)
				{
					mState = STATE_SOLVE_ERROR;
					mStatus = STATUS_NO_EXTERNAL_STORAGE_FOUND;

					setErrorString();

					mTitleString = getRealSizeNeddedString(mTitleString);
				}
				else
				{
					// The title is replaced only when files are missing. This branch is reached
					// with nothing missing only after a license failure, which is handled above.
					if( this.errorPresent[ERROR_FILES_NOT_VALID] != 0 )
						mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_FILES),this);


					// Airplane mode gets its own prompt before the download question.
					if (isAirplaneModeOn(this))
					{
						mState = STATE_AIRPLANE_MODE_ENABLE;
						mTitleString =  GLResLoader.getString(getLangStringIndex(R.string.AIRPLANE_MODE_ENABLE),this);
					}
					else
						mState = STATE_DOWNLOAD_FILES_QUESTION;
				}
				InstallerView.playSound( 0, true);
			}

			break;
		case STATE_AIRPLANE_MODE_ENABLE:

			// Yes continues only once airplane mode has been switched off; otherwise the prompt
			// stays until the user switches it off or answers no.
			ret = mView.updateMenu();
			if( ret == ACTION_YES )
			{
				if (!isAirplaneModeOn(this))
				{
					// isWifiAlive needs the active network to be Wi-Fi and the server to answer;
					// if either fails, the user is offered other ways to connect.
					if( !isWifiAlive() )
					{
						mState = STATE_NO_WIFI;
						mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
					}
					else
					{
						// currentNetUsed must be set before getMessage is called, so that the
						// downloading text names Wi-Fi.
						currentNetUsed = 1;
						mTitleString = getMessage(R.string.DOWNLOADING);
						mSubstate =  SUBSTATE_DOWNLOAD_CREATE_CLIENT;

						mState = STATE_DOWNLOAD_FILES;
					}
				}
			}
			else if( ret == ACTION_NO )
			{
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.CLOSE_APPLICATION),this);
				mState = STATE_EXIT_QUESTION;
			}
			// Clears the touch so the release that answered this prompt is not read again by the
			// next screen.
			cleanTouch();
			break;

		case STATE_DOWNLOAD_FILES_QUESTION:
			ret = mView.updateMenu();

			if( ret == ACTION_YES )
			{
				// Same check as in the airplane-mode prompt: Wi-Fi must be the active network and
				// the server must answer before the download starts.
				if( !isWifiAlive() )
				{
					mState = STATE_NO_WIFI;
					mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
				}
				else
				{
					currentNetUsed = 1;
					mTitleString = getMessage(R.string.DOWNLOADING);
					mSubstate =  SUBSTATE_DOWNLOAD_CREATE_CLIENT;

					mState = STATE_DOWNLOAD_FILES;
				}
			}
			else if( ret == ACTION_NO )
			{
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.CLOSE_APPLICATION),this);
				mState = STATE_EXIT_QUESTION;
			}

			cleanTouch();
			break;

		case STATE_DOWNLOAD_FILES:

			switch( mSubstate )
			{
			// Each substate runs in its own frame, so the screen is redrawn between creating the
			// client, opening the master file and writing each chunk.
			case SUBSTATE_DOWNLOAD_CREATE_CLIENT:
				mClientHTTP = new HttpClient();
				mStatus = STATUS_NO_ERROR;
				// len is fixed here for the whole pass and is compared with currentDownloadFile
				// after each finished file.
				len = mRequiredResources.size();
				mSubstate = SUBSTATE_CHECK_MASTER_FILE;
				break;

			case SUBSTATE_CHECK_MASTER_FILE:
				if( checkMasterFile() )
				{
					retryCount = 0;
					mSubstate = SUBSTATE_DOWNLOAD_DOWNLOAD_FILE;
				}
				else
				{
					// If the master file cannot be opened, the installer goes straight to the
					// retry screen, with a message chosen from mStatus.
					mState = STATE_ERROR;
					setErrorString();

					destroyHttpClient();
				}
				break;

			case SUBSTATE_DOWNLOAD_DOWNLOAD_FILE:

				int status = Install(currentDownloadFile);

				// Only a finished file advances currentDownloadFile; STATUS_KEEP_DOWNLOAD leaves
				// everything as it is for the next frame to continue.
				if (status == STATUS_NO_ERROR)
				{
					retryCount = 0;
					currentDownloadFile++;

					// With 3 required files, the pass ends when the counter reaches 3, after the
					// third file's closing call.
					if (currentDownloadFile == len)
					{
						mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOADING_DOWNLOAD_SUCCES),this);
						cleanTouch();
						mState = STATE_DOWNLOAD_FILES_SUCCESFUL;

						// bring the installer back to the front after a background download
						if (m_bDownloadBackground)
						{
							DBG("Success download, opening app: "+this.getClass().getName());
							// Reuses the launching intent with reorder flags so the existing
							// activity comes back to the front instead of a new one starting; any
							// failure here is ignored and the download still counts as done.
							Intent i = getIntent();
							try
							{
								i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(i);

							} catch(Exception e)
							{

							}

						}
					}
				}
				else if(status != STATUS_KEEP_DOWNLOAD)
				{
					// Any status other than success or keep-downloading is an error, and the
					// client is dropped so that a retry builds a new one.
					mState = STATE_ERROR;
					setErrorString();
					destroyHttpClient();
				}
				break;
			}

			// In background mode nobody can answer the error prompt, so the pass is rebuilt:
			// lastFile and the list are reset, validateFiles leaves out the files that are already
			// complete, and the installer goes back to waiting for Wi-Fi.
			if( m_bDownloadBackground &&  mState== STATE_ERROR )
			{
				DBG("Error: downloading in background, send to waitting for Wi-fi");

				lastFile = 0;

				mRequiredResources.clear();
				currentDownloadFile = 0;
				this.validateFiles();
				this.destroyObjects();

				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.SEARCHING_WIFI),this);
				mState = STATE_WATTING_FOR_WIFI;
			}

			break;

		case STATE_DOWNLOAD_FILES_SUCCESFUL:
			// A release anywhere on the screen continues, because the checked area is the full
			// view size.
			if( isTouchOver(0, 0, InstallerView.mWidth, InstallerView.mHeight) && isTouchReleased())
			{

				mState = STATE_FINALIZE;
				launchGame = true;
			}

			// Switches Wi-Fi off again after the user asked the installer to search for Wi-Fi.
			if( isTurnOnWifi )
			{
				if( mWifiManager.isWifiEnabled() )
					mWifiManager.setWifiEnabled(false);

				isTurnOnWifi = false;
			}
			break;

		case STATE_EXIT_QUESTION:

			ret = mView.updateMenu();

			// Yes confirms leaving without starting the game; no returns to the prompt that led
			// here, either the airplane-mode prompt or the download question.
			if( ret == ACTION_YES )
			{
				launchGame = false;
				mState = STATE_FINALIZE;
			}
			else if( ret == ACTION_NO )
			{
				if (isAirplaneModeOn(this))
				{
					mState = STATE_AIRPLANE_MODE_ENABLE;
					mTitleString = GLResLoader.getString(getLangStringIndex(R.string.AIRPLANE_MODE_ENABLE),this);
				}
				else
				{
					mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_FILES),this);
					mState = STATE_DOWNLOAD_FILES_QUESTION;
				}
			}

			break;

		case STATE_WATTING_FOR_WIFI:

			// Called on every frame, but it registers the receiver and sends the task to the
			// background only on the first call, while wifiChangeListener is null; after that the
			// receiver's thread does the Wi-Fi work.
			initWifiListener();

			final int action = mView.updateMenu();

			// Cancel ends background mode and unregisters the receiver before returning to the
			// no-Wi-Fi choices.
			if( action == ACTION_CANCEL )
			{
				m_bDownloadBackground = false;
				removeWifiListener();
				DBG("End waitting for wifi");
				mState = STATE_NO_WIFI;
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
			}

			break;

		case STATE_ERROR:
			final int resp = mView.updateMenu();

			if( resp == ACTION_YES )
			{
				// A retry opens a new master stream that starts at byte 0, so the skip must be
				// measured from the first file again. currentDownloadFile is kept, so finished
				// files are not downloaded again.
				lastFile = 0;

				if( this.isWifiAlive() )
				{
					mTitleString = getMessage(R.string.DOWNLOADING);
					mSubstate =  SUBSTATE_DOWNLOAD_CREATE_CLIENT;

					mState = STATE_DOWNLOAD_FILES;
				}
				else
				{
					mState = STATE_NO_WIFI;
					mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
					cleanTouch();
				}

			}else if( resp == ACTION_NO )
			{
				mState = STATE_FINALIZE;
				launchGame = false;
			}

			break;
		case STATE_SOLVE_ERROR:

			final int exReq = mView.updateMenu();

			if( exReq == ACTION_YES )
			{
				// Only the missing-storage status is handled here: storage must be mounted, and
				// then the file list and the free space are checked again.
				switch( mStatus )
				{
				case STATUS_NO_EXTERNAL_STORAGE_FOUND:

					mStillHasError = checkSDCard();

					if( mStillHasError == 0)
					{
						currentDownloadFile = 0;
						// The list is cleared before validating again because validateFiles only
						// appends.
						mRequiredResources.clear();
						errorPresent[ERROR_FILES_NOT_VALID] = validateFiles();

						if( errorPresent[ERROR_FILES_NOT_VALID] != 0)
						{
							if( checkSDAvailable() != 0)
							{
								mStatus = STATUS_NO_EXTERNAL_STORAGE_FOUND;

								mTitleString = getRealSizeNeddedString(mTitleString);
								// Still short of space: returns at once and stays on this screen
								// for another answer.
								return;
							}
							else
							{
								if( !isWifiAlive() )
								{
									mState = STATE_NO_WIFI;
									mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
									cleanTouch();
								}
								else
								{
									mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_FILES),this);
									mState = STATE_DOWNLOAD_FILES_QUESTION;
								}

							}

						}
						else
						{
							mState = STATE_FINALIZE;
							mStatus = STATUS_NO_ERROR;
						}

						mStatus = STATUS_NO_ERROR;
					}

					break;

				default:
					break;
				}
			}
			else if( exReq == ACTION_NO )
			{
				launchGame = false;
				mState = STATE_FINALIZE;
			}

			break;

		case STATE_NO_WIFI:

			ret = mView.updateMenu();

			if( ret == ACTION_YES )
			{
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_WAIT_WIFI),this);
				// isTurnOnWifi is set so that a successful download later switches Wi-Fi off.
				mState = STATE_FIND_WIFI;
				isTurnOnWifi = true;
			}
			else if( ret == ACTION_NO )
			{
				String size;

				// Formats the required size with integer division: 69779 bytes shows as 68KB and
				// 39423423 bytes as 37MB. The result replaces % in the mobile-data warning.
				if( mRequiredSize < 1024 )
					size = mRequiredSize + "B";
				else if( mRequiredSize <  1024*1024 )
					size = (mRequiredSize/1024) + "KB";
				else
					size = (mRequiredSize/(1024*1024)) + "MB";

				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_CONFIRM_3G),this).replace("%", size);
				mState = STATE_CONFIRM_3G;
			}
			else if( ret == ACTION_CANCEL )
			{
				mState = STATE_FINALIZE;
				launchGame = false;
			}
			break;

		case STATE_CONFIRM_3G:
			ret = mView.updateMenu();
			if( ret == ACTION_YES )
			{
				// A mobile or WiMAX network must be active and reach the server. Wi-Fi is then
				// disabled, and currentNetUsed is set to 0 so the downloading text names the
				// carrier network.
				if( isOtherNetAlive() )
				{
					currentNetUsed = 0;

					mWifiManager.setWifiEnabled(false);

					mTitleString = getMessage(R.string.DOWNLOADING);
					mSubstate =  SUBSTATE_DOWNLOAD_CREATE_CLIENT;
					mState = STATE_DOWNLOAD_FILES;
				}
				else
				{
					mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_DATA_NET),this);
					mState = STATE_NO_DATA_CONNECTION_FOUND;
				}
			}
			else if( ret == ACTION_NO )
			{
				mState = STATE_NO_WIFI;
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
			}

			break;

		case STATE_CONFIRM_WATTING_FOR_WIFI:
			ret = mView.updateMenu();
			if( ret == ACTION_YES )
			{
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.SEARCHING_WIFI),this);
				mState = STATE_WATTING_FOR_WIFI;
			}
			else if( ret == ACTION_NO )
			{
				mState = STATE_NO_WIFI;
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
			}

			break;

		case STATE_NO_DATA_CONNECTION_FOUND:

			final int action1 = mView.updateMenu();

			if( action1 == ACTION_YES )
			{
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_WAIT_WIFI),this);
				mState = STATE_FIND_WIFI;
			}
			else if( action1 == ACTION_NO )
			{
				mState = STATE_FINALIZE;
				launchGame = false;
			}

			break;

		case STATE_FIND_WIFI:

			// activateWifi does one step per frame. It returns 0 while still working, 1 once it
			// has switched to STATE_DOWNLOAD_FILES by itself, and -1 on failure.
			int res = activateWifi();

			// A -1 caused by an exception while enabling Wi-Fi has already switched to
			// STATE_ERROR_WIFI_SECURITY, so only the title still needs to be set.
			if( res == -1 && mState == STATE_ERROR_WIFI_SECURITY )
			{
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.ERROR_WIFI_NOT_ENABLE),this);
				break;
			}

			// In background mode a failure goes back to waiting for Wi-Fi; in the foreground the
			// user is asked whether to wait.
			if( m_bDownloadBackground )
			{
				if( res > 0 )
				{
					DBG("internet found start to download");
					removeWifiListener();

				}else if (res < 0)
				{
					DBG("no internet found");

					mTitleString = GLResLoader.getString(getLangStringIndex(R.string.SEARCHING_WIFI),this);
					mState = STATE_WATTING_FOR_WIFI;
				}
			}
			else
			{
				if (res < 0)
				{
					mTitleString = GLResLoader.getString(getLangStringIndex( R.string.NO_WIFI_DETECTED ),this);
					mState = STATE_CONFIRM_WATTING_FOR_WIFI;
				}
			}

			break;
		case STATE_DEVICE_NOT_SUPPORTED:

			break;

		case STATE_FINALIZE:
			break;
		// Stays until the user answers yes, then leaves without starting the game.
		case STATE_PIRACY_ERROR:

			GLDebug.INFO("Piracy", "STATE_PIRACY_ERROR");

			ret = mView.updateMenu();

			if( ret == ACTION_YES )
			{
				mState = STATE_FINALIZE;
				launchGame = false;
				break;
			}
			break;

		case STATE_ERROR_WIFI_SECURITY:

			// The title is set again on every frame; only no is handled, and it leads back to the
			// no-Wi-Fi choices.
			mTitleString = GLResLoader.getString(getLangStringIndex(R.string.ERROR_WIFI_NOT_ENABLE),this);

			ret = mView.updateMenu();

			if( ret == ACTION_NO)
			{
				mState = STATE_NO_WIFI;
				mTitleString = GLResLoader.getString(getLangStringIndex(R.string.DOWNLOAD_NO_WIFI),this);
			}

			break;

		}
	}

	/**
	 * Asks the view to redraw; run() calls it before update(), so each frame shows the state left
	 * by the previous update.
	 */
	public void paint()
	{
		mView.repaint();
	}

	/**
	 * Last active network seen by isWifiAlive or isOtherNetAlive; step 4 of activateWifi reads it
	 * after a failed check.
	 */
	static NetworkInfo mNetInfo = null;

	/**
	 * True only when the active network is Wi-Fi and a connection to SERVER_URL succeeds, so the
	 * call can block for as long as that connection attempt takes. It also stores the active
	 * network in mNetInfo.
	 */
	public boolean isWifiAlive()
	{
		mNetInfo = mConnectivityManager.getActiveNetworkInfo();

		if( mNetInfo != null )
		{
			GLDebug.debugMessage(GLDebug.LOG_DEBUG, "GameInstaller::isWifiAlive()", "mNetInfo.getTypeName(): " + mNetInfo.getTypeName() );
			GLDebug.debugMessage(GLDebug.LOG_DEBUG, "GameInstaller::isWifiAlive()", "mNetInfo.getType(): " + mNetInfo.getType() );
		}
		else
		{
			GLDebug.debugMessage(GLDebug.LOG_DEBUG, "GameInstaller::isWifiAlive()", "mNetInfo = null, thus no connection");
		}
		GLDebug.debugMessage(GLDebug.LOG_DEBUG, "GameInstaller::isWifiAlive()", "ConnectivityManager.TYPE_WIFI: " + ConnectivityManager.TYPE_WIFI );
		return (mNetInfo != null && mNetInfo.getType() == ConnectivityManager.TYPE_WIFI && canReach(SERVER_URL));
	}

	/**
	 * wifiStep is the next step of activateWifi and netLookupRetry counts failed checks in steps 3
	 * and 4; both are shared by the update() thread and the receiver's scan thread.
	 */
	static WifiManager mWifiManager;
	public static int wifiStep = 0;
	public static int netLookupRetry = 0;

	/**
	 * Created once in step 1 and held from step 2 on; onDestroy releases it if it is held.
	 */
	static WifiManager.WifiLock mWifiLock;

	// A step that still has work to do decrements wifiStep so the same step runs again on the next call
	public int activateWifi()
	{
		// Runs one step per call and returns 0 while still working: step 0 turns Wi-Fi on, 1
		// creates the lock, 2 acquires it, 3 waits for connection info and 4 waits until
		// isWifiAlive is true. Every call that reaches the end adds one to wifiStep, so a step
		// that subtracts one runs again on the next call; with Wi-Fi off, step 0 enables it and
		// the next call checks step 0 again. On success it switches to STATE_DOWNLOAD_FILES by
		// itself and returns 1.
		int result = 0;

		switch( wifiStep)
		{
		case 0:
		{
			try {
				if( !mWifiManager.isWifiEnabled() )
				{
					mWifiManager.setWifiEnabled(true);
					wifiStep--;
				}
			} catch (Exception e)
			{
				// This returns before the final increment, so wifiStep stays 0.
				mState = STATE_ERROR_WIFI_SECURITY;
				return -1;
			}
		}
		break;

		case 1:
			if( mWifiLock == null )
			{
				mWifiLock= mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Installer");
				wifiStep--;
			}
			break;
		case 2:
			if( !mWifiLock.isHeld() )
			{
				mWifiLock.acquire();
				wifiStep--;
			}

			break;
		case 3:
			if( mWifiManager.getConnectionInfo() == null )
			{
				wifiStep--;
				netLookupRetry++;
				try{
					Thread.sleep(1000);
				}catch(Exception e) {e.printStackTrace();}

				// In step 3 the counter is not reset on failure and the step repeats, so every
				// later call that still finds no connection info also returns -1, until the caller
				// resets netLookupRetry and wifiStep as the scan thread does.
				if( netLookupRetry > NET_RETRY_MAX )
				{
					result = -1;

					destroyHttpClient();
				}
				break;
			}

			netLookupRetry = 0;

			break;

		case 4:
			if( !isWifiAlive() )
			{
				wifiStep--;
				netLookupRetry++;

				try{
					Thread.sleep(1000);
				}catch(Exception e) {}

				// After more than NET_RETRY_MAX one-second retries this step gives up. wifiStep =
				// -1 becomes 0 after the final increment, so the next call starts again by
				// checking that Wi-Fi is on.
				if( netLookupRetry > NET_RETRY_MAX )
				{
					if( mNetInfo == null )
					{
						result = -1;

						destroyHttpClient();
					}
					else
						result =-1;

					cleanTouch();

					wifiStep = -1;
					netLookupRetry = 0;
				}

				break;
			}

		// On success, netLookupRetry becomes -1 and wifiStep 0; the increment below then makes the
		// next run start at step 1, where the lock already exists.
		netLookupRetry = -1;
		wifiStep = 0;
		currentNetUsed = 1;
		mTitleString = getMessage(R.string.DOWNLOADING);
		mSubstate = SUBSTATE_DOWNLOAD_CREATE_CLIENT;
		mState = STATE_DOWNLOAD_FILES;

		result = 1;

		break;
		default:
			break;
		}

		wifiStep++;
		return result;
	}

	/**
	 * Like isWifiAlive, but accepts a mobile or WiMAX active network; it also updates mNetInfo.
	 */
	public boolean isOtherNetAlive()
	{
		mNetInfo = mConnectivityManager.getActiveNetworkInfo();

		// Check if other protocols
		return (mNetInfo != null && (mNetInfo.getType() == ConnectivityManager.TYPE_MOBILE || mNetInfo.getType() == ConnectivityManager.TYPE_WIMAX)
				&& canReach(SERVER_URL)
		);
	}


	/**
	 * Returns true when a connection to the address can be opened; an empty or malformed address
	 * throws inside the try and gives false. The call blocks its thread while connecting.
	 */
	public static boolean canReach(String address)
	{
		boolean result = false;
		URLConnection mConn;
		try {
			if( address == "")
				result = false;

			URL aURL  = new URL(address);

			if( aURL == null )
				result = false;

			mConn = aURL.openConnection();

			if( mConn == null )
				result = false;

			mConn.connect();

			result = true;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * Compares the language code with both codes of each row in LANG order and returns the first
	 * row that matches. For the two Portuguese rows the country must also equal the row's second
	 * entry, so por with BRA gives LANG_BR, por with PRT gives LANG_PT, and por with any other
	 * country gives LANG_EN. A Japanese match also gives LANG_EN, as does no match at all. For
	 * example, fra and fre both give LANG_FR.
	 */
	public int getLanguage(String lang, String country)
	{
		for( int idx1=0; idx1<LANG_TOTAL; idx1++)
		{
			for( int idx2=0; idx2<LANG_MAX_NAME; idx2++ )
			{
				if (lang.compareToIgnoreCase(ISO3Languages[idx1][idx2]) == 0)
				{
					if (idx1 == LANG_BR || idx1 == LANG_PT)
					{
						if (country.compareToIgnoreCase(ISO3Languages[idx1][1]) == 0)
						{
							return idx1;
						}
					}
					else //For Japan
					{
						return (idx1==LANG_JP)? LANG_EN : idx1;
					}
				}
			}
		}

		return LANG_EN;
	}

	/**
	 * Turns a base string resource id into the id for mCurrentLang by adding 31 per language plus
	 * 1 for any language other than English; with mCurrentLang 2 the offset is 63. Ids outside the
	 * open range between the two bounding resources give -1.
	 */
	public static int getLangStringIndex(int index)
	{
		int res_index = -1;

		if( index > R.string.DOWNLOAD_RETRY_NOT_ENOUGH_SPACE && index < R.string.CONFIRM_NO_DATA_NET )
		{
			res_index = index + (mCurrentLang * 31 + (mCurrentLang>0? 1:0));
		}

		return res_index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Reads the server address, gets the system services used by the network and license
		// checks, and sets up a full-screen window that keeps the screen on. The view is created
		// only when the game activity has no instance; otherwise run() reopens the game without
		// showing the installer.
		DBG ("onCreate");

		super.onCreate(savedInstanceState);

		byte[] dataLink = GLResLoader.getRawResource(R.raw.datalink,this);

		if(dataLink !=null)
		{
			String DATA_LINK = new String(dataLink);

			// Splits at the last slash: for a link a/b/c.bin, SERVER_URL is a/b/ and
			// SERVER_RESOURCE is c.bin. With no slash, pos is -1, so SERVER_URL is empty and the
			// whole text becomes the resource name.
			int pos = DATA_LINK.lastIndexOf("/");

			SERVER_URL = DATA_LINK.substring(0, pos + 1);
			SERVER_RESOURCE = DATA_LINK.substring(pos + 1);
		}

		mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);

		mDeviceInfo = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );

		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);

		setVolumeControlStream( AudioManager.STREAM_MUSIC );

		// requestWindowFeature must come before setContentView below, as the platform requires.
		requestWindowFeature( android.view.Window.FEATURE_NO_TITLE );

		mStatus = STATUS_NO_ERROR;
		// run() sets launchGame back to true when it starts.
		launchGame = false;
		mGameStarted = Hawx.m_sInstance != null;

		TASK("GameStarted: " + mGameStarted);

		if (!mGameStarted)
		{
			mView = new InstallerView(this);
			setContentView(mView);
		}


	}

	/**
	 * Picks the message for mStatus, using a general retry message for any status other than
	 * missing storage or network loss, and stores it in mTitleString.
	 */
	public void setErrorString()
	{
		int stringIndex = R.string.DOWNLOADING_ERROR_RETRY;

		if( mStatus == STATUS_NO_EXTERNAL_STORAGE_FOUND )
		{
			stringIndex = R.string.DOWNLOAD_NO_EXTERNAL_STORAGE;
		}
		else if( mStatus == STATUS_NETWORK_UNAVALIABLE )
		{
			stringIndex = R.string.DOWNLOAD_NO_NETWORK;
		}

		mTitleString =  GLResLoader.getString(getLangStringIndex(stringIndex),this);
	}

	/**
	 * Fills the $ placeholder with megNeeded, the number of megabytes last computed by
	 * checkSDAvailable.
	 */
	public String getRealSizeNeddedString(String title)
	{
		return title.replace("$", ""+megNeeded);
	}

	/**
	 * Chooses the state that retries after an error: a storage problem goes back to the storage
	 * check, and anything else restarts the download from client creation.
	 */
	public void setNextStateFromError()
	{
		if( mStatus == STATUS_NO_EXTERNAL_STORAGE_FOUND )
		mState = STATE_CHECK_ERRORS;
		else {
			mSubstate = SUBSTATE_DOWNLOAD_CREATE_CLIENT;
			mState = STATE_DOWNLOAD_FILES;
		}
	}

	/**
	 * errorPresent[ERROR_NO_SD] and errorPresent[ERROR_FILES_NOT_VALID] hold 1 when that problem
	 * was found and 0 when it was not.
	 */
	public int[] errorPresent = {0, 0};

	/**
	 * Result of checkSDCard in STATE_SOLVE_ERROR: 0 when storage is mounted.
	 */
	public int mStillHasError = 0;

	/**
	 * Megabytes needed for the missing files, rounded down plus one; set by checkSDAvailable.
	 */
	public long megNeeded = 0;

	/**
	 * Loads the message for the current language. For the downloading message it also replaces %
	 * with the required size and @ with the network name, which is Wi-Fi unless currentNetUsed is
	 * 0.
	 */
	public String getMessage(int messageID)
	{
		String res = GLResLoader.getString(getLangStringIndex(messageID),this);

		switch( messageID )
		{
		case R.string.DOWNLOADING:

			String size;

			if( mRequiredSize < 1024 )
				size = mRequiredSize + "B";
			else if( mRequiredSize <  1024*1024 )
				size = (mRequiredSize/1024) + "KB";
			else
				size = (mRequiredSize/(1024*1024)) + "MB";

			DBG("currentNetUsed: " + currentNetUsed);

			String conName = GLResLoader.getString( getLangStringIndex(R.string.WIFI),this);

			if( currentNetUsed == 0)
			{
				DBG("SETTING : 0");
				conName =GLResLoader.getString( getLangStringIndex(R.string.CARRIER_NETWORK),this );
			}

			res = res.replace("%", size).replace("@", conName);

			break;

		default:
			break;
		}

		return res;
	}

	/**
	 * Returns 0 when external storage is mounted, including read-only, and 1 otherwise.
	 */
	public int checkSDCard()
	{
		String extState = Environment.getExternalStorageState();
		return (Environment.MEDIA_MOUNTED.equals(extState) ||
		Environment.MEDIA_MOUNTED_READ_ONLY.equals(extState) ) ? 0: 1;
	}

	/**
	 * Returns 0 when the free space covers the required files and 1 otherwise, and stores the
	 * requirement in megNeeded. The requirement is the byte total in whole megabytes, rounded
	 * down, plus one: 39423423 bytes needs 37 + 1 = 38 MB. Even with no required files it asks for
	 * 1 MB free.
	 */
	public int checkSDAvailable()
	{
		long bytesAvailable = 0;
		long megAvailable = 0;

		File sdCard = Environment.getExternalStorageDirectory();

		// StatFs throws on storage that is not mounted: then no space is available.
		if( checkSDCard() == 0 )
		{
			StatFs stat = new StatFs(sdCard.getPath());
			// Both factors are cast to long before multiplying, so the byte count of a large card
			// cannot overflow int.
			bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
		}

		megAvailable = bytesAvailable / (1024 * 1024);

		megNeeded = 0;

		for( int idx = 0, resSize = mRequiredResources.size(); idx<resSize; idx++ )
		{
			int index = mRequiredResources.get(idx);

			megNeeded += mResourcesFilesSize[index];
		}

		megNeeded = (megNeeded/(1024 * 1024)) + 1;

		return (megAvailable >= megNeeded ? 0: 1);
	}

	@Override
	protected void onStart()
	{
		// Starts the worker thread only once. sbStarted stays true until onDestroy, so coming back
		// from the background does not start a second state machine.
		DBG ("onStart");
		DBG("sbStarted: " + sbStarted);

		super.onStart();


		if (!sbStarted)
		{
			sbStarted = true;

			mAssetManager = getAssets();

			new Thread(this).start();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases what the worker thread and the receiver may still hold: the HTTP client, the
		// Wi-Fi receiver, the Wi-Fi lock and the view. Resetting sbStarted and mGameStarted lets a
		// new instance start its own thread.
		DBG ("onDestroy");
		super.onDestroy();

		destroyHttpClient();

		removeWifiListener();

		if(mWifiLock != null && mWifiLock.isHeld())
			mWifiLock.release();

		if(mView != null)
		{
			mView.freeResources();
			mView = null;
		}

		mAssetManager = null;

		sbStarted = false;

		mGameStarted = false;
	}

protected void onPause()
{
	super.onPause();

	isPaused = true;
	}

	protected void onResume()
	{
		super.onResume();
		isPaused = false;
	}

	protected void onStop()
	{
		super.onStop();

	}

	protected void onRestart()
	{
		super.onRestart();

	}

	/**
	 * Forwards to the view when it exists; when there is no view, for example because the game was
	 * already running, it does nothing.
	 */
	public static final void PROGRESS(int value, int max)
	{
		if (mView != null)
			mView.setProgress(value, max);
	}

	/**
	 * Shows the current task on the view when one exists and does nothing otherwise.
	 */
	public static final void TASK(String msg)
	{
		if (mView != null)
			mView.setCurrentTask(msg);
	}

	/**
	 * Logs through GLDebug and, when a view exists, also adds the text to its on-screen log.
	 */
	public static final void DBG(String msg)
	{
		GLDebug.debugMessage(GLDebug.LOG_DEBUG, "GameInstaller", msg);
		if (mView != null)
			mView.addLog(msg);
	}

	public static final void ERR(String msg)
	{
		GLDebug.debugMessage( GLDebug.LOG_ERROR, "GameInstaller", "ERROR: " + msg );
		if (mView != null)
			mView.addLog(msg);
	}

	/**
	 * Last touch position and kind, written by onTouchEvent on the main thread and polled by
	 * update() on the worker thread; -1 means no touch is pending.
	 */
	public static int mTouchX = -1;
	public static int mTouchY = -1;

	public static int mTouchState = -1;

	/**
	 * Keeps only the last event: a down followed by an up within one frame leaves only the
	 * release, which is what isTouchReleased checks. Any other action kind keeps the previous
	 * state but updates the position.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		mTouchX = (int) event.getX();
		mTouchY = (int) event.getY();

		if( event.getAction() == MotionEvent.ACTION_MOVE )
		{
			mTouchState = ACTION_MOVE;
		}
		else if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			mTouchState = ACTION_DOWN;
		}
		else if( event.getAction() == MotionEvent.ACTION_UP )
		{
			mTouchState = ACTION_UP;
		}

		return true;
	}

	/**
	 * The bounds are inclusive at both ends; a cleared touch at -1 lies outside any area that
	 * starts at 0.
	 */
	public static boolean isTouchOver( int  x, int  y, int  width, int  height)
	{
		return mTouchX >= x && mTouchX <= x + width &&
			mTouchY >= y && mTouchY <= y + height;
	}

	public static boolean isTouchReleased()
	{
		return mTouchState == ACTION_UP;
	}

	/**
	 * Called after a screen uses an answer, so that a stale release cannot confirm the next
	 * screen.
	 */
	public static void cleanTouch()
	{
		mTouchX = -1;
		mTouchY = -1;
		mTouchState = -1;
	}

	/**
	 * Returns false for the volume and camera keys so the system handles them; every other key,
	 * including back, is consumed and ignored.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_CAMERA)
		return false;

		return true;
	}

	/**
	 * Passes volume key releases to the system and consumes all other key releases.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		return false;

		return true;
	}

	/**
	 * mbLicense holds the license result of STATE_CHECK_PIRACY; miLicenseMessage is the resource
	 * id of the message for a failed license, and stays 0 until one is chosen.
	 */
	private static boolean mbLicense = false;
	private static int miLicenseMessage = 0;



	/**
	 * Index just past the last file opened from the current master stream; downloadFile skips the
	 * sizes from here up to the next required file.
	 */
	int lastFile = 0;

	BroadcastReceiver wifiChangeListener = null;


	/**
	 * True while the installer works from the background after choosing to wait for Wi-Fi. It
	 * makes download errors go back to waiting, and makes a finished download bring the activity
	 * to the front.
	 */
	public boolean m_bDownloadBackground = false;


	/**
	 * Stops the receiver from starting a second scan thread while one is running.
	 */
	public boolean m_bScanningWifi = false;

	/**
	 * Enters background mode; on the first call it also stops sounds, moves the task behind others
	 * and registers the Wi-Fi receiver.
	 */
	public void initWifiListener()
	{
		m_bDownloadBackground = true;

		if(wifiChangeListener == null)
		{
			InstallerView.stopAllSounds();

			moveTaskToBack(true);

			changeWiFiListener(this);
		}
	}

	/**
	 * Does nothing when no receiver is registered, so both onDestroy and the cancel path can call
	 * it.
	 */
	public void removeWifiListener()
	{
		if(wifiChangeListener != null)
		{
			unregisterReceiver(wifiChangeListener);
			wifiChangeListener = null;
		}
	}

	/**
	 * Registers a receiver for Wi-Fi network state changes. When Wi-Fi is enabled and no scan is
	 * running, it starts a thread that calls activateWifi until the result is not 0. On 1 the
	 * download state has already been set and the receiver is removed; on -1 the step counters are
	 * reset so the next broadcast starts over.
	 */
	public void changeWiFiListener(Context context)
	{
		DBG("start wifi listener");

		WifiManager systemService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		wifiChangeListener = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				final String action = intent.getAction();

				DBG(action);

				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
				{
					if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED && !m_bScanningWifi )
					{
						m_bScanningWifi = true;

						// The scan sleeps between its retries and reaches the server, so it runs on
						// its own thread, not on the main one that delivers the broadcast.
						new Thread()
						{
							public void run()
							{
								DBG("start wifi scan");

								int result = 0;

								// The loop has no pause of its own; steps 3 and 4 of activateWifi
								// sleep one second on each failed check.
								while(result == 0)
								{
									result = activateWifi();


									if( result > 0 )
									{
										DBG("internet found start to download");

										removeWifiListener();

									}else if (result < 0)
									{
										DBG("no internet found");

										netLookupRetry  = -1;
										wifiStep = 0;
									}
								}

								m_bScanningWifi = false;

								DBG("end wifi scan");
							}
						}.start();
					}
					else
					{
						DBG("wifi scanning in progress ");
					}
				}
			}
		};

		final IntentFilter filter = new IntentFilter();

		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);


		context.registerReceiver(wifiChangeListener, filter);

	}


	/**
	 * Reads the system setting and treats a missing value as off.
	 */
	public static boolean isAirplaneModeOn(Context currentContext) {
	    return Settings.System.getInt(currentContext.getContentResolver(),
	            Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
