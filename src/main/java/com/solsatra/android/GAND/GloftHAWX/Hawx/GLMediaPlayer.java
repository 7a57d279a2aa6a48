/*
 * Keeps two fixed-size tables of MediaPlayer objects, one for sounds and one for music, each
 * paired with an int array holding the STATE_ value the class records for that slot. init takes
 * both table sizes from native code and must run before those arrays are used. Loading creates a
 * player from a file path; play, pause, resume and stop call the matching MediaPlayer method and
 * update the recorded state; unloading releases the player. Sounds and music start only when the
 * ringer is neither silent nor vibrate. Videos are launched as a MyVideoView activity, and the
 * last name and button setting are kept for ResumeMovie.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

class GLMediaPlayer
{
	
	native private static void nativeInit(int nrBounds);
	native private static int nativeGetTotalSounds();
	native private static int nativeGetTotalMusics();
	native private static void nativeSetStopOnMusic(int isPlaying);
	native private static void nativeSetStopOnSound(int isPlaying);
	
	public static int mTotalSounds;
	public static int mTotalMusics;
	
	public static MediaPlayer [] mSounds;
	public static int [] mSoundsStates;

	public static MediaPlayer [] mMusics;
	public static int []	mMusicsStates;

	
	/**
	 * These values are this class's own bookkeeping, not read back from MediaPlayer; each method
	 * checks them to decide which MediaPlayer call is allowed.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_END = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_PREPARING = 3;
	public static final int STATE_INITIALIZED = 4;
	public static final int STATE_PREPARED = 5;
	public static final int STATE_STARTED = 6;
	public static final int STATE_STOPPED = 7;
	public static final int STATE_PAUSED = 8;
	
	static void init()
	{
		nativeInit(0);
		
		mTotalSounds = nativeGetTotalSounds();
		mSounds = new MediaPlayer [mTotalSounds];
		mSoundsStates = new int [mTotalSounds];
		
		for(int i=0; i<mTotalSounds; i++)
		{
			mSounds[i] = null;
			mSoundsStates[i] = STATE_IDLE;
		}
		
		mTotalMusics = nativeGetTotalMusics();
		mMusics = new MediaPlayer [mTotalMusics];
		mMusicsStates = new int [mTotalMusics];
		
		for(int i=0; i<mTotalMusics; i++)
		{
			mMusics[i] = null;
			mMusicsStates[i] = STATE_IDLE;
		}
	}

	static private int getSoundStatus(int idx)
	{
		// updateSound runs first so that a sound which finished since the last call is stopped,
		// and possibly released, before the state is read.
		updateSound(idx);

		// Out-of-range indexes and empty slots report STATE_IDLE; after unloadSound, for example,
		// the state array holds STATE_END, but the null player makes this return STATE_IDLE.
		if(mSounds == null || idx < 0 || idx >= mTotalSounds || mSounds[idx] == null)
		{
			return STATE_IDLE;
		}

		return mSoundsStates[idx];
	}

	public static void updateSound(int idx)
	{
		if(mSounds != null)
		{
			if(mSounds[idx] != null)
			{
				// A player that finished by itself still carries STATE_STARTED, so this is where
				// that stale value is noticed and turned into STATE_STOPPED.
				if(!mSounds[idx].isPlaying() && mSoundsStates[idx] == STATE_STARTED)
				{
					stopSound(idx);
					// finished sounds from index 30 up are released right away
					if(idx>= 30)
						unloadSound(idx);
				}
			}
		}
	}
	
	static private int isSoundLoaded(int idx)
	{
		updateSound(idx);
		
		boolean isLoaded = false;
		// Only PREPARING, PREPARED, STARTED and PAUSED count as loaded; a stopped sound, for
		// example, reports 0 until loadSound prepares it again.
		if(mSounds[idx] != null && mSoundsStates[idx] != STATE_IDLE
			 && mSoundsStates[idx] != STATE_END && mSoundsStates[idx] != STATE_INITIALIZED
			 && mSoundsStates[idx] != STATE_STOPPED && mSoundsStates[idx] != STATE_ERROR)
		{
			 isLoaded = true;
		}

		return isLoaded ? 1 : 0; 
	}
	

	private static void loadSound(int idx, String filename)
	{	
			if(idx >= 0 && filename != null)
			{
				
				try
				{
					// Three cases: an empty slot gets a new player, a stopped one is prepared
					// again, and a started one that has stopped playing is relabelled PREPARED;
					// other states are left as they are.
					if(mSounds[idx] == null)
					{
						File f = new File(filename);
						// MediaPlayer.create returns a player that is already prepared, or null on
						// failure, in which case the slot stays empty and its state unchanged.
						mSounds[idx] = MediaPlayer.create(GameRenderer.mContext, Uri.fromFile(f));

						if(mSounds[idx] != null)
						{
							mSounds[idx].setOnCompletionListener(new MediaPlayer.OnCompletionListener()
							{
								public void onCompletion(MediaPlayer player)
								{
									if(player.isPlaying())
									{
										if(!player.isLooping())
										{
											player.seekTo(0);
										}
									}
								}
							});

							mSounds[idx].setVolume (1.0f, 1.0f);
							mSoundsStates[idx] = STATE_PREPARED;
						}
					}
					else if(mSoundsStates[idx] == STATE_STOPPED)
					{
						mSounds[idx].prepare();
						mSoundsStates[idx] = STATE_PREPARED;
					}
					else if(mSoundsStates[idx] == STATE_STARTED && !mSounds[idx].isPlaying())
					{
						mSoundsStates[idx] = STATE_PREPARED;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
	}
	
	public static void playSound(int idx, int loop)
	{
		// This lookup sits outside the try, so a null Hawx.m_sInstance throws to the caller
		// instead of being printed.
		AudioManager audioManager = (AudioManager)Hawx.m_sInstance.getSystemService(Context.AUDIO_SERVICE);

		if((audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) && (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE ))
		{
			try
			{
				// The checks below fall through in order, so one call can carry a slot through
				// several steps: a STOPPED sound is prepared to PREPARED and then started to
				// STARTED.
				if(mSounds[idx] != null)
				{
					if(mSoundsStates[idx] == STATE_STARTED) 
					{
						if(!mSounds[idx].isPlaying())
						{
							mSoundsStates[idx] = STATE_PREPARED;
						}					
					}
						
					if(mSoundsStates[idx] == STATE_STOPPED) 
					{
						if(!mSounds[idx].isPlaying())
						{
							mSounds[idx].prepare();
						}
						mSoundsStates[idx] = STATE_PREPARED;
					}
						
					if(mSoundsStates [idx] == STATE_PREPARED || mSoundsStates [idx] == STATE_PAUSED)
					{	
						if(loop != 0)
							mSounds[idx].setLooping(true);
						else
							mSounds[idx].setLooping(false);      
						mSounds[idx].start();
						mSoundsStates[idx] = STATE_STARTED;
					}
					else if(mSoundsStates[idx] == STATE_STARTED)
					{							
						// A sound that is still playing is rewound to its beginning rather than
						// started again.
						mSounds[idx].seekTo(0);          
					}
				}
			}
			catch(Exception e)
			{
			  e.printStackTrace();
			}
		}
	}
	

	private static void pauseSound(int idx)
	{
		try
		{
			if(mSounds[idx] != null)
			{
				if(mSoundsStates[idx] == STATE_STARTED)
				{
					// A STARTED sound that has already finished is not paused and keeps
					// STATE_STARTED.
					if(mSounds[idx].isPlaying())
					{
						mSounds[idx].pause();	
						mSoundsStates[idx] = STATE_PAUSED;
					}
				}				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private static void resumeSound(int idx)
	{
		try
		{
			if(mSounds[idx] != null)
			{
				if(mSoundsStates[idx] == STATE_PAUSED)
				{
					mSoundsStates[idx] = STATE_STARTED;
					mSounds[idx].start();	
				}				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	static private void stopSound(int idx)
	{
		try
		{
			if(mSounds != null)
			{
				if(idx >= 0 && idx < mTotalSounds)
				{
					if(mSounds[idx] != null && mSoundsStates[idx] != STATE_STOPPED)
					{
						// Only PREPARED, STARTED and PAUSED players are stopped; a PREPARING or
						// ERROR slot keeps its state.
						if(mSoundsStates[idx] == STATE_PREPARED || mSoundsStates[idx] == STATE_STARTED || mSoundsStates[idx] == STATE_PAUSED)
						{
							mSounds[idx].stop();
							mSoundsStates[idx] = STATE_STOPPED;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	static private void unloadSound(int idx)
	{
		try
		{
			if(mSounds != null)
			{
				if(idx >= 0 && idx < mTotalSounds)
				{
					if(mSounds[idx] != null)
					{
						// stop is called only from states that accept it, while release always
						// runs; the slot ends empty with STATE_END, so loadSound can create a
						// fresh player there.
						if(mSoundsStates[idx] == STATE_PREPARED || mSoundsStates[idx] == STATE_STARTED || mSoundsStates[idx] == STATE_PAUSED)
						{
							mSounds[idx].stop();
						}
						
						mSounds[idx].release();
						mSounds[idx] = null;
						mSoundsStates[idx] = STATE_END;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private static void setSoundVolume(int idx, float value)
	{
		try
		{
			if(mSounds[idx] != null)
			{
				mSounds[idx].setVolume(value, value);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void resetSound(int id)
	{
		try
		{
			if(mSounds[id] != null)
			{
				if (mSoundsStates[id] == STATE_PREPARED || mSoundsStates[id] == STATE_STARTED || mSoundsStates[id] == STATE_PAUSED)
					mSounds[id].seekTo(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void stopAllSounds()
	{
		stopAllMusic();

		for(int i=0; i<mTotalSounds; i++)
		  stopSound(i);
	}
	
	static private int isMediaPlaying(int idx)
	{
		// Returns 1 only for an existing player that is not marked STATE_ERROR and reports
		// playing, otherwise 0.
		return (mSounds[idx] != null) && (mSoundsStates[idx] != STATE_ERROR) && mSounds[idx].isPlaying() ? 1 : 0;
	}
	
	// get sound duration
	static private int getSoundDuration(int idx)
	{
		try
		{
			// The duration is MediaPlayer's value in milliseconds; an empty or errored slot, or a
			// call that throws, gives 0.
			if(mSounds[idx] != null && mSoundsStates[idx] != STATE_ERROR) 
			{
				return mSounds[idx].getDuration();
			}else return 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	// MUSIC ///
	
	static private int isMusicPlaying(int idx)
	{
		return (mMusics[idx] != null) && (mMusicsStates[idx] != STATE_ERROR) && mMusics[idx].isPlaying() ? 1 : 0;
	}

	private static void stopAllMusic()
	{
		for(int i=0; i<mTotalMusics; i++)
			stopMusic(i);
	}
	
	private static void loadMusic(int idx, String filename)
	{	
		try
		{
			// Unlike loadSound, this also checks that mMusics exists; the two branches mirror the
			// first two cases of loadSound.
			if(idx >= 0)
			{
				if(filename != null && mMusics != null)
				{
					if(mMusics[idx] == null)
					{
						File f = new File(filename);

						mMusics[idx] = MediaPlayer.create(GameRenderer.mContext, Uri.fromFile(f));

						if(mMusics[idx] != null)
						{
							mMusics[idx].setOnCompletionListener(new MediaPlayer.OnCompletionListener()
							{
								public void onCompletion(MediaPlayer player)
								{
								}
							});

							mMusicsStates[idx] = STATE_PREPARED;
						}
					}
					else if(mMusicsStates[idx] == STATE_STOPPED)
					{
						mMusics[idx].prepare();
						mMusicsStates[idx] = STATE_PREPARED;
					}

					// The volume goes back to full whenever a player is present, so a level set by
					// setMusicVolume does not survive a reload.
					mMusics[idx].setVolume (1.0f, 1.0f);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void playMusic(int idx, int loop)
	{
		AudioManager audioManager = (AudioManager)Hawx.m_sInstance.getSystemService(Context.AUDIO_SERVICE);

		if((audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) && (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE ))
		{
			try
			{
				// Unlike playSound, the index is range-checked here, and a track that is already
				// started is left alone rather than rewound.
				if(mMusics != null && idx >= 0 && idx < mTotalMusics)
				{
					if(mMusics[idx] != null)
					{
						if(mMusicsStates[idx] == STATE_STOPPED) 
						{
							mMusics[idx].prepare();
							mMusicsStates[idx] = STATE_PREPARED;
						}
							
						if(mMusicsStates [idx] == STATE_PREPARED || mMusicsStates [idx] == STATE_PAUSED)
						{
							if(loop != 0)
						    mMusics[idx].setLooping(true);
							else
							mMusics[idx].setLooping(false);  
							mMusics[idx].start();
							mMusicsStates[idx] = STATE_STARTED;
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	private static void pauseMusic(int idx)
	{
		try
		{
			// Only the track at the index is paused, if it is playing.
			if(mMusics[idx] != null)
			{
				// Unlike pauseSound, there is no isPlaying check, so any track recorded as STARTED
				// gets pause called and becomes PAUSED.
				if(mMusicsStates[idx] == STATE_STARTED)
				{
					mMusics[idx].pause();	
					mMusicsStates[idx] = STATE_PAUSED;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private static void stopMusic(int idx) 
	{
		try
		{
			if(mMusics != null)
			{
				if(idx >= 0 && idx < mTotalMusics)
				{
					if(mMusics[idx] != null && mMusicsStates[idx] != STATE_STOPPED)
					{
						if(mMusicsStates[idx] == STATE_PREPARED || mMusicsStates[idx] == STATE_STARTED || mMusicsStates[idx] == STATE_PAUSED)
						{
							mMusics[idx].stop();
							mMusicsStates[idx] = STATE_STOPPED;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void resumeMusic(int idx) 
	{
		try
		{
			if((mMusics[idx] != null) && (mMusicsStates[idx] == STATE_PAUSED))
			{
				mMusicsStates[idx] = STATE_STARTED;
				mMusics[idx].start();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private static void unloadMusic(int idx)
	{	
		if(mMusics != null)
		{
			if(idx >= 0 && idx < mTotalMusics)
			{
				if(mMusics[idx] != null)
				{
					// stopMusic is called only for states it acts on; release has its own try, so
					// a failure there still clears the slot and marks it STATE_END.
					if(mMusicsStates[idx] == STATE_PREPARED || mMusicsStates[idx] == STATE_STARTED || mMusicsStates[idx] == STATE_PAUSED){  
						stopMusic(idx);}
					
					try
					{
						mMusics[idx].release(); 
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
						
					mMusics[idx] = null;
					mMusicsStates[idx] = STATE_END;
				}
			}
		}
	}
	
	/**
	 * One level applies to every loaded track, whereas sounds are set one slot at a time through
	 * setSoundVolume.
	 */
	private static void setMusicVolume(float value)
	{
		try
		{
			for( int c = 0; c < mTotalMusics; c++ )
			{
				if(mMusics[c] != null)
					mMusics[c].setVolume(value, value);					
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	// VIDEO //
	public static String str_LastVideo="";
	public static int m_CurrentPosition = 0;
	
	public static void loadMovie(String filename)
	{
		// The public form always passes 0, so the launched video gets isHideButton false.
		GLMediaPlayer.loadMovie(filename, 0);
	}
	public static boolean b_LastVideoSetting;
	private static void loadMovie(String filename, int is_hide_button)
	{
		try
		{
			if( Hawx.m_sInstance != null)
			{
				// The name and button choice are kept so that ResumeMovie can relaunch the same
				// video with the same extras.
				str_LastVideo = filename;
				Intent tostart = new Intent(Hawx.m_sInstance, MyVideoView.class);
			  tostart.putExtra("video_name",filename);
			  if(is_hide_button==1)
			  {
			  	b_LastVideoSetting=true;
			  	tostart.putExtra("isHideButton",true);
			  }
			  else
			  {
			  	b_LastVideoSetting=false;
			  	tostart.putExtra("isHideButton",false);
			  }
			  VideoLogoPlaying = true;
			  tostart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  Hawx.m_sInstance.startActivity(tostart);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void ResumeMovie()
	{
		try
		{
			// != compares references, so this tests whether the field still holds its initial
			// literal, not what the string contains.
			if(str_LastVideo != "" && Hawx.m_sInstance != null)
			{
				Intent tostart = new Intent(Hawx.m_sInstance, MyVideoView.class);
			  tostart.putExtra("video_name",str_LastVideo);
			  tostart.putExtra("isHideButton",b_LastVideoSetting);
			  VideoLogoPlaying = true;
			  tostart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  Hawx.m_sInstance.startActivity(tostart);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Set true each time this class launches a video activity; nothing here sets it back to false.
	 */
	static public boolean VideoLogoPlaying = false;
}
