package com.talvevio.app.fruitcut3d;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;

/**
 * Base activity for the game. It owns the message handler and the frame timing, and it fills
 * ScreenSettings from the display. Derived activities receive the handler's messages through
 * handleMessage.
 */
public abstract class BaseGameActivity extends Activity{

    /** The time between the last and current frame of the game. */
    public long deltaTime = 0;
    
    /** Handler that passes messages on to the derived activity. */
    protected ActivityHandler handler = null;
    
    /** The time when the last frame started. */
    public long lastFrameTime = 0;
    
    /** The desired time between frames. */
    public long frameDelay = 25;
    
    /** A reference to the game world.*/
    protected FruitGameScene gameWorld = null;
    /**
     * Initialise the ScreenSettings class with data about the screen.
     */
    protected void initScreenMetrics()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Treat the screen as landscape: the longer side is the width.
        int landscapeWidth = Math.max(dm.widthPixels, dm.heightPixels);
        int landscapeHeight = Math.min(dm.widthPixels, dm.heightPixels);
                
        // The swapped values are written back so every field below sees landscape sizes, whatever
        // the device orientation.
        dm.widthPixels = landscapeWidth;
        dm.heightPixels = landscapeHeight;        

        // We'll use a consistent base height between screens.
        ScreenSettings.scale = (dm.heightPixels / 320f);
        ScreenSettings.designHeight = 320;
        // The height is fixed at 320 design units. For 1920x1080: scale = 1080 / 320 = 3.375,
        // designWidth = (int)(1920 / 3.375) = 568, aspectRatio is about 1.775.
        ScreenSettings.designWidth = (int)(dm.widthPixels / ScreenSettings.scale);
        ScreenSettings.aspectRatio = (float)ScreenSettings.designWidth / (float)ScreenSettings.designHeight;
        
        ScreenSettings.viewHeight = ScreenSettings.designHeight;
        ScreenSettings.viewWidth = ScreenSettings.designWidth;
        ScreenSettings.screenHeight = dm.heightPixels;
        ScreenSettings.screenWidth = dm.widthPixels;        
    }	
    
    /**
     * Send the specified message to the activity handler which
     * will pass it on to the derived class to handle.
     * 
     * @param msg_type	The message to send.
     */
    public void sendEmptyMessage(int msg_type)
    {
        // The handler is created in onCreate, so calling this earlier fails on a null handler.
        Message msg = handler.obtainMessage(msg_type, 0, 0);
        handler.sendMessage(msg);
    }    
    
    /**
     * Limits the frame rate by sleeping for the rest of the frame delay.
     */
    protected void limitFrameRate() {
        deltaTime = System.currentTimeMillis() - lastFrameTime;
        try {
            // Sleeps for whatever is left of frameDelay, but never less than 2 ms. With frameDelay
            // 25: a 10 ms frame sleeps 15 ms, a 30 ms frame sleeps 2 ms.
            Thread.sleep(Math.max(2, frameDelay - deltaTime));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This is stamped after the sleep, so the next deltaTime measures only that frame's work.
        lastFrameTime = System.currentTimeMillis();
    }    
    
    /**
     * @return The game world.
     */
    public FruitGameScene getGameWorld() { return gameWorld; }
    
    /**
     * Called when the activity is first created.
     * Stops the screen from dimming.
     */    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        getWindow().setFlags(                
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The handler is created on the UI thread, so handleMessage runs on the main looper.
        handler = new ActivityHandler(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Handle incoming messages.
     * 
     * @param msg	The message to handle.
     */
    abstract protected boolean handleMessage(Message msg);              
}
