package com.talvevio.app.fruitcut3d;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/**
 * Plays effects through SoundPool and music through MediaPlayer. Effects can be queued from any
 * thread and are played in batches on a worker thread. The queue is a linked pool of nodes. Nodes
 * from readHead up to writeHead are waiting to play. writeHead and the nodes after it, up to
 * freeTail, are free.
 */
public class SoundPlayer extends SoundManager implements Runnable {
    /** The sound fx library.*/
    protected SoundPool soundPool;
    
    /** The sound ids.*/
    protected int soundIds[];
    
    /** The media player.*/
    protected MediaPlayer musicPlayer;
    
    /** The application context.*/
    protected Context appContext;   
    
    /** The sound volume, from 0 to 1.0.*/
    protected float volume = 1.0f;
    
    /** Whether the music is active.*/
    protected boolean musicActive = false;
    
    /** Muted flag.*/
    protected boolean muted = false;
    
    /** Next queued node to be played by the worker thread. */
    protected volatile QueueNode readHead = null;
    
    /** Node that receives the next queued request. */
    protected volatile QueueNode writeHead = null;
    
    /** Last node of the free list. */
    protected volatile QueueNode freeTail = null;
    
    /** Our sound request queue of maximum size. */
    protected QueueNode nodes[] = null;
    
    /** The size of our queue. */
    protected int capacity;
    
    /** The max number of sounds played per batch.*/
    protected int maxConcurrent;
    
    /** Our worker thread.*/
    protected volatile Thread workerThread;
    
    /** Set when a new request has been queued.*/
    private volatile boolean requestPending;    

    /** Create our sound request queue.
    * @param streams    The max number of sounds played per batch.
    * @param capacity    The size of the request queue.
    */
    public SoundPlayer(int streams, int capacity) {
        maxConcurrent = streams;
        this.capacity = capacity;
        
        // One more for our sentinel scheme.
        nodes = new QueueNode[capacity + 1];
        
        // Our nodes pool.
        for (int i = 0; i <= capacity; i++) {
            nodes[i] = new QueueNode(i);
        }
        
        resetQueue();
    }    
    
    /**
     * Lets the worker thread die.
     */
    private void joinThread()
    {
        // The worker gets up to 100 ms to notice stopRequested. After that it is interrupted and
        // given another 100 ms.
        if (workerThread != null) {
            stopRequested = true;
            try {
                workerThread.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            workerThread.interrupt();
            try {
                workerThread.join(100);
            } catch(InterruptedException e){}
        }
        workerThread = null;
    }    
    
    /**
     * Stop the music.
     */
    @Override
    public synchronized void stopMusic()
    {
        if (musicPlayer != null) {
            try {
                // isPlaying and stop can throw when the player is in an invalid state, so any
                // exception is ignored here.
                if (musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                }
            } catch (Exception e) {}
        }
        musicActive = false;
    }    
    
    /**
     * Request playing of an effect sound in a round robin fashion.
     * 
     * @param sound	The sound id to play.
     */
    @Override
    public void playEffect(int sound) {
        queueEffect(sound, null);
    }    
    
    /**
     * Play a sound that was previously loaded via a round robin
     * fashion.
     * 
     * @param sound	The sound to play.
     * @param callback	An interface that will receive a call back when
     * the sound is placed into the SoundPool stream.
     */
    @Override
    public synchronized void queueEffect(final int sound, final PlayCallback callback)
    {
        // Valid request? Free node available?
        if ((sound == -1) || (writeHead == freeTail)) {
            return;
        }
        
        QueueNode next = writeHead.next;        
        
        // Full queue?
        if (next == null) {
            return;
        }
                
        writeHead.request.soundId = sound;
        writeHead.request.callback = callback;
        // The request is written into the current writeHead before writeHead advances, so the
        // worker never sees a node whose request is unfilled. The flag is set last, so the worker
        // that clears it reads the advanced writeHead.
        writeHead = next;
        requestPending = true;
    }    
    
    /**
     * Load a game sound resource into the SoundPool stream. If this is a music
     * resource it assigns it to a MediaPlayer. These will be used 
     * to play the sounds later in the game.
     * 
     * @param context	The host context.
     * 
     * @param sounds	The array of resource id's to load.
     * @param music     The music track, if found a MediaPlayer is assigned.
     * @param streamCount	The amount of streams to open for the SoundPool.
     */
    public void loadSounds(Context context, int[] sounds, String music, int streamCount) {
    	appContext = context.getApplicationContext();
        
        if (music != null) {
            AssetFileDescriptor afd;
            try {
                afd = context.getAssets().openFd(music);       
                musicPlayer = new MediaPlayer();
                musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                musicPlayer.setLooping(true);
                musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (IOException e) {
                e.printStackTrace();
            }         
        }
        
        // soundIds[i] belongs to sounds[i]. Sound numbers passed to playEffect are positions in
        // this array, not SoundPool ids.
        int len = sounds.length;
        soundPool = new SoundPool(streamCount, AudioManager.STREAM_MUSIC, 0);
        
        soundIds = new int[len];        
        
        for (int i = 0; i < len; i++) {
            soundIds[i] = soundPool.load(context, sounds[i], 1);                
            
        }
    }
    
    /** Enables debug logging of played sounds.*/
    private boolean debugLog = false;
    
    /** Plays a sound synchronously on the calling thread.
     */
    @Override
    public int playEffectSync(int sound) {        
        if (sound != -1) {
            // Plays at equal left and right volume, priority 1, no loop and normal rate. The
            // return value is the SoundPool stream id.
            int id = soundPool.play(soundIds[sound], volume, volume, 1, 0, 1);
            if (debugLog)
                Log.d("playEffectSyn", "id:" + id);
            return id;
        } else {
            return 0;
        }
    }    
    
    /**
     * Releases all of the resources used by this player.
     */
    @Override
    public void release() {
        // The worker is stopped first so it cannot call soundPool.play after the pool is released.
        stopWorker();
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }        
        soundPool.release();
    }    
    
	private boolean stopRequested = false;
	
    /**
     * Restarts the worker thread. The worker plays queued sounds
     * when a request is pending, otherwise it sleeps for 10 milliseconds.
     */
    @Override
    public synchronized void startWorker() {
        // The old worker is stopped before the queue is reset, so two workers never consume the
        // same nodes.
        if (workerThread != null) {
            joinThread();
        }
        
        // Requests still queued from before the restart are discarded.
        resetQueue();
        
        stopRequested = false;
        workerThread = new Thread(this);
        workerThread.start();
    }    
    
    /** 
     * Stop the worker thread.
     */
    @Override
    public synchronized void stopWorker() {
        joinThread();
    }    
    
    /**
     * Reset our nodes pool, free and filled queues.
     */
    public void resetQueue()
    {
        // Links all capacity + 1 nodes into one chain. The queue starts empty: readHead and
        // writeHead are both nodes[0], and the last node is the free tail.
        for (int i = 0 ; i < capacity; i++) {
            nodes[i].next = nodes[i+1];
        }
        nodes[capacity].next = null;
        freeTail = writeHead = readHead = nodes[0];
        freeTail = nodes[capacity];
    }    
    
    /** 
     * Worker thread for asynchronously playing loaded sounds.
     */
    @Override
    public void run() {
        QueueNode start, end;
        QueueNode last = null;
        int sounds = 0;
        int playId;
        
        while (!stopRequested && !Thread.interrupted()) {
            if (requestPending) {
                requestPending = false;
                
                // Work out the range of sounds to play
                start = readHead;
                end = writeHead;
                
                // Loop from start up to, but not including, end.
                sounds = 0;
                last = null;
                for (QueueNode node = start; node != end; node = node.next) {
                	PlayRequest request = node.request;
                    sounds++;
                    
                    // Sounds beyond the limit are skipped.
                    if (sounds <= maxConcurrent) {                        
	                    playId = playEffectSync(request.soundId);
	
	                    if (request.callback != null) {
	                        request.callback.onSoundPlayed(playId);
	                    }
                        
                    }
                    
                    request.callback = null;
                    last = node;
                }
                
                // Return the played nodes to the free list.
                if (last != null) {
                	// The played chain start..last is cut off from end and appended after
                	// freeTail, so its nodes become free again.
                	last.next = null;  // end list on last node
	                readHead = end;
	                freeTail.next = start;
	                freeTail = last;                
                }                
            } else {
                try {
                    // Polls every 10 ms while nothing is pending. An interrupt ends the thread.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }    
    
    /**
     * An entry in our request queue.
     */
    protected static class QueueNode {
        public QueueNode next = null;
        public PlayRequest request = null;
        public final int index;
        
        public QueueNode(int idx) {
            request = new PlayRequest();
            index = idx;
        }
        
        @Override
        public String toString()
        {
            return new StringBuilder().
                    append("entry:").
                    append(index).
                    append(", next[").
                    append(next == null ? "-1" : next.index).
                    append("]").
                    append(super.toString()).
                    toString();
        }
    }
}
