/*
 * Sound player that preloads the slicing, swing, combo, bomb, stage-up and game-over sounds. It is
 * shared as one lazily built instance guarded by the class lock. getInstance returns the plain
 * SoundManager singleton when richer is false, and this class's instance otherwise, creating it on
 * the first such call. releaseInstance releases that instance and clears the field, so the next
 * richer call builds a new one and loads every sound again.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import android.app.Activity;
import android.content.Context;

import com.talvevio.app.fruitcut3d.SoundManager;
import com.talvevio.app.fruitcut3d.SoundPlayer;
import com.talvevio.app.fruitcut3d.R;

public class FruitSoundManager extends SoundPlayer
{
    private static volatile SoundManager richInstance = null;

    public FruitSoundManager(Context context)
    {
        super(6, 12);

        int[] soundIds = new int[] {
            R.raw.slice_strawberry,
            R.raw.slice_pear,
            R.raw.slice_kiwifriut,

            R.raw.slice_apple,
            R.raw.slice_banana,
            R.raw.slice_watermelon,
            R.raw.slice_tomato,
            R.raw.wield_normal_middle,

            R.raw.wield_normal_high,
            R.raw.wield_reverse_middle,
            R.raw.wield_reverse_high,
            R.raw.shoot,

            R.raw.buring,
            R.raw.combo,
            R.raw.super_combo,
            R.raw.fruit_fallout,

            R.raw.gameover,

            R.raw.slice_bomb,
            R.raw.stageup,
        };

        loadSounds(context, soundIds, null, 6);
    }

    public static SoundManager getInstance(Activity activity, boolean richer)
    {
        SoundManager manager = null;
        if (!richer)
        {
            return SoundManager.getInstance(activity);
        }
        else
        {
            // The null check and the creation both run inside the class lock, so concurrent first
            // calls create at most one instance. releaseInstance clears the field under the same
            // lock.
            synchronized (FruitSoundManager.class)
            {
                if (richInstance == null)
                {
                    if (richInstance == null)
                    {
                        richInstance = new FruitSoundManager(activity);
                    }
                }

                manager = richInstance;
            }
        }

        return manager;
    }

    public static void releaseInstance()
    {
        synchronized (FruitSoundManager.class)
        {
            if (richInstance != null)
            {
                // release runs before the reference is dropped, so the old player is shut down
                // before a later call can replace it.
                richInstance.release();
            }

            richInstance = null;
        }
    }
}
