package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.ContentServer;
import stubs.LicenceServer;

/**
 * Starts the app under Robolectric from its launcher, SplashActivity, with the stand-ins running
 * and the device set up as a phone would be. It follows each activity the app starts, keeps the
 * main loop going and prints each installer screen it reaches, until the installer waits for a
 * touch or ends and the game has started. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/** The states in which the installer waits for a touch. */
	static final List<Integer> WAITING = Arrays.asList(GameInstaller.STATE_NO_WIFI,
			GameInstaller.STATE_DOWNLOAD_FILES_QUESTION, GameInstaller.STATE_DOWNLOAD_FILES_SUCCESFUL,
			GameInstaller.STATE_ERROR, GameInstaller.STATE_EXIT_QUESTION, GameInstaller.STATE_SOLVE_ERROR,
			GameInstaller.STATE_NO_DATA_CONNECTION_FOUND, GameInstaller.STATE_CONFIRM_3G,
			GameInstaller.STATE_CONFIRM_WATTING_FOR_WIFI, GameInstaller.STATE_WATTING_FOR_WIFI,
			GameInstaller.STATE_PIRACY_ERROR, GameInstaller.STATE_ERROR_WIFI_SECURITY,
			GameInstaller.STATE_AIRPLANE_MODE_ENABLE);

	@Test
	public void start() throws Exception
	{
		Phone.setUp(2048, ConnectivityManager.TYPE_WIFI);
		LicenceServer licence = new LicenceServer();
		ContentServer content = null;
		Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// Must differ from every installer state, so that the first screen read is printed.
		int shown = -2;
		try
		{
			while (next != null)
			{
				System.out.println("Starting " + next.getComponent().getShortClassName());
				// setup() runs create, start and resume before the loop goes on.
				Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				// The run ends as soon as the game activity is up; its onCreate has already run.
				if (activity instanceof Hawx)
					return;
				// The content server is built once, from the first installer's own file names and
				// sizes.
				if (activity instanceof GameInstaller && content == null)
					content = new ContentServer(GameInstaller.SERVER_URL + GameInstaller.SERVER_RESOURCE,
							((GameInstaller) activity).mResourcesFiles, ((GameInstaller) activity).mResourcesFilesSize);
				next = null;
				while (next == null && !activity.isFinishing())
				{
					// Moves the main loop one frame on and waits the same time for real, so work
					// on other threads keeps pace.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameInstaller.FRAME_TIME));
					Thread.sleep(GameInstaller.FRAME_TIME);
					// Each started intent is handed out only once.
					next = shadowOf(activity).getNextStartedActivity();
					int state = GameInstaller.mState;
					if (activity instanceof GameInstaller && state != shown)
					{
						shown = state;
						System.out.println("Installer screen " + stateName(state) + ": " + GameInstaller.mTitleString);
						if (WAITING.contains(state))
						{
							System.out.println("The installer waits for a touch.");
							return;
						}
					}
				}
				// An activity that finished may have started the next one after the last check.
				if (next == null)
					next = shadowOf(activity).getNextStartedActivity();
			}
		}
		finally
		{
			// The servers stop however the run ends, even on an exception.
			licence.stop();
			if (content != null)
				content.stop();
		}
	}

	static String stateName(int state) throws IllegalAccessException
	{
		// Unknown states print as their number. If two STATE_ fields share a value, the last one
		// found is printed.
		String name = "" + state;
		for (Field field : GameInstaller.class.getFields())
			if (field.getName().startsWith("STATE_") && field.getInt(null) == state)
				name = field.getName();
		return name;
	}
}
