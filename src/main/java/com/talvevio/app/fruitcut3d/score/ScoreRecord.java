/*
 * Holds one score row: its value, mode number, player name, date text and rank. The three-argument
 * constructor leaves userName null until setUserName is called; ScoreStore sets the rank while
 * loading rows, counting from 1.
 */
package com.talvevio.app.fruitcut3d.score;

public class ScoreRecord {
    /**
     * Stored as a double; ScoreClientImpl passes float scores, which widen to it.
     */
    private double score;
    private int mode;
    private String userName;
    private String date;
    private int rank;

    public ScoreRecord(double score, int mode, String date) {
        this.score = score;
        this.mode = mode;
        this.date = date;
    }

    public ScoreRecord(double score, int mode, String userName, String date) {
        this.score = score;
        this.mode = mode;
        this.userName = userName;
        this.date = date;
    }

    public double getScore() {
        return score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMode() {
        return mode;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }

}
