/*
 * Configures Robolectric's shadows so the app sees a phone. setUp sets a fixed device id, creates
 * the app's data folder and marks external storage mounted, then delegates to setFreeSpace and
 * setNetwork. Tests can also call those two alone later to change free space or the connection.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Sets the Robolectric device up as a phone would be: a device id, the app's data folder, mounted
 * external storage with free space, and a network connection.
 */
public class Phone
{
	public static final String DEVICE_ID = "356938035643809";

	public static void setUp(int freeMegabytes, int networkType)
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// mkdirs leaves an existing folder alone, so setUp can run more than once.
		new File("/data/data/" + app.getPackageName()).mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setFreeSpace(freeMegabytes);
		setNetwork(networkType);
	}

	public static void setFreeSpace(int megabytes)
	{
		// Total, free and available blocks all get the same figure. At the shadow's 4096-byte
		// block size, 256 blocks make a megabyte, so 2048 MB becomes 524,288 blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), megabytes * 256, megabytes * 256, megabytes * 256);
	}

	/** ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for no connection. */
	public static void setNetwork(int type)
	{
		Application app = RuntimeEnvironment.getApplication();
		// A negative type leaves no active network. Any other type gives a connected NetworkInfo
		// of that type.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		// Wi-Fi is switched on only for TYPE_WIFI, so a mobile connection reports Wi-Fi off.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(type == ConnectivityManager.TYPE_WIFI);
	}
}
