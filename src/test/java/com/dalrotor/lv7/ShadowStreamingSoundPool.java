/*
 * Replaces SoundPool's entry points with bookkeeping in two static maps keyed by stream id, so
 * tests can read each stream's state and left volume. Load and play hand out increasing sound and
 * stream ids starting at 1. The maps and counters are static, shared by every pool, and kept until
 * reset. Every pause and resume goes through move, which changes a state only from the expected
 * previous one.
 */
package com.dalrotor.lv7;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

/**
 * SoundPool shadow (named in robolectric.properties) that keeps each stream's state and volume,
 * for every pool, which Robolectric's own shadow drops: "playing", "paused", "auto-paused" or "stopped".
 */
@Implements(SoundPool.class)
public class ShadowStreamingSoundPool extends ShadowSoundPool {
    static final Map<Integer, String> states = new HashMap<Integer, String>();
    static final Map<Integer, Float> volumes = new HashMap<Integer, Float>();
    private static int lastSound;
    private static int lastStream;

    public static void reset() {
        states.clear();
        volumes.clear();
        lastSound = 0;
        lastStream = 0;
    }

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        // The descriptor, offset and length are ignored; each load just gets the next id.
        return ++lastSound;
    }

    @Override
    @Implementation
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
        // The superclass call keeps Robolectric's own play bookkeeping; only the left volume is
        // stored.
        super._play(soundId, left, right, priority, loop, rate);
        states.put(++lastStream, "playing");
        volumes.put(lastStream, left);
        return lastStream;
    }

    @Implementation
    protected void _setVolume(int streamId, float left, float right) {
        volumes.put(streamId, left);
    }

    @Implementation
    protected void stop(int streamId) {
        // Stop applies from any state, even to an id that was never played.
        states.put(streamId, "stopped");
    }

    @Implementation
    protected void pause(int streamId) {
        move(streamId, "playing", "paused");
    }

    @Implementation
    protected void resume(int streamId) {
        // Only a paused stream resumes, so resumeEffect does not undo an auto-pause.
        move(streamId, "paused", "playing");
    }

    @Implementation
    protected void autoPause() {
        for (Integer stream : states.keySet()) {
            // Covers streams of every pool; paused and stopped streams are left as they are.
            move(stream, "playing", "auto-paused");
        }
    }

    @Implementation
    protected void autoResume() {
        for (Integer stream : states.keySet()) {
            move(stream, "auto-paused", "playing");
        }
    }

    private void move(int streamId, String from, String to) {
        // For an unknown id, get returns null, so equals fails and no entry is created.
        if (from.equals(states.get(streamId))) {
            states.put(streamId, to);
        }
    }
}
