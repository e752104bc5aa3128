package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.score.HighScoreActivity;
import com.talvevio.app.fruitcut3d.score.ScoreClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The game from its start, driven as Play drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class GameStartTest {
    private final Play play = new Play();

    @Before
    public void start() {
        play.start();
    }

    @After
    public void end() throws Exception {
        play.game.pause().stop().destroy();
        // The application sets the score client up once per process; each test starts a new one.
        Field instance = ScoreClientManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs frames until the state with this id is current; false if it never comes. */
    private boolean reach(int stateId) {
        for (int i = 0; i < 400; i++) {
            if (play.state() != null && play.state().stateId == stateId) {
                return true;
            }
            play.run("frames 1");
        }
        return false;
    }

    /** A stroke through the fruit at (x, y) in game units, once it can be sliced. */
    private void slice(float x, float y) {
        play.run("frames 20");
        float px = (x + FruitConfig.designWidth / 2) * 800f / FruitConfig.designWidth;
        float py = (FruitConfig.designHeight / 2 - y) * 480f / FruitConfig.designHeight;
        play.run("swipe " + (px - 90) + " " + (py - 60) + " " + (px + 90) + " " + (py + 60));
    }

    /** From the menu, through the mode select, into the mode with this id. */
    private void enter(int mode, float x) {
        assertTrue(reach(80));
        slice(13, -74);
        assertTrue(reach(85));
        slice(x, -50);
        assertTrue(reach(mode));
    }

    private Object afterFrames() {
        for (int i = 0; i < 400 && play.onTop() == null; i++) {
            play.run("frames 1");
        }
        return play.onTop();
    }

    private boolean shown(int id) {
        return play.activity().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loadingHandsOverToTheMenu() {
        assertEquals(78, play.state().stateId);
        assertTrue(reach(80));
        play.run("frames 1");
        assertTrue(play.drawnFrames().contains("logo"));
    }

    @Test
    public void menuFruitsOpenHighScoresModeSelectAndMoreGames() {
        assertTrue(reach(80));
        slice(-150, -66);
        assertTrue(afterFrames() instanceof HighScoreActivity);
        play.run("key back");
        slice(13, -74);
        assertTrue(reach(85));
        play.run("key back");
        assertTrue(reach(80));
        slice(182, -36);
        Intent store = (Intent) afterFrames();
        assertEquals("market://search?q=pub:" + play.activity().getString(R.string.store_dev),
                store.getDataString());
    }

    @Test
    public void eachModeSelectButtonStartsItsMode() {
        int[] modes = {81, 82, 79, 83};
        for (int i = 0; i < modes.length; i++) {
            enter(modes[i], -180 + 120 * i);
            play.run("key back");
            play.run("click pauseview_menu");
        }
    }

    @Test
    public void pauseByCornerBackAndOnPauseThenResumeRetryMenu() {
        enter(81, -180);
        play.run("tap 10 470");
        assertEquals(77, play.state().stateId);
        assertTrue(shown(R.id.pauseview));
        play.run("click pauseview_resume");
        assertEquals(81, play.state().stateId);
        assertTrue(!shown(R.id.pauseview));

        play.run("key back");
        assertEquals(77, play.state().stateId);
        play.run("click pauseview_retry");
        assertEquals(81, play.state().stateId);

        play.game.pause();
        play.game.resume();
        Play.idle();
        assertEquals(77, play.state().stateId);
        assertTrue(shown(R.id.pauseview));
        play.run("click pauseview_menu");
        assertEquals(80, play.state().stateId);
        assertTrue(!shown(R.id.pauseview));
    }

    @Test
    public void rateButtonOpensTheRatePage() {
        assertTrue(reach(80));
        play.run("click iv_rate");
        Intent rate = (Intent) play.onTop();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void bannerShowsOnTheMenuAndHidesInAStage() {
        assertTrue(reach(80));
        View banner = ((ViewGroup) play.activity().findViewById(R.id.adView)).getChildAt(0);
        assertTrue(banner.isShown());
        enter(81, -180);
        assertTrue(!banner.isShown());
    }

    @Test
    public void backOnTheModeSelectReturnsToTheMenu() {
        assertTrue(reach(80));
        slice(13, -74);
        assertTrue(reach(85));
        play.run("key back");
        assertEquals(80, play.state().stateId);
    }
}
