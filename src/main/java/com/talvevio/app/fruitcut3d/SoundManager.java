package com.talvevio.app.fruitcut3d;

import android.content.Context;

/**
 * High level public interface for playing audio
 * in the game.
 */
public class SoundManager {
    /** Singleton instance.*/
    private static SoundManager instance = null;
    
    /**
     * Getter for singleton instance.
     * 
     * @param context   The application context.
     * 
     * @return  The sound manager object.
     */
    public static SoundManager getInstance(Context context)
    {
        // Locking on the class means concurrent first calls create only one instance. The context
        // argument is not used.
        synchronized(SoundManager.class) {
            if (instance == null) {
                instance = new SoundManager();
            }
            return instance;
        }    
    }
    
    /**
     * Callback interface to receive notification after a 
     * sound is asynchronously added to the SoundPool stream.
     */
    public interface PlayCallback {
        public void onSoundPlayed(int id);
    }    
    
    /**
     * Used to implement a queue of sounds to play via a thread.
     */
    protected static class PlayRequest {
        public int soundId = 0;        
        public PlayCallback callback = null;        
    }

    /**
     * Stop the music.
     */
    public synchronized void stopMusic() {}

    /**
     * Request playing of an effect sound in a round robin fashion.
     * 
     * @param soundId   The sound id to play.
     */
    public void playEffect(int soundId) {}
    
    /**
     * Play a sound in a round robin fashion. The sound
     * will be played in a worker thread.
     * 
     * @param soundId	The sound id to play
     * @param callback	If not null then this interface will receive 
     * a callback when the sound is actually played.
     */
    public synchronized void queueEffect(final int soundId, final PlayCallback callback) {}
    
    /**
     * Plays an effect immediately (synchronously) on the calling thread.
     * 
     * @param soundId	The sound to play.
     * 
     * @return	The id of the sound played, or 0 if none was played.
     */
    public int playEffectSync(int soundId) { return 0; }
    
    /**
     * Release all sound resources.
     */
    public void release() {}
    
    /**
     * Start the worker thread that plays queued sounds.
     */
    public synchronized void startWorker() {}
    
    /** 
     * Stop the worker thread.
     */
    public synchronized void stopWorker() {}
}
