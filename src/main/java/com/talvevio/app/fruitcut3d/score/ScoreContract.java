/*
 * Names the score content provider: a settable authority string and the content URI of the score
 * table, whose columns take _id from BaseColumns.
 */
package com.talvevio.app.fruitcut3d.score;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ScoreContract {
    public static String authority = "com.talvevio.app.fruitcut3d.score.ScoreClientProvider";

    public static final class ScoreColumns implements BaseColumns {
        public static final Uri contentUri = Uri.parse("content://com.talvevio.app.fruitcut3d.score.ScoreClientProvider/score");
    }
}
