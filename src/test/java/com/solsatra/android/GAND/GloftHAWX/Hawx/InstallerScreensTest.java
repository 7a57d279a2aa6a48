/*
 * Draws installer screens into a bitmap and checks pixels at chosen points, then checks which of
 * the installer's media players play for the menu music and button sounds. Each test prepares
 * state with the InstallerTestBase helpers, advances the installer with frame, runUntil and touch
 * or tap, and only then calls screen(). That way each bitmap captures what GameInstaller.mView
 * draws for the state reached at that moment.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallerScreensTest extends InstallerTestBase
{
	/**
	 * Draws a fresh 800x480 bitmap on each call, the screen size that the tap coordinates in
	 * InstallerTestBase assume, so earlier captures stay unchanged.
	 */
	Bitmap screen()
	{
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		GameInstaller.mView.draw(new Canvas(bitmap));
		return bitmap;
	}

	static int rgb(Bitmap bitmap, int x, int y)
	{
		// Masks off the alpha byte so colours compare as 0xRRGGBB, for example an opaque
		// 0xFF102040 reads as 0x102040.
		return bitmap.getPixel(x, y) & 0xffffff;
	}

	/** Rows y0 to y1 of the window, from x0 to x1, hold some of the white text. */
	static boolean text(Bitmap bitmap, int x0, int x1, int y0, int y1)
	{
		// Scans the half-open box from x0 to x1 and from y0 to y1, and returns at the first pixel
		// that is exactly white.
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (rgb(bitmap, x, y) == 0xffffff)
					return true;
		return false;
	}

	@Test
	public void screensDrawTheLogoWindowWrappedTitleButtonsAndBar() throws Exception
	{
		behindLicence();
		dataFiles(1);
		serve();
		// Two driven frames move the loop past the storage check into the logo state, which the
		// next assertion pins down.
		frame();
		frame();
		assertEquals(GameInstaller.STATE_SOLSATRA_LOGO, GameInstaller.mState);
		Bitmap logo = screen();
		assertEquals(0xC03030, rgb(logo, 400, 240));
		assertEquals(0x000000, rgb(logo, 100, 100));

		runUntil(GameInstaller.STATE_DOWNLOAD_FILES_QUESTION);
		Bitmap question = screen();
		assertEquals(0x102040, rgb(question, 50, 50));
		assertEquals(0x2C4C7C, rgb(question, 170, 170));
		assertEquals(0x4A80C0, rgb(question, 190, 390));
		assertEquals(0x4A80C0, rgb(question, 460, 390));
		assertTrue(text(question, 200, 600, 190, 210));
		assertTrue(text(question, 200, 600, 230, 250));
		// Empty strips along the window's left and right edges show the title wraps inside the
		// window instead of running past it.
		assertFalse(text(question, 165, 195, 162, 362));
		assertFalse(text(question, 605, 635, 162, 362));
		assertTrue(text(question, 185, 365, 385, 425));

		// A press with no release followed by one frame recolours only the pressed button; the
		// other button keeps its colour.
		touch(MotionEvent.ACTION_DOWN, 200, 400);
		frame();
		Bitmap touched = screen();
		assertEquals(0xC06010, rgb(touched, 190, 390));
		assertEquals(0x4A80C0, rgb(touched, 460, 390));

		tapYes();
		// Setting the substate and a half-done count directly draws the progress bar without a
		// transfer, so the two pixels on row 455 fall on either side of the fill.
		GameInstaller.mSubstate = GameInstaller.SUBSTATE_DOWNLOAD_DOWNLOAD_FILE;
		GameInstaller.m_iDownloaded = GameInstaller.m_iTotalDownload / 2;
		Bitmap loading = screen();
		assertEquals(0x30B040, rgb(loading, 300, 455));
		assertEquals(0x404850, rgb(loading, 550, 455));
	}

	@Test
	public void menuMusicAndConfirmAndBackSoundsPlay() throws Exception
	{
		// The players are indexed in the order setUp registered their media: 0 is the looping menu
		// music, No plays 1 and Yes plays 2.
		question();
		assertTrue(InstallerView.m_mediaPlayer[0].isPlaying());
		assertTrue(InstallerView.m_mediaPlayer[0].isLooping());
		tapNo();
		assertTrue(InstallerView.m_mediaPlayer[1].isPlaying());
		tapYes();
		assertTrue(InstallerView.m_mediaPlayer[2].isPlaying());
	}
}
