package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevio.app.fruitcut3d.Prefs;
import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.SoundPlayer;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.BaseGameMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.FruitGameMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.FruitLevelScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.HintedStage;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.SliceStage;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.TutorialScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.slot.SpawnSlot;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.score.HighScoreActivity;
import com.talvevio.app.fruitcut3d.score.ScoreClientManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** The game from its start, driven as Play drives it: frames, strokes, taps, keys and clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class GameTest {
    private final Play play = new Play();

    @After
    public void end() throws Exception {
        play.game.pause().stop().destroy();
        // The application sets the score client up once per process; each test starts a new one.
        Field instance = ScoreClientManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs frames until the state with this id is current; false if it does not come. */
    private boolean reach(int stateId, int frames) {
        for (int i = 0; i < frames; i++) {
            if (play.state() != null && play.state().stateId == stateId) {
                return true;
            }
            play.run("frames 1");
        }
        return false;
    }

    private boolean reach(int stateId) {
        return reach(stateId, 400);
    }

    /** A stroke through these points in game units. */
    private void stroke(float... xy) {
        StringBuilder line = new StringBuilder("swipe");
        for (int i = 0; i < xy.length; i += 2) {
            line.append(' ').append((xy[i] + FruitConfig.designWidth / 2) * 800f / FruitConfig.designWidth);
            line.append(' ').append((FruitConfig.designHeight / 2 - xy[i + 1]) * 480f / FruitConfig.designHeight);
        }
        play.run(line.toString());
    }

    /** A stroke through the button fruit at (x, y), once it can be sliced. */
    private void slice(float x, float y) {
        play.run("frames 20");
        stroke(x - 60, y - 40, x + 60, y + 40);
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

    private int score() {
        return ((BaseGameMode) play.state()).getScore();
    }

    /** Whole fruit (or bombs) in flight, on the screen or off it, left to right. */
    private List<SceneNode> inFlight(boolean bombs) {
        SceneNode[] nodes = new SceneNode[64];
        int count = play.activity().gameScene.spawner.copyActive(nodes);
        List<SceneNode> flying = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SceneNode node = nodes[i];
            if (node.alive && node.moving && !node.sliced && node.isCuttable() == bombs) {
                flying.add(node);
            }
        }
        flying.sort(Comparator.comparingDouble(SceneNode::getPosX));
        return flying;
    }

    /** Whole fruit (or bombs) in flight on the screen, left to right. */
    private List<SceneNode> flying(boolean bombs) {
        List<SceneNode> flying = inFlight(bombs);
        flying.removeIf(node -> Math.abs(node.getPosX()) >= FruitConfig.designWidth / 2
                || Math.abs(node.getPosY()) >= FruitConfig.designHeight / 2);
        return flying;
    }

    /**
     * A step of classic play: a stroke across the fruit falling, or else a frame. No stroke where a
     * bomb, on the screen or coming onto it, would pass while the stroke's trail lasts. True if it
     * made a stroke.
     */
    private boolean playStep() {
        List<SceneNode> low = flying(false);
        low.removeIf(node -> node.getVelY() > 0 || node.getPosY() > 40);
        if (low.isEmpty() || near(inFlight(true), path(low))) {
            play.run("frames 1");
            return false;
        }
        cut(low);
        // Lets the stroke's trail end before the next one.
        play.run("frames 4");
        return true;
    }

    /**
     * Whether one of these nodes comes within 40 of the box round these points (a fruit's radius
     * and the blade's half width, and more) while a stroke through them and its trail last.
     */
    private boolean near(List<SceneNode> nodes, float[] xy) {
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = Float.MAX_VALUE, top = -Float.MAX_VALUE;
        for (int i = 0; i < xy.length; i += 2) {
            left = Math.min(left, xy[i]);
            right = Math.max(right, xy[i]);
            bottom = Math.min(bottom, xy[i + 1]);
            top = Math.max(top, xy[i + 1]);
        }
        for (SceneNode node : nodes) {
            for (int k = 0; k < xy.length / 2 + 6; k++) {
                float x = node.getPosX() + node.getVelX() * k;
                float y = node.getPosY() + node.getVelY() * k + node.getGravity() * k * k / 2;
                if (x > left - 40 && x < right + 40 && y > bottom - 40 && y < top + 40) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Plays classic on until a bomb is in flight. */
    private List<SceneNode> bomb() {
        for (int i = 0; i < 3000; i++) {
            assertEquals(81, play.state().stateId);
            List<SceneNode> bomb = flying(true);
            if (!bomb.isEmpty()) {
                return bomb.subList(0, 1);
            }
            playStep();
        }
        throw new AssertionError("no bomb");
    }

    /**
     * Plays classic on until three round fruit, well inside the screen, are in flight with nothing
     * else near, so that a stroke meets them and nothing more, and the last stroke's slices have
     * long been counted.
     */
    private List<SceneNode> threeRoundFruit() {
        for (int i = 0, quiet = 0; i < 3000; i++) {
            assertEquals(81, play.state().stateId);
            List<SceneNode> fruit = flying(false);
            if (quiet > 2 && fruit.size() == 3 && !near(allBut(fruit), path(fruit)) && fruit.stream().allMatch(node ->
                    node.model.sliceable && Math.abs(node.getPosX()) < FruitConfig.designWidth / 2 - 60
                            && Math.abs(node.getPosY()) < FruitConfig.designHeight / 2 - 40)) {
                return fruit;
            }
            quiet = playStep() ? 0 : quiet + 1;
        }
        throw new AssertionError("never three fruit");
    }

    /**
     * Plays the mode on, classic as playStep does and any other by frames, until a fruit well inside
     * the screen that passes the test is in flight with no bomb near.
     */
    private SceneNode awaitFruit(Predicate<SceneNode> test) {
        int mode = play.state().stateId;
        for (int i = 0; i < 3000; i++) {
            assertEquals(mode, play.state().stateId);
            for (SceneNode node : flying(false)) {
                if (Math.abs(node.getPosX()) < FruitConfig.designWidth / 2 - 60
                        && Math.abs(node.getPosY()) < FruitConfig.designHeight / 2 - 40 && test.test(node)
                        && !near(inFlight(true), path(List.of(node)))) {
                    return node;
                }
            }
            if (mode == 81) {
                playStep();
            } else {
                play.run("frames 1");
            }
        }
        throw new AssertionError("no such fruit");
    }

    /** Fruit and bombs in flight, on the screen or off it, but these. */
    private List<SceneNode> allBut(List<SceneNode> these) {
        List<SceneNode> others = inFlight(false);
        others.removeAll(these);
        others.addAll(inFlight(true));
        return others;
    }

    private void cut(List<SceneNode> nodes) {
        stroke(path(nodes));
    }

    /**
     * The points of a stroke across each node where it will be when the stroke gets there. Each
     * point after the first is a frame: the stroke crosses the first node from 45 left of it to 45
     * right of it in frame 1, and ends on node j in frame j + 1.
     */
    private float[] path(List<SceneNode> nodes) {
        float[] xy = new float[nodes.size() * 2 + 2];
        for (int j = 0; j < nodes.size(); j++) {
            SceneNode node = nodes.get(j);
            int k = j + 1;
            xy[2 * j + 2] = node.getPosX() + node.getVelX() * k;
            xy[2 * j + 3] = node.getPosY() + node.getVelY() * k + node.getGravity() * k * k / 2;
        }
        xy[0] = xy[2] - 45;
        xy[1] = xy[3];
        xy[2] += 45;
        return xy;
    }

    @Test
    public void menuFruitsOpenHighScoresModeSelectAndMoreGames() {
        play.start();
        assertTrue(reach(80));
        // The more-games fruit flies in with its badge.
        play.run("frames 1");
        assertTrue(play.drawnFrames().contains("new"));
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
        play.start();
        int[] modes = {81, 82, 79, 83};
        for (int i = 0; i < modes.length; i++) {
            enter(modes[i], -180 + 120 * i);
            play.run("key back");
            play.run("click pauseview_menu");
        }
    }

    @Test
    public void pauseByCornerBackAndOnPauseThenResumeRetryMenu() {
        play.start();
        enter(81, -180);
        play.run("tap 10 470");
        assertEquals(77, play.state().stateId);
        assertTrue(shown(R.id.pauseview));
        play.run("click pauseview_resume");
        assertEquals(81, play.state().stateId);
        assertFalse(shown(R.id.pauseview));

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
        assertFalse(shown(R.id.pauseview));
    }

    @Test
    public void rateButtonOpensTheRatePage() {
        play.start();
        assertTrue(reach(80));
        play.run("click iv_rate");
        Intent rate = (Intent) play.onTop();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.talvevio.app.fruitcut3d", rate.getDataString());
    }

    @Test
    public void settingsChosenOverTheMenuReachTheGame() {
        play.start();
        assertTrue(reach(80));
        play.run("click iv_setting");
        play.run("tap 630 240");
        play.run("tap 280 410");
        play.run("tap 47 51");
        play.run("frames 2");
        assertEquals("bg02", play.drawnFrames().iterator().next());
        assertFalse(Prefs.getBoolean(play.activity(), "Sound", true));
    }

    @Test
    public void bannerShowsOnTheMenuAndHidesInAStage() throws InterruptedException {
        play.start();
        assertTrue(reach(80));
        ViewGroup ads = (ViewGroup) play.activity().findViewById(R.id.adView);
        for (int i = 0; i < 500 && ads.getChildCount() == 0; i++) {
            // The ads are set up by a thread of their own.
            Thread.sleep(10);
            Play.idle();
        }
        View banner = ads.getChildAt(0);
        assertTrue(banner.isShown());
        enter(81, -180);
        assertFalse(banner.isShown());
    }

    @Test
    public void backOnTheModeSelectReturnsToTheMenu() {
        play.start();
        assertTrue(reach(80));
        slice(13, -74);
        assertTrue(reach(85));
        play.run("key back");
        assertEquals(80, play.state().stateId);
    }

    @Test
    public void classicScoresSlicesWithAComboBonusAndEndsOnABomb() throws Exception {
        play.start();
        enter(81, -180);
        List<SceneNode> three = threeRoundFruit();
        int score = score();
        cut(three);
        play.run("frames 5");
        // One point a fruit and 5 for three in one stroke.
        assertEquals(score + 8, score());
        cut(bomb());
        // The bomb's flash is white.
        Field flash = FruitGameMode.class.getDeclaredField("flashOverlay");
        Field colours = TexturedQuad.class.getDeclaredField("scratchFloats");
        flash.setAccessible(true);
        colours.setAccessible(true);
        FloatBuffer colour = (FloatBuffer) colours.get(flash.get(play.state()));
        for (int i = 0; i < 3; i++) {
            assertEquals(1.0f, colour.get(i), 0.0f);
        }
        assertTrue(reach(84));
    }

    @Test
    public void timeModeIgnoresMissesAndEndsWhenTheTimeRunsOut() {
        play.start();
        enter(82, -60);
        // 95 of its 100 seconds, fruit falling unsliced all the while.
        play.run("frames 1900");
        assertEquals(82, play.state().stateId);
        assertTrue(reach(84));
    }

    @Test
    public void taskModeFailsOnTheResultKeepingTheStageAndFromStage10IsTheFullStage() {
        Context context = RuntimeEnvironment.getApplication();
        play.start();
        enter(79, 60);
        assertTrue(play.state() instanceof HintedStage);
        assertTrue(reach(84, 3000));
        assertEquals(1, Prefs.getInt(context, "task_maxstage", 0));

        play.game.pause().stop().destroy();
        Prefs.putInt(context, "task_maxstage", 10);
        play.start();
        enter(79, 60);
        assertEquals(FruitLevelScene.class, play.state().getClass());
    }

    @Test
    public void resultKeepsTheNewBestSavesTheScoreAndRetries() {
        Context context = RuntimeEnvironment.getApplication();
        play.start();
        enter(81, -180);
        while (score() == 0) {
            playStep();
        }
        int score = score();
        // Three fruit missed end the game.
        assertTrue(reach(84, 1500));
        assertEquals(score, Prefs.getInt(context, "class_highscore", 0));
        play.run("frames 1");
        assertTrue(play.drawnFrames().contains("newbest"));

        slice(-168, -46);
        HighScoreActivity scores = (HighScoreActivity) afterFrames();
        Fragment classic = scores.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpPager + ":0");
        ListView list = (ListView) classic.getView().findViewById(R.id.list);
        View best = list.getAdapter().getView(0, null, list);
        assertEquals(String.valueOf(score), ((TextView) best.findViewById(R.id.score)).getText().toString());
        play.run("key back");
        slice(0, -64);
        assertTrue(reach(81));
    }

    @Test
    public void slicesSoundWhileSoundIsOnAndBombsShakeWhileShakeIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        int[] sounds = {R.raw.slice_strawberry, R.raw.slice_pear, R.raw.slice_kiwifriut, R.raw.slice_apple,
                R.raw.slice_banana, R.raw.slice_watermelon, R.raw.slice_tomato};
        Prefs.putBoolean(context, "Shake", false);
        play.start();
        Field soundPool = SoundPlayer.class.getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        ShadowSoundPool pool = Shadows.shadowOf((SoundPool) soundPool.get(play.activity().gameScene.soundManager));
        enter(81, -180);
        SceneNode fruit = awaitFruit(node -> true);
        cut(List.of(fruit));
        // Sounds are played by a thread of their own.
        for (int i = 0; i < 100 && !pool.wasResourcePlayed(sounds[fruit.model.soundId]); i++) {
            Thread.sleep(10);
        }
        assertTrue(pool.wasResourcePlayed(sounds[fruit.model.soundId]));
        cut(bomb());
        assertTrue(reach(84));
        assertFalse(Shadows.shadowOf(vibrator).isVibrating());

        // Back from the settings screen with Sound off and Shake on.
        Prefs.putBoolean(context, "Sound", false);
        Prefs.putBoolean(context, "Shake", true);
        play.game.pause().resume();
        pool.clearPlayed();
        slice(0, -64);
        assertTrue(reach(81));
        fruit = awaitFruit(node -> true);
        cut(List.of(fruit));
        Thread.sleep(100);
        assertFalse(pool.wasResourcePlayed(sounds[fruit.model.soundId]));
        cut(bomb());
        assertEquals(580, Shadows.shadowOf(vibrator).getMilliseconds());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pipelineScoresOnlyTheFruitOfTheFrontSlot() throws Exception {
        play.start();
        enter(83, 180);
        Field belt = SliceStage.class.getDeclaredField("visibleItems");
        belt.setAccessible(true);
        CacheableQueue<SpawnSlot> slots = (CacheableQueue<SpawnSlot>) belt.get(play.state());
        // A fruit of another type than the front slot's, alone: cut, it scores nothing.
        SceneNode fruit = awaitFruit(node -> slots.size() > 0 && node.index != slots.get(0).fruitType
                && !near(allBut(List.of(node)), path(List.of(node))));
        int score = score();
        cut(List.of(fruit));
        play.run("frames 5");
        assertTrue(fruit.sliced);
        assertEquals(score, score());
        // The front slot's fruit scores.
        cut(List.of(awaitFruit(node -> slots.size() > 0 && node.index == slots.get(0).fruitType)));
        play.run("frames 5");
        assertTrue(score() > score);
    }

    @Test
    public void pipelineEndsWhenTheBeltIsFullAndFrom100IsTheFullStage() {
        play.start();
        enter(83, 180);
        assertTrue(play.state() instanceof TutorialScene);
        // Left alone, the belt fills up.
        assertTrue(reach(84, 3000));
        Prefs.putInt(RuntimeEnvironment.getApplication(), "pipeline_highscore", 100);
        slice(0, -64);
        assertTrue(reach(83));
        assertEquals(SliceStage.class, play.state().getClass());
    }
}
