/*
 * Plays one background music track with Android's MediaPlayer, read either from an asset in the
 * APK or from a byte range of a file. One player is kept together with the path it was built from;
 * loading a different path releases the player and builds another, and end() releases it and
 * resets all state. A paused flag lets resume restart only a track that pause stopped, and the
 * stored volume is applied to each newly built player.
 */
package com.dalrotor.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;

public class Cocos2dxMusic {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = "Cocos2dxMusic";

	// ===========================================================
	// Fields
	// ===========================================================

	private Context mContext;

	/**
	 * Both volumes are always set together to the same value, and they are kept even without a
	 * player so the next player created starts with them.
	 */
	private float mLeftVolume;
	private float mRightVolume;
	
	private MediaPlayer mBackgroundMediaPlayer;
	/**
	 * True only after pauseBackgroundMusic has paused a playing track. Play, stop and rewind clear
	 * it, and resume acts only while it is true.
	 */
	private boolean mIsPaused;
	/**
	 * The path the current player was built from, or null after initData.
	 */
	private String mCurrentPath;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxMusic(Context context) {
		this.mContext = context;
		this.initData();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void preloadBackgroundMusic(final String path) {
		// A null path means there is no player yet, for example after end(). The same path keeps
		// the existing player as it is, even mid-playback.
		if ((this.mCurrentPath == null) || (!this.mCurrentPath.equals(path))) {
			// preload new background music

			if (this.mBackgroundMediaPlayer != null) {
				this.mBackgroundMediaPlayer.release();
			}

			// Create a new MediaPlayer

			this.mBackgroundMediaPlayer = this.createMediaplayerFromAssets(path);
			this.mCurrentPath = path;
		}
	}

	public void playBackgroundMusic(final String path, final boolean isLoop) {
		this.mCurrentPath = "";
		android.util.Log.d("debug info", "playBackgroundMusic:" + path);
		if (this.mCurrentPath == null) {
			// It is the first time to play background music or end() was called
			this.mBackgroundMediaPlayer = this.createMediaplayerFromAssets(path);
			this.mCurrentPath = path;
		} else if (!this.mCurrentPath.equals(path)) {
			// play new background music
			if (this.mBackgroundMediaPlayer != null) {
				this.mBackgroundMediaPlayer.release();
			}

			this.mBackgroundMediaPlayer = this.createMediaplayerFromAssets(path);
			this.mCurrentPath = path;
		}

		// The builders return null on any failure, so a bad path only logs here and nothing plays.
		if(this.mBackgroundMediaPlayer == null) {
			Log.e(Cocos2dxMusic.TAG, "playBackgroundMusic: background media player is null");
		} else {

			try {
				this.mBackgroundMediaPlayer.prepare();
			} catch (Exception e) {
				Log.e(Cocos2dxMusic.TAG, "playBackgroundMusic: error state:"
						+ e.getMessage(), e);
			}

			this.mBackgroundMediaPlayer.setLooping(isLoop);
			this.mBackgroundMediaPlayer.start();
			this.mIsPaused = false;
		}
	}

	//Extra.
	public void playBackgroundMusicEx(final String path, final boolean isLoop, String fileName, int offset, int size) {
		this.mCurrentPath = "";
		android.util.Log.d("debug info", "playBackgroundMusic:" + path);
		if (this.mCurrentPath == null) {
			// It is the first time to play background music or end() was called
			this.mBackgroundMediaPlayer = this.createMediaplayerFromFile(path, fileName, offset, size);
			this.mCurrentPath = path;
		} else if (!this.mCurrentPath.equals(path)) {
			// play new background music
			if (this.mBackgroundMediaPlayer != null) {
				this.mBackgroundMediaPlayer.release();
			}

			this.mBackgroundMediaPlayer = this.createMediaplayerFromFile(path, fileName, offset, size);
			this.mCurrentPath = path;
		}

		if(this.mBackgroundMediaPlayer == null) {
			Log.e(Cocos2dxMusic.TAG, "playBackgroundMusic: background media player is null");
		} else {

			try {
				this.mBackgroundMediaPlayer.prepare();
			} catch (Exception e) {
				Log.e(Cocos2dxMusic.TAG, "playBackgroundMusic: error state:"
						+ e.getMessage(), e);
			}

			this.mBackgroundMediaPlayer.setLooping(isLoop);
			this.mBackgroundMediaPlayer.start();
			this.mIsPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		android.util.Log.d("debug info", "stopBackgroundMusic:");
		if(this.mBackgroundMediaPlayer != null) {
			// A stopped MediaPlayer needs prepare before it can start again. Clearing mIsPaused
			// keeps resume from calling start on it.
			this.mBackgroundMediaPlayer.stop();
			this.mIsPaused = false;
		}
	}

	public void pauseBackgroundMusic() {
		if ((this.mBackgroundMediaPlayer != null) && (this.mBackgroundMediaPlayer.isPlaying())) {
			this.mBackgroundMediaPlayer.pause();
			this.mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if ((this.mBackgroundMediaPlayer != null) && (this.mIsPaused)) {
			this.mBackgroundMediaPlayer.start();
			this.mIsPaused = false;			
		}
	}

	public void rewindBackgroundMusic() {
		if (this.mBackgroundMediaPlayer != null) {
			// Stopping and then preparing again puts the player back in a startable state, and
			// seekTo(0) plays from the beginning. Any failure is logged and leaves the player
			// stopped.
			this.mBackgroundMediaPlayer.stop();
			try {
				this.mBackgroundMediaPlayer.prepare();
				this.mBackgroundMediaPlayer.seekTo(0);
				this.mBackgroundMediaPlayer.start();
				this.mIsPaused = false;			
			} catch (Exception e) {
				Log.e(Cocos2dxMusic.TAG, "rewindBackgroundMusic: error:"
						+ e.toString());
			}
		}
	}

	public boolean isBackgroundMusicPlaying() {
		boolean ret = false;
		if (this.mBackgroundMediaPlayer == null){
			ret = false;
		} else{
			ret = this.mBackgroundMediaPlayer.isPlaying();
		}
		return ret;
	}
	/**
	 * After release the old player must not be used. initData drops the reference and nulls the
	 * path so the next play or preload builds a new player, and it resets the volume to 0.99.
	 */
	public void end() {
		if (this.mBackgroundMediaPlayer != null) {
			this.mBackgroundMediaPlayer.release();
		}

		this.initData();
	}

	public float getBackgroundVolume() {
		if (this.mBackgroundMediaPlayer != null) {
			// Left and right are always equal, so the mean is just the stored volume. With no
			// player this reports 0 even though a volume is still stored.
			return (this.mLeftVolume + this.mRightVolume) / 2;
		} else {
			return 0.0f;
		}
	}

	public void setBackgroundVolume(final float volume) {
		// Stored even when no player exists, so that setting 0.5 before playing makes the next
		// player start at 0.5.
		this.mRightVolume = this.mLeftVolume = volume;
		
		if (this.mBackgroundMediaPlayer != null) {
			this.mBackgroundMediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
		}
	}
		
	private void initData() {
		this.mLeftVolume = this.mRightVolume = 0.99f;
		this.mBackgroundMediaPlayer = null;
		this.mIsPaused = false;
		this.mCurrentPath = null;
	}

    /**
     * create mediaplayer from assets
     * @param path relative path to the asset folder
     * @return if create failed,return null,else return the mediaplayer;
     */
    private MediaPlayer createMediaplayerFromAssets(final String path) {
		MediaPlayer mediaPlayer = null;

		try {
			// The descriptor is on the whole APK; the start offset and length limit the player to
			// this asset's bytes.
			final AssetFileDescriptor assetFileDescriptor = this.mContext.getAssets().openFd(path);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(
								assetFileDescriptor.getFileDescriptor(),
								assetFileDescriptor.getStartOffset(), 
								assetFileDescriptor.getLength()
								);
			// MediaPlayer does not need the caller's descriptor after setDataSource returns, so it
			// is closed at once.
			assetFileDescriptor.close();
			mediaPlayer.prepare();

			mediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
		} catch (final Exception e) {
			// Any failure releases a half-built player and returns null, so callers only check for
			// null.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			Log.e(Cocos2dxMusic.TAG, "error: " + e.getMessage(), e);
		}

		return mediaPlayer;
	}

    /**
     * create mediaplayer from a region of a local file
     * @param fileName file that holds the music data
     * @param offset start of the music data in the file
     * @param size length of the music data
     * @return if create failed,return null,else return the mediaplayer;
     */
    private MediaPlayer createMediaplayerFromFile(final String path, String fileName, int offset, int size) {
		MediaPlayer mediaPlayer = null;

		try {
			// The player reads size bytes starting at offset. For example, offset 1024 and size
			// 5000 cover bytes 1024 through 6023 of fileName.
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(
				    new File(fileName),
				    ParcelFileDescriptor.MODE_READ_ONLY);

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(
								fd.getFileDescriptor(),
								offset,
								size
								);
			fd.close();
			mediaPlayer.prepare();

			mediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
		} catch (final Exception e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			Log.e(Cocos2dxMusic.TAG, "error: " + e.getMessage(), e);
		}

		return mediaPlayer;
	}
}
