/*
 * Saves scores through the local store the game writes to, then opens HighScoreActivity and reads
 * each mode's list from the pager page that shows it. page finds a page's fragment by the tag a
 * FragmentPagerAdapter gives it, built from the pager's id and the position. Rows are read by
 * building them from the list's adapter and taking their score and date texts. The static score
 * client is cleared after each test.
 */
package com.talvevio.app.fruitcut3d.score;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevio.app.fruitcut3d.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HighScoreActivityTest {

    @After
    public void forgetClient() throws Exception {
        // The application sets the client up once per process; each test starts a new one.
        Field instance = ScoreClientManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void save(float score, int scoreType, String date) {
        // As GameActivity.saveScore does.
        ScoreClientImpl.fromClient(ScoreClientManager.getInstance()).saveLocalScore(score, scoreType, date);
    }

    private static String[] row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading the list's on-screen
        // children.
        View row = list.getAdapter().getView(position, null, list);
        return new String[]{((TextView) row.findViewById(R.id.score)).getText().toString(),
                ((TextView) row.findViewById(R.id.date)).getText().toString()};
    }

    private static ListView page(HighScoreActivity activity, int position) {
        // Runs pending main-looper work first, so the pager has attached the page's fragment
        // before it is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position);
        return (ListView) page.getView().findViewById(R.id.list);
    }

    @Test
    public void savedScoresShowOnTheirModesTabsBestFirst() {
        save(1500f, 0, "10:00-01/12/2026");
        save(123456f, 0, "11:00-01/12/2026");
        save(42f, 1, "12:00-01/12/2026");

        ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
        HighScoreActivity activity = controller.get();
        ListView classic = page(activity, 0);
        assertEquals(2, classic.getAdapter().getCount());
        // Scores are shown best first and with digit grouping: 123456 becomes "123,456".
        assertEquals("123,456", row(classic, 0)[0]);
        assertEquals("11:00-01/12/2026", row(classic, 0)[1]);
        assertEquals("1,500", row(classic, 1)[0]);

        // The time tab moves the pager to position 1, whose page holds the score saved with type
        // 1.
        activity.findViewById(R.id.score_time).performClick();
        HighScoreView view = activity.findViewById(R.id.high_score);
        assertEquals(1, view.getViewPager().getCurrentItem());
        ListView time = page(activity, 1);
        assertEquals(1, time.getAdapter().getCount());
        assertEquals("42", row(time, 0)[0]);

        // Recreated, as after a rotation, the pager's restored pages keep their modes.
        time = page(controller.recreate().get(), 1);
        assertEquals(1, time.getAdapter().getCount());
        assertEquals("42", row(time, 0)[0]);
    }

    @Test
    public void aFullListKeepsTheBestTenScores() {
        for (int i = 1; i <= 10; i++) {
            // Saves ten scores from 100 to 1000; i % 10 turns the tenth date into "09:00".
            save(i * 100f, 3, "09:0" + (i % 10) + "-02/12/2026");
        }
        save(50f, 3, "lower");
        // 50 is below all ten and is dropped; 550 pushes out 100, so the list reads 1000, 900,
        // 800, 700, 600, 550, 500, 400, 300, 200, with "better" at index 5 and 200 last.
        save(550f, 3, "better");

        HighScoreActivity activity = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
        activity.findViewById(R.id.score_pip).performClick();
        ListView pipeline = page(activity, 3);
        ListAdapter scores = pipeline.getAdapter();
        assertEquals(10, scores.getCount());
        assertEquals("1,000", row(pipeline, 0)[0]);
        assertEquals("better", row(pipeline, 5)[1]);
        assertEquals("200", row(pipeline, 9)[0]);
    }
}
