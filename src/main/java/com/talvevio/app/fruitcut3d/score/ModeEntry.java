/*
 * Pairs a numeric mode id with its label; ScoreStore.addModes creates these.
 */
package com.talvevio.app.fruitcut3d.score;

public class ModeEntry {
    private int id;
    private String label;

    public ModeEntry(int id,String label) {
        this.id = id;
        this.label =label;
    }
}
