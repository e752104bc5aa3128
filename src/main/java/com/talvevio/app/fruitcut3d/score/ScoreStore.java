/*
 * Writes and reads high scores through the score content provider and keeps a bounded list for
 * each mode. insertScore caps each mode at localListSize rows by deleting the lowest row when a
 * higher score arrives, and loadScores returns a mode's rows ranked from 1. Before its work, each
 * of these methods hashes the database file prefixed with a device id and compares the result with
 * the hash saved after the last insert. It bumps a counter stored under "count" when the two
 * differ, or when rows exist but no hash has been saved. addModes must run before insertScore.
 */
package com.talvevio.app.fruitcut3d.score;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talvevio.app.fruitcut3d.util.Checksum;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ScoreStore {

    private Context context;
    /**
     * Stays this literal when the Wi-Fi MAC address can't be read; its bytes start every hashed
     * buffer.
     */
    private String deviceId = "default";
    /**
     * The hash saved after the last insert; null when none has been saved yet.
     */
    private String checksum = null;
    private int localListSize;
    private int playCount = 0;
    private SharedPreferences prefs;
    private int scoreType;
    private List<ModeEntry> modes;
    /**
     * Starts at 0. In insertScore that orders equal scores newest first, so among the lowest
     * scores the oldest row is the one that gets replaced.
     */
    private int sortOrder;

    public ScoreStore(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
        checksum = this.prefs.getString("checksum", null);
        this.localListSize = this.prefs.getInt("local_score_list_size", 10);
        this.playCount = this.prefs.getInt("count", 0);
        this.scoreType = this.prefs.getInt("score_type", 0);
        try {
            // Any failure here, such as a missing Wi-Fi service, is printed and leaves deviceId at
            // its default.
            WifiInfo windo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            String macAddress = windo.getMacAddress();
            if (macAddress != null) {
                this.deviceId = macAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the hash of the device id bytes followed by up to the first 32768 bytes of score.db,
     * or null after any exception.
     */
    private String computeChecksum() {
        String checksum = null;
        try {
            File databasePath = this.context.getDatabasePath("score.db");

            // Example: a 50000-byte database is cut to 32768 bytes, so with the 7-byte default id
            // the buffer holds 32775 bytes.
            int size = (int) databasePath.length();
            if (size > 32768) {
                size = 32768;
            }
            byte[] toChecksum = new byte[deviceId.getBytes().length + size];
            byte[] bytes = deviceId.getBytes();

            for (int i = 0; i < bytes.length; i++) {
                toChecksum[i] = bytes[i];
            }

            FileInputStream fis = new FileInputStream(databasePath);

            fis.read(toChecksum, bytes.length, size);
            fis.close();

            checksum = Checksum.hash(toChecksum);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return checksum;
    }

    /**
     * Returns the new row id, or -1 when the score is not positive, loses to a full list, or the
     * insert throws.
     */
    public int insertScore(ScoreRecord record) {
        ContentResolver resolver = context.getContentResolver();
        int mode = record.getMode();
        // Modes must be registered through addModes first; with four modes, ids 0 to 3 pass and id
        // 4 throws.
        if (modes == null || mode >= modes.size()) {
            throw new IllegalStateException("Invalid mode id: " + mode);
        }
        Integer rowId = -1;

        double score = record.getScore();
        // Zero and negative scores are never stored.
        if(score > 0.0) {
            String sortOrderStr = "score_value DESC, score._id ASC";
            if (sortOrder == 0) {
                sortOrderStr = "score_value DESC, score._id DESC";
            }

            // Only this mode's rows, highest score first, so the last row holds the lowest score.
            Cursor cursor = resolver.query(ScoreContract.ScoreColumns.contentUri, new String[]{"score_value", "_id"}, "mode_id=" + mode, null, sortOrderStr);

            int count = 0;
            boolean insertLocal = true;
            if (cursor != null) {
                count = cursor.getCount();

                // When the mode already holds localListSize rows, the new score either replaces
                // the lowest (last) cursor row or is dropped.
                if (count >= this.localListSize) {
                    cursor.moveToLast();
                    double lowestScore = cursor.getDouble(cursor.getColumnIndexOrThrow("score_value"));
                    // The new score must strictly beat the lowest one. With ten rows and a lowest
                    // score of 250, a score of 300 deletes that row and a score of 250 is dropped.
                    if ((sortOrder == 1 && !(score <= lowestScore)) || (sortOrder == 0 && !(score <= lowestScore))) {
                        long entryId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        Uri updateUri = Uri.parse(ScoreContract.ScoreColumns.contentUri + "/" + entryId);
                        resolver.delete(updateUri, null, null);
                    } else {
                        insertLocal = false;
                    }
                }
                cursor.close();
            }
            if (insertLocal) {
                try {
                    // A saved hash that no longer matches the file bumps the counter before the
                    // insert.
                    if (this.checksum != null) {
                        String calculatedChecksum = computeChecksum();
                        if (!this.checksum.equals(calculatedChecksum)) {
                            this.playCount++;
                            SharedPreferences.Editor editor = this.prefs.edit();
                            editor.putInt("count", this.playCount);
                            editor.commit();
                        }
                    } else if (count > 0) {
                        this.playCount++;
                        SharedPreferences.Editor editor = this.prefs.edit();
                        editor.putInt("count", this.playCount);
                        editor.commit();
                    }
                    ContentValues values = new ContentValues();
                    values.put("score_value", score);
                    values.put("mode_id", mode);
                    values.put("user_name", record.getUserName());
                    values.put("date", record.getDate());
                    if (score > 0) {
                        Uri uri = resolver.insert(ScoreContract.ScoreColumns.contentUri, values);
                        // The hash is taken again after the insert, so the next check compares
                        // against the file as it now stands.
                        checksum = computeChecksum();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("checksum", checksum);
                        editor.commit();
                        // The returned URI ends in the row id: for the path /score/42 the segments
                        // are score and 42, so index 1 gives 42.
                        rowId = Integer.valueOf(uri.getPathSegments().get(1));
                    }
                } catch (Exception e) {
                    // Any failure, including a null URI from insert, is printed and leaves rowId
                    // at -1.
                    e.printStackTrace();
                }
            }
        }
        return rowId;
    }

    /**
     * Values of zero or less are ignored. A smaller size trims nothing now, because insertScore
     * removes at most one row per call.
     */
    public void setLocalListSize(int localListSize) {
        if (localListSize > 0) {
            this.localListSize = localListSize;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("local_score_list_size", this.localListSize);
            editor.commit();
        }
    }

    /**
     * Appends one entry per name, with ids counted from 0 within this call. The list only grows,
     * and insertScore checks mode ids against its total size.
     */
    public void addModes(String[] modes) {
        int start = 0;
        int count = modes.length;

        if (this.modes == null) {
            this.modes = new ArrayList<>();
        }

        for (int i = 0; i < count; i++) {
            this.modes.add(new ModeEntry(i + start, modes[i]));
        }
    }

    /**
     * Returns the mode's rows in descending score order, ranked from 1, or an empty list when the
     * query gives no cursor or no rows.
     */
    public List<ScoreRecord> loadScores(int mode) {
        List<ScoreRecord> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projections = {"user_name", "score_value", "date"};

        String sortOrderStr = "score_value DESC, score._id ASC";
        if (sortOrder == 0) {
            sortOrderStr = "score_value DESC, score._id ASC";
        }

        Cursor cursor = resolver.query(ScoreContract.ScoreColumns.contentUri, projections, "mode_id=" + mode, null, sortOrderStr);

        if (cursor != null && cursor.getCount() > 0) {
            // Without a saved hash, finding rows bumps the counter; with a saved hash, only a
            // mismatch does.
            if (this.checksum == null) {
                this.playCount++;
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putInt("count", this.playCount);
                editor.commit();
            } else {
                String calculatedChecksum = computeChecksum();
                if (!this.checksum.equals(calculatedChecksum)) {
                    this.playCount++;
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putInt("count", this.playCount);
                    editor.commit();
                }
            }

            int rank = 1;
            while (cursor.moveToNext()) {
                ScoreRecord record = new ScoreRecord(
                        cursor.getDouble(cursor.getColumnIndexOrThrow("score_value")), mode,
                        cursor.getString(cursor.getColumnIndexOrThrow("user_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("date")));
                record.setRank(rank++);
                list.add(record);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
}
