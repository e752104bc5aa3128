/*
 * Application entry point that, on startup, sets up the score client and resource loader, then
 * gives the client the four mode names and a game id.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import android.support.multidex.MultiDexApplication;

import com.talvevio.app.fruitcut3d.resource.ResourceLoader;
import com.talvevio.app.fruitcut3d.score.ScoreClient;
import com.talvevio.app.fruitcut3d.score.ScoreClientManager;

public class FruitApplication extends MultiDexApplication
{
    public static final String MODE_NAMES[] = {"Time", "Classic", "Pipeline", "One Shot"};

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The client returned by init is the one the two setters below configure.
        ScoreClient client = ScoreClientManager.init(this);
        ResourceLoader.init(this);
        client.setModes(MODE_NAMES);
        client.setGameId(45);
    }
}
