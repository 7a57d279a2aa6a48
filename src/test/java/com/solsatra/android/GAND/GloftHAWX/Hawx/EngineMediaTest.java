/*
 * Calls GLMediaPlayer's static sound and music slot methods by reflection on name and argument
 * count, with setAccessible so non-public ones work too. Each test starts the game and initialises
 * the player. It creates empty files that ShadowMediaPlayer treats as one second long, then drives
 * load, play, pause, resume, stop and unload and checks the per-slot state arrays.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

/** Sound and music slots, called as the engine calls them, on files in the game's data folder. */
@RunWith(RobolectricTestRunner.class)
public class EngineMediaTest extends GameTestBase
{
	/**
	 * Creates an empty file under the game's path and registers it as 1000 ms long with no
	 * preparation delay, so players can be prepared on it. Returns its path.
	 */
	String file(String name) throws Exception
	{
		File file = new File(new String(GameRenderer.GetAppPath()) + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return file.getPath();
	}

	/**
	 * Takes the first declared method with this name and argument count, so overloads of equal
	 * count aren't told apart. Boxed arguments are unboxed into int and float parameters by
	 * invoke.
	 */
	static Object call(String name, Object... args) throws Exception
	{
		for (Method method : GLMediaPlayer.class.getDeclaredMethods())
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length)
			{
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	void started()
	{
		startGame();
		GLMediaPlayer.init();
	}

	@Test
	public void soundSlotsLoadPlayPauseResumeStopAndUnload() throws Exception
	{
		started();
		// A loaded slot is prepared straight away.
		call("loadSound", 0, file("sfx_plane_gun.ogg"));
		assertEquals(GLMediaPlayer.STATE_PREPARED, GLMediaPlayer.mSoundsStates[0]);
		GLMediaPlayer.playSound(0, 1);
		assertEquals(GLMediaPlayer.STATE_STARTED, call("getSoundStatus", 0));
		// A loop argument of 1 sets looping.
		assertTrue(GLMediaPlayer.mSounds[0].isLooping());
		assertEquals(1, call("isMediaPlaying", 0));
		// Playing a started sound again restarts it from 0, seen once the main looper has run.
		shadowOf(GLMediaPlayer.mSounds[0]).setCurrentPosition(400);
		GLMediaPlayer.playSound(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GLMediaPlayer.mSounds[0].getCurrentPosition());

		call("pauseSound", 0);
		assertEquals(GLMediaPlayer.STATE_PAUSED, GLMediaPlayer.mSoundsStates[0]);
		assertFalse(GLMediaPlayer.mSounds[0].isPlaying());
		call("resumeSound", 0);
		assertTrue(GLMediaPlayer.mSounds[0].isPlaying());
		call("setSoundVolume", 0, 0.5f);
		assertEquals(0.5f, shadowOf(GLMediaPlayer.mSounds[0]).getLeftVolume(), 0);
		// The duration is the 1000 ms registered for the file.
		assertEquals(1000, call("getSoundDuration", 0));

		call("stopSound", 0);
		assertEquals(GLMediaPlayer.STATE_STOPPED, GLMediaPlayer.mSoundsStates[0]);
		// A stopped slot plays again without reloading.
		GLMediaPlayer.playSound(0, 0);
		assertEquals(GLMediaPlayer.STATE_STARTED, GLMediaPlayer.mSoundsStates[0]);
		assertEquals(1, call("isSoundLoaded", 0));

		// After unloading, the state array reads STATE_END while getSoundStatus reports STATE_IDLE
		// for the empty slot.
		call("unloadSound", 0);
		assertNull(GLMediaPlayer.mSounds[0]);
		assertEquals(GLMediaPlayer.STATE_END, GLMediaPlayer.mSoundsStates[0]);
		assertEquals(GLMediaPlayer.STATE_IDLE, call("getSoundStatus", 0));
	}

	@Test
	public void finishedSoundsFromSlot30UpAreReleased() throws Exception
	{
		started();
		String gun = file("sfx_plane_gun.ogg");
		call("loadSound", 29, gun);
		call("loadSound", 30, gun);
		GLMediaPlayer.playSound(29, 0);
		GLMediaPlayer.playSound(30, 0);
		// Two seconds outlast the 1000 ms sounds. Slot 29 is only stopped, while slot 30 is
		// released, leaving null and reading as idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(GLMediaPlayer.STATE_STOPPED, call("getSoundStatus", 29));
		assertEquals(GLMediaPlayer.STATE_IDLE, call("getSoundStatus", 30));
		assertNull(GLMediaPlayer.mSounds[30]);
	}

	@Test
	public void silentPhonePlaysNothing() throws Exception
	{
		started();
		((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// With the ringer silent, playing leaves both slots prepared.
		call("loadSound", 0, file("sfx_plane_gun.ogg"));
		call("loadMusic", 0, file("m_title.ogg"));
		GLMediaPlayer.playSound(0, 0);
		GLMediaPlayer.playMusic(0, 0);
		assertEquals(GLMediaPlayer.STATE_PREPARED, GLMediaPlayer.mSoundsStates[0]);
		assertEquals(GLMediaPlayer.STATE_PREPARED, GLMediaPlayer.mMusicsStates[0]);
	}

	@Test
	public void musicSlotsLoadPlayPauseResumeStopAndUnload() throws Exception
	{
		started();
		call("loadMusic", 0, file("m_title.ogg"));
		GLMediaPlayer.playMusic(0, 1);
		assertEquals(GLMediaPlayer.STATE_STARTED, GLMediaPlayer.mMusicsStates[0]);
		assertTrue(GLMediaPlayer.mMusics[0].isLooping());
		assertEquals(1, call("isMusicPlaying", 0));
		call("pauseMusic", 0);
		assertEquals(GLMediaPlayer.STATE_PAUSED, GLMediaPlayer.mMusicsStates[0]);
		call("resumeMusic", 0);
		assertTrue(GLMediaPlayer.mMusics[0].isPlaying());
		// The music volume takes no slot and reaches the track in slot 0.
		call("setMusicVolume", 0.25f);
		assertEquals(0.25f, shadowOf(GLMediaPlayer.mMusics[0]).getLeftVolume(), 0);

		// stopAllSounds stops music slots too.
		GLMediaPlayer.stopAllSounds();
		assertEquals(GLMediaPlayer.STATE_STOPPED, GLMediaPlayer.mMusicsStates[0]);
		GLMediaPlayer.playMusic(0, 0);
		assertEquals(GLMediaPlayer.STATE_STARTED, GLMediaPlayer.mMusicsStates[0]);
		call("unloadMusic", 0);
		assertNull(GLMediaPlayer.mMusics[0]);
		assertEquals(GLMediaPlayer.STATE_END, GLMediaPlayer.mMusicsStates[0]);
	}

	@Test
	public void pauseMusicPausesOnlyItsTrackEvenAfterAnEmptySlot() throws Exception
	{
		started();
		String title = file("m_title.ogg");
		call("loadMusic", 0, title);
		call("loadMusic", 2, title);
		// Slot 1 stays empty between the two tracks, and pausing slot 2 must leave slot 0 playing.
		GLMediaPlayer.playMusic(0, 0);
		GLMediaPlayer.playMusic(2, 0);
		call("pauseMusic", 2);
		assertEquals(GLMediaPlayer.STATE_STARTED, GLMediaPlayer.mMusicsStates[0]);
		assertEquals(GLMediaPlayer.STATE_PAUSED, GLMediaPlayer.mMusicsStates[2]);
	}
}
