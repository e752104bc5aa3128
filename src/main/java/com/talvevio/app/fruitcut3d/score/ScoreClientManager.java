/*
 * Holds one process-wide ScoreClient. init must be called exactly once and before any getInstance
 * call; a breach of either rule throws IllegalStateException.
 */
package com.talvevio.app.fruitcut3d.score;

import android.content.Context;

public class ScoreClientManager {
    private static ScoreClient instance;

    public static ScoreClient getInstance() {
        if (instance == null)
            throw new IllegalStateException("ScoreClientManagerSingleton.init() must be called first");
        return instance;
    }

    public static ScoreClient init(Context context) {
        if (instance != null) {
            throw new IllegalStateException("ScoreClientManagerSingleton.init() can be called only once");
        }
        // The new client is stored and also returned.
        instance = new ScoreClientImpl(context);
        return instance;
    }
}
