/*
 * Checks the video activity the game opens for a movie. video() takes the intent that the game
 * started and requires VideoLogoPlaying to be set before it builds MyVideoView. The tests end
 * playback by Skip, by completion and by Back. One pauses and destroys the first activity to store
 * its position in GLMediaPlayer, then resumes from there.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends GameTestBase
{
	static final String INTRO = "/sdcard/solsatra/games/hawx/intro.mp4";

	/**
	 * Asserts the next started activity is MyVideoView and VideoLogoPlaying is set, then builds
	 * that activity from the same intent.
	 */
	ActivityController<MyVideoView> video()
	{
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(MyVideoView.class.getName(), intent.getComponent().getClassName());
		assertTrue(GLMediaPlayer.VideoLogoPlaying);
		return Robolectric.buildActivity(MyVideoView.class, intent).setup();
	}

	static Button skip(MyVideoView video)
	{
		ViewGroup layout = (ViewGroup) video.mVideoView.getParent();
		// The Skip button is the second child of the video view's parent; with one child there is
		// no Skip, and this returns null.
		return layout.getChildCount() > 1 ? (Button) layout.getChildAt(1) : null;
	}

	@Test
	public void movieIsPlayedUntilSkipped()
	{
		startGame();
		GLMediaPlayer.loadMovie(INTRO);
		MyVideoView video = video().get();
		ShadowVideoView shadow = shadowOf(video.mVideoView);
		assertEquals(INTRO, shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertEquals("Skip", skip(video).getText().toString());
		skip(video).performClick();
		assertFalse(GLMediaPlayer.VideoLogoPlaying);
		assertTrue(video.isFinishing());
	}

	@Test
	public void movieEndsByItselfAndHidesSkipWhenAsked() throws Exception
	{
		startGame();
		// Calls loadMovie with 1 as its second argument, which asks for a movie without a Skip
		// button.
		EngineMediaTest.call("loadMovie", INTRO, 1);
		MyVideoView video = video().get();
		assertEquals(null, skip(video));
		// Firing the completion listener ends the movie as if it had played to the end.
		shadowOf(video.mVideoView).getOnCompletionListener().onCompletion(null);
		assertFalse(GLMediaPlayer.VideoLogoPlaying);
		assertTrue(video.isFinishing());
	}

	@Test
	public void resumeMovieGoesOnWhereItWasLeftAndBackEndsIt()
	{
		startGame();
		GLMediaPlayer.loadMovie(INTRO);
		ActivityController<MyVideoView> first = video();
		first.get().mVideoView.seekTo(1500);
		// Tearing the activity down stores the 1500 ms position in m_CurrentPosition for
		// ResumeMovie.
		first.pause().stop().destroy();
		assertEquals(1500, GLMediaPlayer.m_CurrentPosition);

		GLMediaPlayer.ResumeMovie();
		ActivityController<MyVideoView> second = video();
		MyVideoView again = second.get();
		assertEquals(INTRO, shadowOf(again.mVideoView).getVideoPath());
		assertEquals(1500, again.mVideoView.getCurrentPosition());
		assertEquals("Skip", skip(again).getText().toString());

		again.onBackPressed();
		// Back ends the resumed movie and clears the stored position to 0, so a later resume
		// starts from the beginning.
		second.pause().stop().destroy();
		assertFalse(GLMediaPlayer.VideoLogoPlaying);
		assertEquals(0, GLMediaPlayer.m_CurrentPosition);
	}
}
