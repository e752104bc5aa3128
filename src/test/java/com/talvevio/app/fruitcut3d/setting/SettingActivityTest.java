/*
 * Opens SettingActivity and clicks its buttons, checking each one's saved preference, background
 * drawable, pager move or started intent. The buttons are found by their child position in
 * SettingView. The score client singleton is cleared after the test.
 */
package com.talvevio.app.fruitcut3d.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvevio.app.fruitcut3d.Prefs;
import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.score.ScoreClientManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void forgetClient() throws Exception {
        Field instance = ScoreClientManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static int background(View view) {
        // Robolectric records which drawable resource a Drawable was made from; this returns that
        // id for the view's background.
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void choicesAreSavedAndButtonsAct() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingView view = activity.findViewById(R.id.setting);
        // Children in the order SettingView adds them: background, back, pager, next, prev,
        // shake, sound, share.
        View back = view.getChildAt(1), next = view.getChildAt(3), shake = view.getChildAt(5),
                sound = view.getChildAt(6), share = view.getChildAt(7);

        next.performClick();
        // Next moves the pager to page 1 and saves 1 as config_choose_bg in the achievement_data
        // preferences.
        assertEquals(1, view.getViewPager().getCurrentItem());
        assertEquals(1, activity.getSharedPreferences("achievement_data", Context.MODE_PRIVATE)
                .getInt("config_choose_bg", 0));

        sound.performClick();
        // Each read passes the opposite of the expected value as its default, so a missing key
        // fails the assertion.
        assertFalse(Prefs.getBoolean(activity, "Sound", true));
        assertEquals(R.drawable.no_sound, background(sound));
        shake.performClick();
        assertFalse(Prefs.getBoolean(activity, "Shake", true));
        assertEquals(R.drawable.no_ringing, background(shake));
        // A second click switches Shake back on and restores the ringing background.
        shake.performClick();
        assertTrue(Prefs.getBoolean(activity, "Shake", false));
        assertEquals(R.drawable.ringing, background(shake));

        share.performClick();
        // Share starts a send intent, which Robolectric records instead of launching.
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());

        back.performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
