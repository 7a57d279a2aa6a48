/*
 * Checks how the game's renderer starts the engine, by reading the libhawx calls logged through
 * GameTestBase.calls. onSurfaceCreated blocks until the view reports its size, so the test runs it
 * on its own thread and unblocks it with onSizeChanged. It then checks the init order, the resize
 * and render calls, and the phone type that each manufacturer name maps to.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RendererTest extends GameTestBase
{
	GameGLSurfaceView view()
	{
		return (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void surfaceCreationWaitsForTheViewSizeThenStartsTheEngine() throws Exception
	{
		startGame();
		final GameRenderer renderer = view().mRenderer;
		// A width of -1 marks the view size as unknown, so surface creation waits; running it on a
		// separate thread leaves the test thread free to report a size.
		GameGLSurfaceView.mDevice_W = -1;
		Thread gl = new Thread(new Runnable()
		{
			public void run()
			{
				renderer.onSurfaceCreated(null, null);
			}
		});
		gl.start();
		gl.join(300);
		// After 300 ms the thread is still blocked and has called nothing in the engine.
		assertTrue(gl.isAlive());
		assertEquals(asList(), calls("libhawx"));

		view().onSizeChanged(800, 480, 0, 0);
		gl.join(5000);
		assertEquals(asList("GameRenderer.nativeInit 0 800 480 1", "GLMediaPlayer.nativeInit 0", "GLMediaPlayer.nativeGetTotalSounds",
				"GLMediaPlayer.nativeGetTotalMusics", "Hawx.nativeInit 0"), calls("libhawx"));
		// The sound and music tables are sized from the totals the two calls above asked the
		// engine for.
		assertEquals(64, GLMediaPlayer.mSounds.length);
		assertEquals(32, GLMediaPlayer.mMusics.length);

		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		assertEquals(asList("GameRenderer.nativeResize 800 480", "GameRenderer.nativeRender"), calls("libhawx"));
	}

	@Test
	public void manufacturersMapToThePhoneType()
	{
		startGame();
		// Only the lower-case and capitalised spellings match, so "SAMSUNG" gives type 0, like
		// "LGE".
		String[] makers = { "motorola", "Motorola", "samsung", "Samsung", "htc", "HTC", "LGE", "SAMSUNG" };
		int[] types = { 1, 1, 2, 2, 3, 3, 0, 0 };
		for (int i = 0; i < makers.length; i++)
		{
			ShadowBuild.setManufacturer(makers[i]);
			view().mRenderer.onSurfaceCreated(null, null);
			assertEquals(makers[i], "GameRenderer.nativeInit " + types[i] + " 800 480 1", calls("libhawx").get(0));
		}
	}
}
