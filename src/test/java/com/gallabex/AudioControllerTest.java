/*
 * Drives AudioController's static calls after a launched main menu and checks, through
 * Robolectric's shadow SoundPool and MediaPlayer, what reaches them: sound effects by id, music
 * from asset paths, volumes, mute flags and release. Music goes through RokonMusic's single
 * MediaPlayer, so each test reads it back with getMediaPlayer and follows its states, while sound
 * playbacks are read from the pool that Player.pool returns.
 */
package com.gallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.gallabex.audio.AudioController;
import com.gallabex.audio.RokonMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {
	/** The main menu sets up the controller and its five sounds. */
	@Before
	public void startTheApp() throws Exception {
		// The shadow MediaPlayer needs media info for a data source before it can prepare; this
		// gives every source a 1000 ms length and no preparation delay, so prepare and start
		// succeed at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Player.launch();
	}

	@Test
	public void soundEffectsPlayByIdOnceOrLoopedAndStop() throws Exception {
		AudioController.setSoundVolume(0.5f);
		AudioController.playSound(2, false);
		AudioController.playSound(5, true);
		// 99 matches none of the five loaded sounds, and only two playbacks are expected, so an
		// unknown id plays nothing.
		AudioController.playSound(99, false);

		List<Playback> played = Player.pool().played;
		assertEquals(2, played.size());
		assertEquals("success", Player.file(played.get(0).soundId));
		// As SoundPool counts loops, 0 plays once and -1 repeats until stopped.
		assertEquals(0, played.get(0).loop);
		assertEquals(0.5f, played.get(0).leftVolume, 0);
		assertEquals("gone", Player.file(played.get(1).soundId));
		assertEquals(-1, played.get(1).loop);

		// SoundPool.stop takes a stream id, so the pool is expected to record 2 here and not the
		// sound id 5.
		AudioController.stopSound(5);
		assertEquals(List.of(2), Player.pool().stopped);
	}

	@Test
	public void musicPlaysPausesGoesOnAndStops() {
		AudioController.playMusic("sound/success.ogg", true);
		MediaPlayer player = RokonMusic.getMediaPlayer();
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());
		assertEquals(1.0f, shadowOf(player).getLeftVolume(), 0);

		AudioController.pauseMusic();
		assertEquals(State.PAUSED, shadowOf(player).getState());
		AudioController.resumeMusic();
		assertEquals(State.STARTED, shadowOf(player).getState());
		AudioController.setMusicVolume(0.3f);
		assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0);

		// A new track releases the old player, which reaches END, and the new player keeps the 0.3
		// volume set on the old one.
		AudioController.playMusic("sound/fail.ogg", false);
		assertEquals(State.END, shadowOf(player).getState());
		player = RokonMusic.getMediaPlayer();
		assertFalse(player.isLooping());
		assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0);

		AudioController.stopMusic();
		assertEquals(State.END, shadowOf(player).getState());
		assertNull(RokonMusic.getMediaPlayer());

		AudioController.playMusic("sound/click.ogg", true);
		player = RokonMusic.getMediaPlayer();
		// dealloc is expected to release both the music player and the sound pool.
		AudioController.dealloc();
		assertEquals(State.END, shadowOf(player).getState());
		assertTrue(Player.pool().released);
	}

	@Test
	public void mutesAndVolumesAreKeptForTheNextStart() throws Exception {
		AudioController.playMusic("sound/success.ogg", true);
		AudioController.setMusicVolume(0.3f);
		AudioController.setSoundVolume(0.25f);
		AudioController.setMuteSound(true);
		// Muting music releases the playing track instead of pausing it, so no player is left.
		AudioController.setMuteMusic(true);
		assertNull(RokonMusic.getMediaPlayer());
		AudioController.playSound(1, false);
		AudioController.playMusic("sound/success.ogg", true);
		assertTrue(Player.pool().played.isEmpty());
		assertNull(RokonMusic.getMediaPlayer());

		// A second launch keeps the mute flags and volumes, so they outlive the menu that set
		// them.
		Player.launch();
		assertTrue(AudioController.isMuteSound());
		assertTrue(AudioController.isMuteMusic());
		assertEquals(0.25f, AudioController.getSoundVolume(), 0);
		AudioController.playSound(1, false);
		assertTrue(Player.pool().played.isEmpty());

		AudioController.setMuteSound(false);
		AudioController.setMuteMusic(false);
		AudioController.playSound(1, false);
		assertEquals(0.25f, Player.pool().played.get(0).leftVolume, 0);
		AudioController.playMusic("sound/success.ogg", true);
		assertEquals(0.3f, shadowOf(RokonMusic.getMediaPlayer()).getLeftVolume(), 0);
	}
}
