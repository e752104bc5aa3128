/*
 * Setup calls for the score client: list length, mode names and game id.
 */
package com.talvevio.app.fruitcut3d.score;

public interface ScoreClient {
    void setLocalListSize(int localListSize);

    void setModes(String[] modes);

    void setGameId(int gameId);
}
