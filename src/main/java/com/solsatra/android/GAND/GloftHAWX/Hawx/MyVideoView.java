/*
 * Shows a full-screen VideoView for the path in the launch intent, over a FrameLayout that may
 * also hold a Skip button in its bottom-right corner. Position hand-off works through
 * GLMediaPlayer's static fields: onResume seeks to m_CurrentPosition and starts, and onPause
 * writes it back. Every way of ending passes through onCompletion or a finishing onPause, both of
 * which reset the shared fields.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the video named by the extra "video_name" full screen, with a skip button unless
 * "isHideButton" is set. The position is kept in GLMediaPlayer.m_CurrentPosition while paused, so
 * GLMediaPlayer.ResumeMovie goes on from there; however it finishes (skip, end or BACK), the
 * position and GLMediaPlayer.VideoLogoPlaying are cleared.
 */
public class MyVideoView extends Activity implements MediaPlayer.OnCompletionListener
{
	VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hides the status bar and keeps the screen on while the video plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView, which the window requires for features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout layout = new FrameLayout(this);
		mVideoView = new VideoView(this);
		mVideoView.setVideoPath(getIntent().getStringExtra("video_name"));
		mVideoView.setOnCompletionListener(this);
		layout.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		if (!getIntent().getBooleanExtra("isHideButton", false))
		{
			Button skip = new Button(this);
			skip.setText("Skip");
			skip.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Skip takes the same path as the video ending, with no player to pass.
					onCompletion(null);
				}
			});
			layout.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
		setContentView(layout);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Starts from the saved position, which is 0 after any earlier run finished.
		mVideoView.seekTo(GLMediaPlayer.m_CurrentPosition);
		mVideoView.start();
	}

	@Override
	protected void onPause()
	{
		// A pause that is not a finish keeps the position for onResume. A finish, BACK included,
		// resets the shared state so the next video starts at 0.
		if (!isFinishing())
			GLMediaPlayer.m_CurrentPosition = mVideoView.getCurrentPosition();
		else
		{
			GLMediaPlayer.m_CurrentPosition = 0;
			GLMediaPlayer.VideoLogoPlaying = false;
		}
		mVideoView.pause();
		super.onPause();
	}

	public void onCompletion(MediaPlayer mp)
	{
		GLMediaPlayer.m_CurrentPosition = 0;
		GLMediaPlayer.VideoLogoPlaying = false;
		// finish leads to onPause with isFinishing true, which resets the same fields again.
		finish();
	}
}
