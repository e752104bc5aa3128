package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talvevio.app.fruitcut3d.GameState;
import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.event.TextureLoader;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode.SpecialFruitMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.BaseGameMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.FruitLevelScene;
import com.talvevio.app.fruitcut3d.stub.StubGL;
import com.talvevio.app.fruitcut3d.timing.GameClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The start: does the Android host's part for the game and no more. Robolectric launches the
 * launcher activity; as GLSurfaceView's thread would, this calls onSurfaceCreated,
 * onSurfaceChanged (800x480) and onDrawFrame with a GL10 stand-in, and it runs the main looper's
 * messages. It plays a script of input, one command a line:
 * <pre>
 *   frames N                 N frames
 *   swipe x1 y1 x2 y2 ...    a finger stroke through these screen pixels, a frame a point
 *   tap x y                  a finger down and up
 *   key back                 the Back key
 *   click NAME               a click on the shown view with id NAME
 * </pre>
 * Started activities are followed as Android would: the next one is launched and its visible
 * texts and list rows printed; while it is in front, taps and swipes go to its window; once it
 * has finished (Back, or its own close button) the one below it resumes. After each line the
 * current state's id and class, its score where it keeps one, and the atlas frames drawn in the
 * last frame are printed.
 * <p>
 * Run: {@code mvn -B -q test -Dtest=Play -Dplay=examples/classic.txt}. Without -Dplay it does
 * nothing. So that a script plays the same on a busy machine, each frame advances the game clock
 * by its fixed 50 ms step (GameClock.fixedStep) without waiting out the frame delay, and the
 * loading scene's background task runs as soon as it is started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class Play {
    /** The device: an 800x480 landscape screen. */
    public static final String SCREEN = "w800dp-h480dp-land-mdpi";
    private static final int WIDTH = 800;
    private static final int HEIGHT = 480;

    public final StubGL stub = new StubGL();
    public ActivityController<GameActivity> game;
    /** Activities started over the game, the top first: controllers, or intents of other apps. */
    private final Deque<Object> started = new ArrayDeque<>();
    private final List<Integer> lastFrame = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    private boolean ended;

    @Test
    public void play() throws Exception {
        String script = System.getProperty("play");
        if (script == null) {
            return;
        }
        start();
        System.out.print(takeLog());
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            run(line);
            System.out.print(takeLog());
            System.out.println(report());
            if (ended) {
                break;
            }
        }
    }

    /** Launches the game and makes its GL surface. */
    public GameActivity start() {
        GameClock.fixedStep = true;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        game = Robolectric.buildActivity(GameActivity.class).setup();
        game.get().frameDelay = 0;
        game.get().onSurfaceCreated(stub.gl, null);
        game.get().onSurfaceChanged(stub.gl, WIDTH, HEIGHT);
        idle();
        return game.get();
    }

    public GameActivity activity() {
        return game.get();
    }

    public GameState state() {
        return game.get().currentState;
    }

    /** Runs one script line. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
        case "frames":
            frames(Integer.parseInt(w[1]));
            break;
        case "swipe":
            swipe(w);
            break;
        case "tap":
            touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
            touch(MotionEvent.ACTION_UP, f(w[1]), f(w[2]));
            idle();
            break;
        case "key":
            back();
            break;
        case "click":
            click(w[1]);
            break;
        default:
            throw new IllegalArgumentException("unknown command: " + line);
        }
        followStarted();
        Object top;
        while ((top = started.peek()) instanceof ActivityController
                && ((ActivityController<?>) top).get().isFinishing()) {
            close((ActivityController<?>) top);
        }
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    private void frame() {
        if (!started.isEmpty()) {
            // The game is stopped: its surface is gone, so nothing is drawn.
            idle();
            return;
        }
        stub.drawnTextures.clear();
        game.get().onDrawFrame(stub.gl);
        lastFrame.clear();
        lastFrame.addAll(stub.drawnTextures);
        idle();
    }

    private void swipe(String[] w) {
        touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
        frame();
        for (int i = 3; i + 1 < w.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, f(w[i]), f(w[i + 1]));
            frame();
        }
        touch(MotionEvent.ACTION_UP, f(w[w.length - 2]), f(w[w.length - 1]));
        frame();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // As Android does, the window in front takes the touch: another of the app's activities,
        // else the game's GL view.
        Object top = started.peek();
        View target = top instanceof ActivityController
                ? ((ActivityController<?>) top).get().getWindow().getDecorView() : game.get().glView;
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    private void back() {
        Object top = started.peek();
        if (top instanceof Intent) {
            // Back leaves the other app.
            started.pop();
            returnToGame();
            return;
        }
        Activity activity = top == null ? game.get() : ((ActivityController<?>) top).get();
        if (top == null && state() != null && state().stateId == 80) {
            // GameActivity ends the process here (System.exit), which would end this run too.
            log.append("the app ends\n");
            ended = true;
            return;
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        if (top != null && activity.isFinishing()) {
            close((ActivityController<?>) top);
        }
    }

    /** A finished activity goes, as Android lets it, and the one below it resumes. */
    private void close(ActivityController<?> top) {
        started.pop();
        top.pause();
        returnToGame();
        top.stop().destroy();
    }

    private void returnToGame() {
        if (started.isEmpty()) {
            game.restart().start().resume();
            game.get().onSurfaceChanged(stub.gl, WIDTH, HEIGHT);
        } else if (started.peek() instanceof ActivityController) {
            ((ActivityController<?>) started.peek()).restart().start().resume();
        }
        idle();
    }

    private void click(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null || !view.isShown()) {
            log.append("no shown view ").append(idName).append('\n');
            return;
        }
        view.performClick();
        idle();
    }

    /** What runs over the game: an activity, an intent of another app, or null. */
    public Object onTop() {
        Object top = started.peek();
        return top instanceof ActivityController ? ((ActivityController<?>) top).get() : top;
    }

    private Activity top() {
        Object top = started.peek();
        return top instanceof ActivityController ? ((ActivityController<?>) top).get() : game.get();
    }

    /** Launches what the top activity started, as Android would. */
    private void followStarted() {
        Intent intent;
        while ((intent = Shadows.shadowOf(top()).getNextStartedActivity()) != null) {
            log.append("started ").append(describe(intent)).append('\n');
            if (started.isEmpty()) {
                game.pause().stop();
            } else if (started.peek() instanceof ActivityController) {
                ((ActivityController<?>) started.peek()).pause().stop();
            }
            if (intent.getComponent() == null) {
                // Another app: nothing of it runs here.
                started.push(intent);
                break;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                started.push(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
            printViews(top().getWindow().getDecorView());
        }
    }

    private static String describe(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getShortClassName();
        }
        return intent.getAction() + " " + (intent.getDataString() != null ? intent.getDataString()
                : intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void printViews(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getAdapter().getView(i, null, list), row);
                log.append("  row:").append(row).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            log.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The current state, its score and the atlas frames drawn in the last frame. */
    public String report() {
        StringBuilder s = new StringBuilder();
        Object top = started.peek();
        if (top != null) {
            s.append("on top: ").append(top instanceof Intent ? describe((Intent) top)
                    : ((ActivityController<?>) top).get().getClass().getSimpleName()).append('\n');
        }
        GameState state = state();
        s.append("state ").append(state == null ? "none" : state.stateId + " " + state.getClass().getSimpleName());
        if (state instanceof FruitLevelScene) {
            s.append(" stage ").append(((FruitLevelScene) state).getStage() + 1);
        } else if (state instanceof BaseGameMode) {
            s.append(" score ").append(((BaseGameMode) state).getScore());
        } else if (state instanceof SpecialFruitMode) {
            s.append(" score ").append(((SpecialFruitMode) state).getScore());
        }
        s.append("\nframes ").append(drawnFrames());
        return s.toString();
    }

    /** Names of the atlas frames drawn in the last frame, in order of first draw. */
    public Set<String> drawnFrames() {
        Set<String> names = new LinkedHashSet<>();
        try {
            TextureLoader atlas = game.get().gameScene.spriteSheet;
            Field ids = TextureLoader.class.getDeclaredField("textureIds");
            Field frames = TextureLoader.class.getDeclaredField("frames");
            ids.setAccessible(true);
            frames.setAccessible(true);
            int[] names0 = (int[]) ids.get(atlas);
            TextureFrame[] frames0 = (TextureFrame[]) frames.get(atlas);
            for (int texture : lastFrame) {
                for (int i = 0; i < frames0.length; i++) {
                    if (names0[i] == texture && texture != 0) {
                        names.add(frames0[i].fileName.replace(".png", ""));
                        break;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private String takeLog() {
        String s = log.toString();
        log.setLength(0);
        return s;
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}
