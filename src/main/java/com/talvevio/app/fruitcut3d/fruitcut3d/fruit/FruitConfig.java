/*
 * Static constants for the fruit code: a scale curve, index orders, a duration and action strings.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import com.talvevio.app.fruitcut3d.ScreenSettings;

public class FruitConfig extends ScreenSettings {

        /**
         * Rises from 0.15 to a 1.135 peak at index 8, then settles at 1.0.
         */
        public static final float[] SCALE_CURVE = { 0.15f, 0.45f, 0.65f, 0.8f, 0.93f, 1.0f, 1.04f, 1.08f, 1.135f, 1.07f,
                        0.98f, 0.935f, 0.97f, 1.0f };
        public static final int[] SHUFFLE_ORDER_A = { 2, 0, 7, 3, 6, 1, 4, 5, 8, 9 };
        public static final int[] SHUFFLE_ORDER_B = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        public static long ANIM_DURATION_NANOS = 220000000L;

        public static String CONTINUE_ACTION = "continuePlay";
        public static String RESUME_ACTION = "resume";
}
