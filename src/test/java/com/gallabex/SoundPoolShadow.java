package com.gallabex;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric stubs SoundPool's native load from a file descriptor: this gives each load a fresh
 * sound id and keeps where in the app's package it came from. It also keeps each stream played,
 * whose stream id is its place in the list from 1, each stream stopped, and whether it is released.
 */
@Implements(SoundPool.class)
public class SoundPoolShadow extends ShadowSoundPool {
	/** The start offset of each loaded sound, at its sound id less 1. */
	public final List<Long> offsets = new ArrayList<>();
	public final List<Playback> played = new ArrayList<>();
	public final List<Integer> stopped = new ArrayList<>();
	public boolean released;

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		offsets.add(offset);
		return offsets.size();
	}

	@Implementation
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate,
			int playerIId) {
		played.add(new Playback(soundID, leftVolume, rightVolume, priority, loop, rate));
		return played.size();
	}

	@Implementation
	protected void stop(int streamID) {
		stopped.add(streamID);
	}

	@Implementation
	protected void native_release() {
		released = true;
	}
}
