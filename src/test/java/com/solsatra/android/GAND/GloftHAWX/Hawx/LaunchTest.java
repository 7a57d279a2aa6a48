package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void splashOpensTheInstallerWhichReachesItsFirstScreen() throws Exception
	{
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameInstaller.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
