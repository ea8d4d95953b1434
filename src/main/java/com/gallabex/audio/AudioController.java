/*
 * Wraps sound effects and background music behind static methods, keeping one shared set of sound,
 * mute and volume settings in memory and in a private preferences file. The constructor must run
 * first: it creates the sound engine, stores the context and restores both mute flags and volumes.
 * loadSounds then maps game sound ids to loaded files, and playSound and stopSound look them up
 * there. Music calls go to the static music player, with the stored music volume applied each time
 * a track starts. Each setter updates the in-memory value and commits it to preferences.
 */
package com.gallabex.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class AudioController {
  
  /**
   * Static, so it is kept for the life of the class; every preferences read and write and every
   * music start depend on it.
   */
  private static Context mContext;
  /** Maps an int to an audio-file */
  private static HashMap<Integer, SoundFile> soundMap;
  /**
   * Checked only by playMusic; the sound mute flag lives instead on the static field of the audio
   * engine.
   */
  private static boolean isMusicMute = false;
  private static RokonAudio audio;
  private static final String settingFile = "soundSettings";
  private static float musicVolume = 1.0f;

  /**
   * Every static field this sets is shared, so creating a second controller replaces the engine
   * and context for all callers.
   */
  public AudioController(Context context) {
    audio = new RokonAudio();
    mContext = context;

    // Mode 0 is a private preferences file; on first run the defaults give unmuted sound and music
    // at full volume.
    SharedPreferences sf = mContext.getSharedPreferences(settingFile, 0);
    RokonAudio.mute = sf.getBoolean("soundMute", false);
    isMusicMute = sf.getBoolean("musicMute", false);
    audio.setMasterVolume(sf.getFloat("soundVolume", 1.0f));
    musicVolume = sf.getFloat("musicVolume", 1.0f);
  }

  /**
   * The arrays map from the in-game sound id to the name of the audio-file.
   * 
   * @param ID
   *          sound ids
   * @param fileName
   *          file names inside the "sound/" asset folder
   */
  public void loadSounds(int[] ID, String[] fileName) {
    int length = ID.length;
    // Replaces any earlier map, so only the ids from the latest call can be played.
    soundMap = new HashMap<Integer, SoundFile>(length);

    for (int i = 0; i < length; i++) {
      soundMap.put(ID[i], audio.createSoundFile(mContext, "sound/"
          + fileName[i]));
    }
  }

  /**
   * Simply plays a sound
   * 
   * @param soundToPlay
   *          id of the file to play
   * @param loop
   *          whether the sound loops
   */
  public static void playSound(int soundToPlay, boolean loop) {
    SoundFile sound = soundMap.get(soundToPlay);
    // An id with no loaded file is silently ignored; playSound needs loadSounds to have run, as
    // soundMap starts out null.
    if (sound != null) {
      if (loop)
        sound.playContinuous();
      else
        sound.play();
    }
  }

  /**
   * Stops a sound.
   * 
   * @param soundToStop
   *          id of the sound used in AudioController.soundMap
   */
  public static void stopSound(int soundToStop) {
    SoundFile sound = soundMap.get(soundToStop);
    sound.stop();
  }

  public static void playMusic(String key, boolean isLoop) {
    // While music is muted this does nothing; otherwise it stops the current track before starting
    // key, then applies the stored volume.
    if (!isMusicMute) {
      RokonMusic.stop();
      RokonMusic.play(mContext, key, isLoop);
      RokonMusic.getMediaPlayer().setVolume(musicVolume, musicVolume);
    }
  }

  public static void pauseMusic() {
    RokonMusic.pause();
  }

  public static void resumeMusic() {
     RokonMusic.play();
  }

  private static void muteSound(boolean isMute) {
    RokonAudio.mute = isMute;

    SharedPreferences sf = mContext.getSharedPreferences(settingFile, 0);
    sf.edit().putBoolean("soundMute", isMute).commit();
  }

  public static boolean isMuteSound() {
    SharedPreferences sf = mContext.getSharedPreferences(settingFile, 0);
    return sf.getBoolean("soundMute", false);

  }

  public static boolean isMuteMusic() {
    SharedPreferences sf = mContext.getSharedPreferences(settingFile, 0);
    return sf.getBoolean("musicMute", false);
  }

  public static void setMuteMusic(boolean isMute) {
    muteMusic(isMute);
  }

  public static void setMuteSound(boolean isMute) {
    muteSound(isMute);
  }

  private static void muteMusic(boolean isMute) {
    isMusicMute = isMute;

    // Muting releases the player. Unmuting only clears the flag and does not restart music; the
    // next playMusic call does that.
    if (isMute) {
      RokonMusic.stop();
      RokonMusic.releasePlayer();
    } else {
      if (RokonMusic.getMediaPlayer() != null) {
        Log.w("AudioController", "musicVolume: "+musicVolume);
      }
    }

    SharedPreferences sf = mContext.getSharedPreferences(settingFile, 0);
    sf.edit().putBoolean("musicMute", isMute).commit();

  }

  public static void setSoundVolume(float volume) {
    audio.setMasterVolume(volume);

    SharedPreferences sf = mContext.getSharedPreferences(settingFile, 0);
    sf.edit().putFloat("soundVolume", volume).commit();
  }

  public static float getSoundVolume() {
    return audio.getMasterVolume();
  }

  public static void setMusicVolume(float volume) {
    // Stored so later playMusic calls reuse it; the current player is also adjusted right away.
    musicVolume = volume;
    RokonMusic.getMediaPlayer().setVolume(volume, volume);

    SharedPreferences sf = mContext.getSharedPreferences(settingFile, 0);
    sf.edit().putFloat("musicVolume", volume).commit();
  }

  public static void stopMusic() {
    RokonMusic.releasePlayer();
  }

  public static void dealloc() {
    // A NullPointerException from any step is swallowed, and every step after the one that threw
    // is skipped.
    try {
      audio.destroy();

      RokonMusic.stop();
      RokonMusic.getMediaPlayer().release();
      soundMap.clear();
      
      audio = null;
      soundMap = null;

    } catch (NullPointerException e) {

    }
  }

}
