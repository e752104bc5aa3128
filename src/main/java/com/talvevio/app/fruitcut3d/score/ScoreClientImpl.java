/*
 * Score client that saves records into a ScoreStore it creates, and forwards list-size and mode
 * setup to that store.
 */
package com.talvevio.app.fruitcut3d.score;

import android.content.Context;

public class ScoreClientImpl implements ScoreClient {
    private final Context context;
    private ScoreStore store;
    private int gameId;

    ScoreClientImpl(Context context) {
        this.context = context;
        // The package name replaces the default authority before the store is built and the
        // provider URIs are set up.
        ScoreContract.authority = context.getPackageName();
        this.store = new ScoreStore(this.context);
        ScoreClientProvider.setupUris();
    }

    /**
     * This is only a cast, so it throws ClassCastException for any other ScoreClient
     * implementation.
     */
    public static ScoreClientImpl fromClient(ScoreClient client) {
        return (ScoreClientImpl) client;
    }

    /**
     * The float score widens to double, and a null modeId throws on unboxing. Returns the new row
     * id, or -1 when nothing was stored.
     */
    public int saveLocalScore(float score, Integer modeId, String date) {
        ScoreRecord record = new ScoreRecord(score, modeId, date);
        record.setUserName("Me play");
        return saveRecord(record);
    }

    public int saveRecord(ScoreRecord record) {
        return this.store.insertScore(record);
    }

    public ScoreStore getStore() {
        return this.store;
    }

    @Override
    public void setLocalListSize(int localListSize) {
        this.store.setLocalListSize(localListSize);
    }

    @Override
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public void setModes(String[] modes) {
        this.store.addModes(modes);
    }
}
