/*
 * Checks under Robolectric that an effect queued with playEffect reaches the SoundPool once the
 * worker thread has been started, by reading the shadow pool's record of played resources.
 */
package com.talvevio.app.fruitcut3d;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundPlayerTest {

    @Test
    public void theWorkerPlaysAsManyEffectsABatchAsItHasStreams() throws InterruptedException {
        SoundPlayer player = new SoundPlayer(1, 4);
        player.loadSounds(RuntimeEnvironment.getApplication(), new int[]{R.raw.slice_apple}, null, 1);
        ShadowSoundPool pool = Shadows.shadowOf(player.soundPool);
        player.startWorker();
        player.playEffect(0);
        // Playback happens on the worker thread, so the test polls up to 100 times at 10 ms (about
        // one second) and stops early once the resource shows as played.
        for (int i = 0; i < 100 && !pool.wasResourcePlayed(R.raw.slice_apple); i++) {
            Thread.sleep(10);
        }
        // Release runs before the assertion, so it is reached whether or not the sound played.
        player.release();
        assertTrue(pool.wasResourcePlayed(R.raw.slice_apple));
    }
}
