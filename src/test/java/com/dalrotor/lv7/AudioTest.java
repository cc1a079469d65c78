/*
 * Exercises the static audio API of Cocos2dxActivity under Robolectric. Background music runs on
 * MediaPlayer, and its state is read through the shadow of the most recently created player.
 * Effects run on SoundPool, whose per-stream state and volume come from ShadowStreamingSoundPool.
 * A 64-byte temporary file provides a plain file path and an offset and length range for the
 * file-based variants.
 */
package com.dalrotor.lv7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.dalrotor.lib.Cocos2dxActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioTest extends StartedGame {
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private File sounds;

    @Before
    public void recordPlayers() throws Exception {
        // Every MediaPlayer created during the test is appended in creation order, so index 0 is
        // the first music player and index 1 the one created after end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        sounds = File.createTempFile("sounds", ".bin");
        sounds.deleteOnExit();
        FileOutputStream out = new FileOutputStream(sounds);
        // 64 zero bytes make the offset 8 and length 32 used below fall inside the file.
        out.write(new byte[64]);
        out.close();
    }

    private State state() {
        // Reads the newest player; it throws if no player has been created yet.
        return shadowOf(players.get(players.size() - 1)).getState();
    }

    @Test
    public void musicFromAnAssetPausesResumesStopsRewindsAndEnds() {
        Cocos2dxActivity.playBackgroundMusic("tick.wav", true);
        assertTrue(Cocos2dxActivity.isBackgroundMusicPlaying());
        assertTrue(players.get(0).isLooping());
        Cocos2dxActivity.pauseBackgroundMusic();
        assertEquals(State.PAUSED, state());
        Cocos2dxActivity.resumeBackgroundMusic();
        assertEquals(State.STARTED, state());
        Cocos2dxActivity.stopBackgroundMusic();
        // Resume does not restart music that was stopped; the player stays STOPPED.
        Cocos2dxActivity.resumeBackgroundMusic();
        assertEquals(State.STOPPED, state());
        // Rewind restarts even stopped music, from position 0.
        Cocos2dxActivity.rewindBackgroundMusic();
        assertEquals(State.STARTED, state());
        assertEquals(0, players.get(0).getCurrentPosition());

        Cocos2dxActivity.setBackgroundMusicVolume(0.5f);
        assertEquals(0.5f, Cocos2dxActivity.getBackgroundMusicVolume(), 0);
        assertEquals(0.5f, shadowOf(players.get(0)).getLeftVolume(), 0);
        // end releases the player (END state) and resets the reported volume to 0. The next play
        // creates a fresh player at 0.99, not at 0 or the earlier 0.5.
        Cocos2dxActivity.end();
        assertEquals(State.END, state());
        assertEquals(0f, Cocos2dxActivity.getBackgroundMusicVolume(), 0);
        Cocos2dxActivity.playBackgroundMusic("tick.wav", false);
        assertEquals(2, players.size());
        assertTrue(Cocos2dxActivity.isBackgroundMusicPlaying());
        assertEquals(0.99f, shadowOf(players.get(1)).getLeftVolume(), 0);
    }

    @Test
    public void musicFromAFileRangePlaysAndAMissingAssetPlaysNothing() {
        // Plays the bytes from offset 8, length 32 of the file under the name theme, without
        // looping.
        Cocos2dxActivity.playBackgroundMusicEx("theme", false, sounds.getPath(), 8, 32);
        assertTrue(Cocos2dxActivity.isBackgroundMusicPlaying());
        assertFalse(players.get(0).isLooping());

        // A missing asset leaves nothing playing and logs the null-player message under the
        // Cocos2dxMusic tag.
        Cocos2dxActivity.playBackgroundMusic("missing.ogg", true);
        assertFalse(Cocos2dxActivity.isBackgroundMusicPlaying());
        assertTrue(logged("Cocos2dxMusic").contains("playBackgroundMusic: background media player is null"));
    }

    @Test
    public void effectsPreloadFromAssetsPathsAndFileRanges() {
        // Effects can be preloaded by asset name, by file path, or as a named file range. The
        // range is later played by its name, hit.
        Cocos2dxActivity.preloadEffect("tick.wav");
        Cocos2dxActivity.preloadEffect(sounds.getPath());
        Cocos2dxActivity.preloadEffectEx("hit", sounds.getPath(), 8, 32);
        int asset = Cocos2dxActivity.playEffect("tick.wav", false);
        int path = Cocos2dxActivity.playEffect(sounds.getPath(), false);
        int range = Cocos2dxActivity.playEffect("hit", true);
        assertEquals("playing", state(asset));
        assertEquals("playing", state(range));
        assertEquals("playing", state(path));
        // A name that resolves to no sound gives stream id -1.
        assertEquals(-1, Cocos2dxActivity.playEffect("unknown.wav", false));
    }

    private static String state(int stream) {
        // Looks up the stream state recorded by the shadow; null means that stream id was never
        // played.
        return ShadowStreamingSoundPool.states.get(stream);
    }

    @Test
    public void effectStreamsStopPauseAndResumeOneByOneOrAll() {
        Cocos2dxActivity.preloadEffect("tick.wav");
        int loop = Cocos2dxActivity.playEffect("tick.wav", true);
        int once = Cocos2dxActivity.playEffect("tick.wav", false);
        Cocos2dxActivity.pauseEffect(loop);
        assertEquals("paused", state(loop));
        Cocos2dxActivity.resumeEffect(loop);
        assertEquals("playing", state(loop));
        // Pause-all goes through autoPause, so both streams read auto-paused rather than paused.
        Cocos2dxActivity.pauseAllEffects();
        assertEquals("auto-paused", state(loop));
        assertEquals("auto-paused", state(once));
        Cocos2dxActivity.resumeAllEffects();
        assertEquals("playing", state(once));
        Cocos2dxActivity.stopEffect(once);
        assertEquals("stopped", state(once));

        int other = Cocos2dxActivity.playEffect("tick.wav", false);
        // After stopAllEffects, loop is stopped and resumeAllEffects cannot revive it, while other
        // still reads playing.
        Cocos2dxActivity.stopAllEffects();
        Cocos2dxActivity.resumeAllEffects();
        assertEquals("stopped", state(loop));
        assertEquals("playing", state(other));
    }

    @Test
    public void effectsVolumeIsClampedAndLoopingStreamsTakeIt() {
        Cocos2dxActivity.preloadEffect("tick.wav");
        int loop = Cocos2dxActivity.playEffect("tick.wav", true);
        int once = Cocos2dxActivity.playEffect("tick.wav", false);
        // Values are clamped into the range 0 to 0.99: 1.5 becomes 0.99 and -0.2 becomes 0.
        Cocos2dxActivity.setEffectsVolume(1.5f);
        assertEquals(0.99f, Cocos2dxActivity.getEffectsVolume(), 0);
        Cocos2dxActivity.setEffectsVolume(-0.2f);
        assertEquals(0f, Cocos2dxActivity.getEffectsVolume(), 0);
        // Only the looping stream takes the new volume; once keeps the 0.99 it was started with.
        assertEquals(0f, ShadowStreamingSoundPool.volumes.get(loop), 0);
        assertEquals(0.99f, ShadowStreamingSoundPool.volumes.get(once), 0);
    }

    @Test
    public void unloadAndEndForgetTheEffects() {
        Cocos2dxActivity.preloadEffect("tick.wav");
        Cocos2dxActivity.preloadEffectEx("hit", sounds.getPath(), 8, 32);
        // Unloading removes the asset's sound, so playing it returns -1. end forgets the named
        // range as well.
        Cocos2dxActivity.unloadEffect("tick.wav");
        assertEquals(-1, Cocos2dxActivity.playEffect("tick.wav", false));
        Cocos2dxActivity.end();
        assertEquals(-1, Cocos2dxActivity.playEffect("hit", false));
    }
}
