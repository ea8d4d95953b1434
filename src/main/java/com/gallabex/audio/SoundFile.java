package com.gallabex.audio;

/**
 * Holds the sound id of a loaded sample, not a playing stream id.
 */
public class SoundFile {
  public SoundFile(int soundID) {
    this.id = soundID;
  }

  public int getId() {
    return id;
  }

  public AudioStream play() {

    // While muted nothing plays and null is returned, so callers must accept null.
    if (RokonAudio.mute)
      return null;

    // Plays once (loop 0) at priority 1 and normal rate. A streamId of 0 means playback failed.
    streamId = RokonAudio.singleton.getSoundPool().play(id,
        RokonAudio.singleton.getMasterVolume(),
        RokonAudio.singleton.getMasterVolume(), 1, 0, 1.0f);
    if (streamId != 0) {
      stream = new AudioStream(streamId, false,
          RokonAudio.singleton.getMasterVolume());
      return stream;
    } else {
      return null;
    }
  }

  public AudioStream playContinuous() {

    if (RokonAudio.mute)
      return null;

    // Loop -1 repeats until stopped, at priority 0.
    streamId = RokonAudio.singleton.getSoundPool().play(id,
        RokonAudio.singleton.getMasterVolume(),
        RokonAudio.singleton.getMasterVolume(), 0, -1, 1.0f);
    if (streamId != 0) {
      stream = new AudioStream(streamId, true,
          RokonAudio.singleton.getMasterVolume());
      return stream;
    } else {
      return null;
    }
  }

  public void stop() {
    // SoundPool stops a stream, so this stops the one that the last play started.
    RokonAudio.singleton.getSoundPool().stop(streamId);
  }

  public void unload() {
    unloaded = RokonAudio.singleton.getSoundPool().unload(id);
  }

  private int id;
  private boolean unloaded;
  private int streamId;
  private AudioStream stream;
}
