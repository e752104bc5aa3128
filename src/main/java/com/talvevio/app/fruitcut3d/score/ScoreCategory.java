/*
 * Score tabs, each carrying the mode number that its tab stands for.
 */
package com.talvevio.app.fruitcut3d.score;

public enum ScoreCategory {
    TIME(1),
    CLASS(0),
    ONE_SHOT(2),
    PIPLINE(3);

    public int value;

    ScoreCategory(int value) {
        this.value = value;
    }
}
