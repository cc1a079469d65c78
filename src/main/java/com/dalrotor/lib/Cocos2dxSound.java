/*
 * Plays short sound effects through one SoundPool, caching the pool's sound ID per path so each
 * path is loaded once and later calls reuse the ID. Effects must be preloaded first: playEffect
 * only looks in the cache and returns -1 for an unknown path. Stream IDs of looping plays are kept
 * in a list so stopAllEffects and setEffectsVolume can reach them. end releases the pool and
 * empties both collections.
 */
package com.dalrotor.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Cocos2dxSound
{
	private static final String TAG = "debug info";
	// Constants for SoundPool
    private final static int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 8;
    private final static float SOUND_RATE = 1.0f;
    private final static int SOUND_PRIORITY = 1;
    private final static int SOUND_QUALITY = 0;
    
    // Variables
    private final Context mContext;
    private SoundPool mSoundPool;
    /**
     * Path to sound ID. Failed loads are stored too, as -1, so later preloads of that path return
     * -1 without retrying until unloadEffect removes the entry.
     */
    private HashMap<String, Integer> mPathSoundIDMap;
    private float mLeftVolume;
    private float mRightVolume;
    /**
     * Only streams started with looping enabled are recorded; one-shot streams are not tracked.
     */
    private ArrayList<Integer> mRepeatStreamIds;
    /**
     * The invalid sound ID and invalid stream ID are both -1, so a caller of playEffect sees -1
     * for either failure.
     */
    private static final int INVALID_SOUND_ID = -1;
    private static final int INVALID_STREAM_ID = -1;

    // Constructor
	public Cocos2dxSound(Context pContext)
	{
		this.mContext = pContext;
        this.initData();
	}
    
    private void initData()
    {
        this.mRepeatStreamIds = new ArrayList<Integer>();
        this.mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
        this.mPathSoundIDMap = new HashMap<String, Integer>();
        
        // Starts at 0.99, the same ceiling that setEffectsVolume enforces.
        this.mLeftVolume = 0.99f;
        this.mRightVolume = 0.99f;
    }
    
    public int preloadEffect(String pPath)
    {
    	Integer soundID = this.mPathSoundIDMap.get(pPath);
    	if (soundID == null)
    	{
    		soundID = this.createSoundIDFromAsset(pPath);
            this.mPathSoundIDMap.put(pPath, soundID);
    	}
    	return soundID;
    }
    
    /**
     * Loads a byte range of a file, from offset for size bytes, but caches it under pPath rather
     * than fileName. Any exception during open or load caches -1.
     */
    public int preloadEffectEx(String pPath, String fileName, int offset, int size)
    {
    	Integer soundID = this.mPathSoundIDMap.get(pPath);
    	if (soundID == null)
    	{
    	    try
            {
            	ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY);
            	soundID = this.mSoundPool.load(descriptor.getFileDescriptor(), offset, size, SOUND_PRIORITY);
            	// The descriptor is closed right after load returns.
            	descriptor.close();
            }
            catch (Exception e)
            {
            	soundID = INVALID_SOUND_ID;
            }
    		this.mPathSoundIDMap.put(pPath, soundID);
    	}
    	return soundID;
    }
  
    public void unloadEffect(String pPath)
    {
        // Get ID
        Integer soundID = this.mPathSoundIDMap.get(pPath);
        if(soundID != null)
        {
            this.mSoundPool.unload(soundID);
            this.mPathSoundIDMap.remove(pPath);
        }
    }
    /**
     * Play effect
     * @param pPath
     * @param pLoop
     * @return streamID
     * Return -1 when error
     */
    public int playEffect(String pPath, boolean pLoop)
    {
        // Get ID
        Integer soundID = this.mPathSoundIDMap.get(pPath);
        if(soundID != null)
        {
            // Play Sound
            int streamID = this.mSoundPool.play(soundID,this.mLeftVolume,this.mRightVolume,SOUND_PRIORITY,pLoop?-1:0,SOUND_RATE);
            
            // SoundPool returns 0 when it cannot start a stream, which is mapped to -1.
            if(streamID != 0)
            {
                if(pLoop)
                {
                    this.mRepeatStreamIds.add(streamID);
                }
                return streamID;
            }
            return INVALID_STREAM_ID;
        }
        return INVALID_SOUND_ID;
    }
    
    public void stopEffect(int pStreamID)
    {
        if(pStreamID != INVALID_STREAM_ID)
        {
            this.mSoundPool.stop(pStreamID);
            // Integer.valueOf makes this remove the matching element rather than the element at
            // index pStreamID.
            this.mRepeatStreamIds.remove(Integer.valueOf(pStreamID));
        }
    }
    
    public void pauseEffect(int pStreamID)
    {
    	this.mSoundPool.pause(pStreamID);
    }

    public void resumeEffect(int pStreamID)
    {
    	this.mSoundPool.resume(pStreamID);
    }

    public void pauseAllEffects()
    {
    	// autoPause and autoResume act on every active stream of the pool, looping or not.
    	this.mSoundPool.autoPause();
    }

    public void resumeAllEffects()
    {
    	this.mSoundPool.autoResume();
    }

    public void stopAllEffects()
    {
        //Check if the list of looping streams is empty
        if(!this.mRepeatStreamIds.isEmpty())
        {
            Iterator<Integer> iter = this.mRepeatStreamIds.iterator();
            while(iter.hasNext())
            {
            	int streamId = iter.next();
                this.mSoundPool.stop(streamId);
            }
            
            this.mRepeatStreamIds.clear();
        }
    }
    
    public float getEffectsVolume()
    {
    	// Both channels are always set to the same value, so the average equals either one.
    	return (this.mLeftVolume + this.mRightVolume) / 2;
    }
    
    public void setEffectsVolume(float pVolume)
    {
        // Clamped to the range 0 to 0.99. Example: -0.2 becomes 0, and 1.5 becomes 0.99.
        if(pVolume < 0)
        {
            pVolume = 0;
        }
        
        if(pVolume >= 1)
        {
            pVolume = 1 - 0.01f;
        }
        
        this.mLeftVolume = this.mRightVolume = pVolume;
        
        // Only looping streams get the new volume now; one-shot streams keep theirs, and later
        // plays use the stored values.
        if(!this.mRepeatStreamIds.isEmpty())
        {
            Iterator<Integer> iter = this.mRepeatStreamIds.iterator();
            while(iter.hasNext())
            {
            	int streamId = iter.next();
            	this.mSoundPool.setVolume(streamId,this.mLeftVolume,this.mRightVolume);
            }
        }
    }
    
    public void end()
    {
    	// Clearing the list and the map keeps IDs from the released pool from being returned again.
    	this.mSoundPool.release();
        this.mRepeatStreamIds.clear();
		this.mPathSoundIDMap.clear();
    }
    
    // Functions
    public int createSoundIDFromAsset(String pPath)
    {
        int soundID = INVALID_SOUND_ID;
        
		try
        {
			// A leading slash is treated as a filesystem path and loaded directly. Any other path
			// is opened from the app's assets.
			if(pPath.startsWith("/"))
			{
                soundID = this.mSoundPool.load(pPath, SOUND_PRIORITY);
			}
			else
			{
	            AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(pPath);
	            soundID = this.mSoundPool.load(assetFileDescriptor, SOUND_PRIORITY);
	            assetFileDescriptor.close();
			}
        }
        catch (Exception e)
        {
        	// Failures are logged and -1 is returned, so the caller caches -1 for the path.
        	Log.e(TAG, "error: " + e.getMessage(), e);
        }
		
		return soundID;
    }
}
