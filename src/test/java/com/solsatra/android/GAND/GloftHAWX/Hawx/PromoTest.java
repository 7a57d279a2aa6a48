/*
 * Drives the promo activity and checks which engine calls reach libigp, read in order through
 * GameTestBase.calls, which also clears them. openPromo resets the static fields the activity and
 * renderer share, making Hawx the main activity, and then builds the activity. The tests cover
 * touches, keys, frames, language changes, the browser and exit.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromoTest
{
	IGPActivity promo;

	@Before
	@SuppressWarnings("unchecked")
	public void openPromo()
	{
		Phone.setUp(2048, ConnectivityManager.TYPE_WIFI);
		// The double cast is needed because Class<Hawx> cannot be cast directly to
		// Class<Activity>.
		IGPActivity.s_classMainActivity = (Class<Activity>) (Class<?>) Hawx.class;
		IGPActivity.s_iLanguage = 0;
		// Static fields outlive each test, so the renderer's last language is reset before every
		// build.
		IGPRenderer.s_iOldLanguage = -1;
		promo = Robolectric.buildActivity(IGPActivity.class).setup().get();
	}

	@Test
	public void promoPassesDeviceInfoTouchesKeysAndLanguageToTheEngine()
	{
		// The first call logged during setup is nativeGetInfo, with the device id among its
		// space-separated arguments.
		String info = GameTestBase.calls("libigp").get(0);
		assertTrue(info, info.startsWith("IGPActivity.nativeGetInfo "));
		assertTrue(info, info.contains(" " + Phone.DEVICE_ID + " "));

		promo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// The back key is consumed and volume up is not, yet both reach the engine with their key
		// codes 4 and 24.
		assertTrue(promo.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(promo.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(asList("IGPActivity.nativeOnTouch 1 10 20 0", "IGPActivity.nativeOnKeyDown 4", "IGPActivity.nativeOnKeyUp 24"),
				GameTestBase.calls("libigp"));

		IGPRenderer renderer = ((IGPGLSurfaceView) ((ViewGroup) promo.findViewById(android.R.id.content)).getChildAt(0)).mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		// Changing the language between frames makes the next frame send nativeChangeLanguage 2
		// before rendering, and the frame after that only renders, so the change is sent once.
		IGPActivity.s_iLanguage = 2;
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertEquals(asList("IGPRenderer.nativeInit 0 800 480", "IGPActivity.nativeInit", "IGPRenderer.nativeRender",
				"IGPRenderer.nativeChangeLanguage 2", "IGPRenderer.nativeRender", "IGPRenderer.nativeRender"), GameTestBase.calls("libigp"));
	}

	@Test
	public void browserAndExitBackToTheMainActivityOnce()
	{
		// An empty URL opens nothing, while a real URL starts an ACTION_VIEW intent.
		IGPActivity.openBrowser("");
		assertNull(shadowOf(promo).getNextStartedActivity());
		IGPActivity.openBrowser("http://example.com/promo");
		assertEquals(Intent.ACTION_VIEW, shadowOf(promo).getNextStartedActivity().getAction());

		IGPActivity.Exit();
		// A second Exit starts no second main activity: only one intent is queued, and the
		// activity is finishing.
		IGPActivity.Exit();
		assertEquals(Hawx.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(promo).getNextStartedActivity());
		assertTrue(promo.isFinishing());
		// Clears the log so that no calls from this test are left for a later read.
		ShadowLog.clear();
	}
}
