/*
 * Builds the game with Play's launch and GL surface, then drives GameActivity's scene directly: it
 * spawns or launches fruits into the spawner, feeds blade strokes in as finger moves, and checks
 * sounds, score, draws and misses. Each test starts with a fresh activity, an empty spawner and a
 * sound manager that records instead of playing. Each test ends by destroying the activity and
 * clearing the score client singleton.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvevio.app.fruitcut3d.SoundManager;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.FruitGameMode;
import com.talvevio.app.fruitcut3d.resource.ResourceLoader;
import com.talvevio.app.fruitcut3d.score.ScoreClientManager;
import com.talvevio.app.fruitcut3d.util.AngleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The game world as GameActivity builds it: launching, slicing, missing, and its data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class WorldTest {
    /**
     * Only Play's start, its activity and its stub GL are used here; no script is read.
     */
    private final Play play = new Play();
    private final List<Integer> sounds = new ArrayList<>();
    private FruitGameScene scene;

    @Before
    public void start() {
        play.start();
        scene = play.activity().gameScene;
        // Records each requested sound id in order instead of playing it, so tests can assert
        // which sound came first.
        scene.soundManager = new SoundManager() {
            @Override
            public void playEffect(int soundId) {
                sounds.add(soundId);
            }
        };
        // Empties the spawner so the only active fruits are those a test adds; the first test's
        // count of 1 depends on this.
        scene.spawner.clear();
    }

    @After
    public void end() throws Exception {
        play.game.pause().stop().destroy();
        // Clears the static client so the next test starts without one left over from this
        // activity.
        Field instance = ScoreClientManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The node of a fruit of this type launched from (x, y) with this speed and gravity. */
    private SceneNode launch(int type, float x, float y, float velocityY, float gravity) {
        // Fills a Fruit record by hand and spawns it straight from the spawner, bypassing the
        // trajectory emitter that the launch test uses.
        Fruit info = new Fruit();
        info.type = type;
        info.posX = x;
        info.posY = y;
        info.velocityY = velocityY;
        info.gravity = gravity;
        info.direction[1] = 1.0f;
        return scene.spawner.spawnFruitFromInfo(info);
    }

    /** A blade stroke through these points, reported as GameActivity reports finger moves. */
    private void stroke(float... xy) {
        // Each point from the second on is added with the segment from the point before it: for
        // (-80, 60) then (-40, 60), dx = 40, dy = 0 and length 40; the first point serves only as
        // origin.
        for (int i = 2; i < xy.length; i += 2) {
            float dx = xy[i] - xy[i - 2];
            float dy = xy[i + 1] - xy[i - 1];
            double length = Math.hypot(dx, dy);
            double angle = AngleUtils.angleFromRatio(length, dx, dy);
            scene.addBladePoint(xy[i], xy[i + 1], (float) length, dx, dy, (float) Math.toDegrees(angle),
                    (float) angle);
        }
        // The tracker is updated once, after every point of the stroke has been added.
        scene.sliceTracker.update(scene);
    }

    private int draws(Runnable draw) {
        // Counts the textures the stub GL recorded during the draw; clearing first keeps earlier
        // draws out of the count.
        play.stub.drawnTextures.clear();
        draw.run();
        return play.stub.drawnTextures.size();
    }

    @Test
    public void launchedFruitRisesFallsBackAndIsReportedMissed() {
        List<SceneNode> missed = new ArrayList<>();
        scene.spawner.setMissListener(missed::add);
        CacheableQueue<Fruit> list = scene.trajectoryEmitter.prepareEmpty(1);
        list.get(0).type = 2;
        // The assertions below read these arguments as a start height of -200 and a peak of 100.
        scene.trajectoryEmitter.computeLaunch(list.get(0), 0.0f, -200.0f, 0.0f, 100.0f);
        scene.trajectoryEmitter.launchList(list);
        scene.trajectoryEmitter.launchDue(scene);
        SceneNode[] nodes = new SceneNode[32];
        assertEquals(1, scene.spawner.copyActive(nodes));
        SceneNode fruit = nodes[0];
        // Launching is expected to request sound 11 first.
        assertEquals(11, (int) sounds.get(0));

        float top = fruit.getPosY();
        // Ticks at most 200 times, stopping at the first miss report, while keeping the highest y
        // reached.
        for (int i = 0; i < 200 && missed.isEmpty(); i++) {
            scene.tick();
            scene.spawner.update(scene);
            top = Math.max(top, fruit.getPosY());
        }
        assertEquals(100.0f, top, 1.0f);
        assertEquals(1, missed.size());
        // The reported node is this same fruit, below its start height, and it was never sliced.
        assertTrue(missed.get(0) == fruit && fruit.getPosY() < -200.0f && !fruit.sliced);
    }

    @Test
    public void bladeThroughFruitCutsItInTwoAndBesideItDoesNot() {
        FruitGameMode mode = new FruitGameMode(scene);
        mode.load();
        SceneNode apple = launch(0, 0.0f, 0.0f, 0.0f, 0.0f);
        assertEquals(1, draws(() -> scene.spawner.render(play.activity().perspective)));

        // A blade at y = 60 passes above the apple at the origin, so nothing is cut, scored or
        // heard.
        stroke(-80, 60, -40, 60, 0, 60, 40, 60, 80, 60);
        assertFalse(apple.sliced);
        assertEquals(0, mode.getScore());
        assertTrue(sounds.isEmpty());

        // At y = 10 it crosses the apple: the apple is sliced, renders as two textures instead of
        // one, plays its model's sound, scores 1 and draws particles.
        stroke(-80, 10, -40, 10, 0, 10, 40, 10, 80, 10);
        assertTrue(apple.sliced);
        assertEquals(2, draws(() -> scene.spawner.render(play.activity().perspective)));
        assertEquals(scene.fruitModels.getModel(0).soundId, (int) sounds.get(0));
        assertEquals(1, mode.getScore());
        assertTrue(draws(() -> scene.particleSpawner.draw(play.activity().perspective)) > 0);
    }

    @Test
    public void bladeThroughALongFruitSeenEndOnCutsIt() {
        new FruitGameMode(scene).load();
        SceneNode banana = launch(5, 0.0f, 0.0f, 0.0f, 0.0f);
        // A quarter turn about y points its length at the viewer.
        banana.setAngle(90.0f);
        // This is the same stroke that cut the apple at y = 10.
        stroke(-80, 10, -40, 10, 0, 10, 40, 10, 80, 10);
        assertTrue(banana.sliced);
    }

    @Test
    public void firstStartUnpacksDataHandsOverAndLoadsTexturesFromIt() throws Exception {
        File files = play.activity().getFilesDir();
        // Runs up to 500 frames, each after 10 ms of real time, until state 80 is current; the cap
        // keeps a stalled start from hanging the test.
        for (int i = 0; i < 500 && play.state().stateId != 80; i++) {
            Thread.sleep(10);
            play.run("frames 1");
        }
        assertEquals(80, play.state().stateId);
        // The unpacked data lands as data.zip in the files dir, and ResourceLoader.imagePath
        // points inside that dir.
        assertTrue(new File(files, "data.zip").isFile());
        assertTrue(ResourceLoader.imagePath.startsWith(files.getPath()));
        // Each of the first 174 atlas frames must be marked loaded and must have its image file on
        // disk; the frame's file name labels any failure.
        for (int i = 0; i < 174; i++) {
            TextureFrame frame = scene.spriteSheet.getFrame(i);
            assertTrue(frame.fileName, frame.loaded);
            assertTrue(new File(ResourceLoader.imagePath + frame.fileName).isFile());
        }
    }
}
