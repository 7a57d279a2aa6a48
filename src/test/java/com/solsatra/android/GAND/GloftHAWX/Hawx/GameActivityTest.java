/*
 * Checks the game activity and its GameGLSurfaceView. Without an installer run it hands over to
 * GameInstaller and finishes. Otherwise keys, touches and sensor readings reach native methods.
 * Each calls("libhawx") read returns only the native calls made since the read before, which keeps
 * each assertion to the step just taken.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTestBase
{
	@Test
	public void beforeTheInstallerHasRunItStartsTheInstaller()
	{
		// With sbStarted false the game treats the installer as not yet run.
		GameInstaller.sbStarted = false;
		Hawx hawx = Robolectric.buildActivity(Hawx.class).create().get();
		Intent next = shadowOf(hawx).getNextStartedActivity();
		assertEquals(GameInstaller.class.getName(), next.getComponent().getClassName());
		assertTrue(hawx.isFinishing());
	}

	@Test
	public void gameShowsTheEngineViewAndPassesInputToIt()
	{
		startGame();
		assertSame(game, Hawx.m_sInstance);
		// The engine view is the first child of the content frame.
		GameGLSurfaceView view = (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

		// Game keys are consumed, returning true.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, null));
		// 23 is KEYCODE_DPAD_CENTER.
		assertEquals(asList("Hawx.nativeOnKeyDown 23", "Hawx.nativeOnKeyUp 23"), calls("libhawx"));

		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 11, 21, 0));
		// Native touch arguments are action (1 down, 0 up, 2 move), x, y and pointer id.
		assertEquals(asList("GameGLSurfaceView.nativeOnTouch 1 10 20 0", "GameGLSurfaceView.nativeOnTouch 0 11 21 0"), calls("libhawx"));

		// Readings pass only after a high or medium accuracy report, so it is reported first.
		game.onAccuracyChanged(SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		game.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1, 2, 3 });
		game.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 4, 5, 6 });
		// Accelerometer and orientation readings go to separate native methods with their three
		// values.
		assertEquals(asList("Hawx.nativeAccelerator 1 2 3", "Hawx.nativeOrientation 4 5 6"), calls("libhawx"));

		controller.pause();
		// Pausing asks the engine whether it may be interrupted, then pauses the view.
		assertEquals(asList("Hawx.nativeCanInterrupt", "GameGLSurfaceView.nativePause"), calls("libhawx"));
	}

	@Test
	public void systemKeysStayTheSystems()
	{
		startGame();
		// Volume and camera keys return false so the system still handles them, though the engine
		// hears of each.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_CAMERA, null));
		assertEquals(asList("Hawx.nativeOnKeyDown 24", "Hawx.nativeOnKeyUp 25", "Hawx.nativeOnKeyDown 27"), calls("libhawx"));
	}

	@Test
	public void sensorReadingsPassOnlyWhileAccuracyIsHighOrMedium()
	{
		startGame();
		// A reading before any accuracy report is dropped, as is one at low accuracy.
		game.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1, 2, 3 });
		game.onAccuracyChanged(SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		game.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1, 2, 3 });
		assertEquals(asList(), calls("libhawx"));
		game.onAccuracyChanged(SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
		game.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1, 2, 3 });
		assertEquals(asList("Hawx.nativeAccelerator 1 2 3"), calls("libhawx"));
	}

	@Test
	public void multiTouchPassesEachPointer()
	{
		startGame();
		GameGLSurfaceView view = (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		ids[0].id = 0;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10; at[0].y = 20; at[1].x = 30; at[1].y = 40;
		// The pointer index rides in the action's upper bits, index 1 here.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | pointer1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | pointer1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Pointer down and up report only the pointer at the action's index, while a move reports
		// every pointer.
		assertEquals(asList("GameGLSurfaceView.nativeOnTouch 1 30 40 1", "GameGLSurfaceView.nativeOnTouch 2 10 20 0",
				"GameGLSurfaceView.nativeOnTouch 2 30 40 1", "GameGLSurfaceView.nativeOnTouch 0 30 40 1"), calls("libhawx"));

		// with id 1 already up, the finger with id 2 goes down and lifts at index 1
		ids[1].id = 2;
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | pointer1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | pointer1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The last argument is the pointer's id (2), not its index (1).
		assertEquals(asList("GameGLSurfaceView.nativeOnTouch 1 30 40 2", "GameGLSurfaceView.nativeOnTouch 0 30 40 2"), calls("libhawx"));

		// On an HTC Nexus One the pointer-down is not passed on, and a move reports only the first
		// pointer.
		ShadowBuild.setManufacturer("HTC");
		ShadowBuild.setModel("Nexus One");
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | pointer1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(asList("GameGLSurfaceView.nativeOnTouch 2 10 20 0"), calls("libhawx"));
	}
}
