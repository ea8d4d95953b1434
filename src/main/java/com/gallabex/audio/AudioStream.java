package com.gallabex.audio;

/**
 * Wraps one SoundPool stream id and keeps local copies of its state. Every call goes through
 * RokonAudio.singleton.
 */
public class AudioStream {
  public AudioStream(int soundID, boolean continuous, float volume) {
    this.id = soundID;
    this.continuous = continuous;
    this.volume = volume;
    rate = 1.0f;
  }

  public boolean isPaused() {
    return paused;
  }

  public int getId() {
    return id;
  }

  /** Pauses the instance */
  public void pause() {
    paused = true;
    RokonAudio.singleton.getSoundPool().pause(id);
  }

  /** Resumes a paused instance */
  public void resume() {
    paused = false;
    RokonAudio.singleton.getSoundPool().resume(id);
  }

  /** Stops a currently running instance entirely */
  public void stop() {
    // Stopping does not change the paused flag.
    RokonAudio.singleton.getSoundPool().stop(id);
  }

  /** Turns looping on or off */
  public void setContinuous(boolean continuous) {
    if (continuous) {
      // A loop count of -1 repeats forever, while 0 plays once.
      RokonAudio.singleton.getSoundPool().setLoop(id, -1);
    } else {
      RokonAudio.singleton.getSoundPool().setLoop(id, 0);
    }
    this.continuous = continuous;
  }

  public boolean isContinuous() {
    return continuous;
  }

  /**
   * 
   * @param volume
   *          float value between 0.0 and 1.0, used for both channels
   */
  public void setVolume(float volume) {
    this.volume = volume;
    RokonAudio.singleton.getSoundPool().setVolume(id, volume, volume);
  }

  public float getVolume() {
    return volume;
  }

  /** Allows you to change the rate for the stream */
  public void setRate(float rate) {
    this.rate = rate;
    // A rate of 1.0 is normal playback speed.
    RokonAudio.singleton.getSoundPool().setRate(id, rate);
  }

  public float getRate() {
    return rate;
  }

  private boolean paused;
  private int id; // stream id returned by SoundPool.play
  private boolean continuous;
  private float volume;
  private float rate;
}
