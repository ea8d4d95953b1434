package com.gallabex.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * The game's sound engine: one SoundPool holding the samples that SoundFile plays. The last one
 * created is the singleton that SoundFile and AudioStream go through.
 */
public class RokonAudio {
  public static boolean mute = false;
  public static RokonAudio singleton;

  private static final int MAX_STREAMS = 8;

  private SoundPool soundPool;
  private float masterVolume = 1.0f;

  public RokonAudio() {
    soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    singleton = this;
  }

  public SoundPool getSoundPool() {
    return soundPool;
  }

  public float getMasterVolume() {
    return masterVolume;
  }

  public void setMasterVolume(float volume) {
    masterVolume = volume;
  }

  /** Loads an asset, such as "sound/click.ogg", into the pool. */
  public SoundFile createSoundFile(Context context, String path) {
    try {
      AssetFileDescriptor afd = context.getAssets().openFd(path);
      int soundID = soundPool.load(afd, 1);
      afd.close();
      return new SoundFile(soundID);
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot load sound " + path, e);
    }
  }

  public void destroy() {
    soundPool.release();
  }
}
