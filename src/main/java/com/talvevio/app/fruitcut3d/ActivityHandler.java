package com.talvevio.app.fruitcut3d;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to the owning activity's abstract handleMessage. The activity reference
 * is set once in the constructor.
 */
public class ActivityHandler extends Handler {
    /** 
     * A reference to the GameActivity class. This handler will get 
     * created by that class so it shouldn't be null.
     */
    protected BaseGameActivity activity = null;    
    
    /**
     * Hold a reference to the activity
     * @param activity	The activity that handles the messages.
     */
    public ActivityHandler(BaseGameActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
