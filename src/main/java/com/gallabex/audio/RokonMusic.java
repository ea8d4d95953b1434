package com.gallabex.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The game's music player: one MediaPlayer at a time, playing an asset.
 */
public class RokonMusic {
  private static MediaPlayer mediaPlayer;

  /** Plays the asset at path from its start, replacing whatever played before. */
  public static void play(Context context, String path, boolean loop) {
    releasePlayer();
    try {
      AssetFileDescriptor afd = context.getAssets().openFd(path);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      afd.close();
      mediaPlayer.setLooping(loop);
      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot play music " + path, e);
    }
  }

  /** Goes on after pause. */
  public static void play() {
    if (mediaPlayer != null)
      mediaPlayer.start();
  }

  public static void pause() {
    if (mediaPlayer != null)
      mediaPlayer.pause();
  }

  public static void stop() {
    if (mediaPlayer != null)
      mediaPlayer.stop();
  }

  public static void releasePlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  public static MediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }
}
