/*
 * Timed game mode with a 100-second countdown shown as a digit sprite, during which the spawner
 * launches random groups of items. load resets the countdown, the time bar and the game timer,
 * then launches one item. setup is the per-step driver. In phase 0 it updates every object,
 * refreshes the seconds left and spawns items, and moves to phase 4 when time runs out. Phase 4
 * keeps existing objects moving without launching new ones and passes control to updateProgress.
 * draw adds the time bar only in phases 4 and 5, and update clears the fruit and effects after the
 * base update.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.BaseGameMode;
import com.talvevio.app.fruitcut3d.fruitcut3d.digits.NumberSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

public class TimeAttackMode extends BaseGameMode
{
    private NumberSprite timerText = null;
    private int timeLeft = 0;
    protected float spawnTimer = 0;

    public TimeAttackMode(FruitGameScene game)
    {
        super(game, 82);

        timerText = new NumberSprite(
                gameWorld.spriteSheet.getFrame(138),
                -1.5f, 8);

        timerText.setDigitCount(10);
        timerText.setPosition(FruitConfig.designWidth / 2 - 5,
                FruitConfig.designHeight / 2 - 10);

        timerText.setAnchor(-1, -1);

        timeLeft = 100;
        timerText.setValue(timeLeft);
    }

    @Override
    public void load()
    {
        super.load();

        // reset
        timeLeft = 100;
        timeBar.reset();
        timerText.setValue(timeLeft);

        // The game timer counts down the same 100 seconds the digits show, and setup reads its
        // remaining milliseconds every step.
        gameTimer.setDurationSeconds(timeLeft);

        // spawn 1 normal
        itemSpawner.generateSpread(1);
    }

    @Override
    public void draw(GLPerspective graphics)
    {
        super.draw(graphics);

        timerText.draw(graphics);

        if (phase == 4 || phase == 5)
        {
            timeBar.draw(graphics);
        }
    }

    @Override
    public void onMissed(SceneNode node)
    {
    }

    @Override
    public void setup(FruitGameScene state)
    {
        updateStage();

        if (score > startLevel)
        {
            scoreBoard.setTimer(score);
        }

        switch (phase)
        {
            case 0:
            {
                scoreBoard.setScore(score);

                sliceTracker.update(state);
                background.update(state);
                fruitPool.update(state);
                itemSpawner.launchDue(state);
                pieceSpawner.update(state);

                effectLayer.update(state);
                scoreBoard.onUpdate(state);

                long left = gameTimer.getRemainingMillis();
                int leftSecond = 0;
                if (left > 0)
                {
                    // Rounds up so a partial second still shows. For example, 1 ms shows 1, 1000
                    // ms shows 1 and 1001 ms shows 2, while zero or negative time stays 0.
                    leftSecond = (int) Math.ceil(left / 1000.0f);
                }

                timerText.setValue(leftSecond);

                spawnRandomItem(state);

                // Reaching 0 stops the slice tracker, plays effect 16 and enters phase 4. That
                // phase skips itemSpawner.launchDue and spawnRandomItem, so nothing new appears.
                if (leftSecond <= 0)
                {
                    timeBar.reset();

                    phase = 4;

                    sliceTracker.stopped = true;

                    gameWorld.soundManager.playEffect(16);
                }
            }
            break;
            // Same updates as phase 0 minus launching and spawning, so items already in the air
            // finish their flight.
            case 4:
            {
                scoreBoard.setScore(score);

                sliceTracker.update(state);
                background.update(state);
                fruitPool.update(state);
                pieceSpawner.update(state);

                effectLayer.update(state);

                scoreBoard.onUpdate(state);

                updateProgress(state, 131);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void update()
    {
        super.update();

        // Pools are emptied after the base update, so no fruit or effect carries into whatever
        // follows.
        fruitPool.clear();
        effectLayer.clear();
    }

    protected void spawnRandomItem(FruitGameScene state)
    {
        // The timer accumulates step units. Past 40 it drops by 40 rather than resetting, so the
        // overshoot carries over; for example, 41.5 becomes 1.5.
        spawnTimer += state.getDeltaSteps();
        if (spawnTimer > 40)
        {
            spawnTimer -= 40;
            int frameCount = 4 + random.nextInt(3);// max 6 frames
            // executionId is 0, 1 or 2, so one of the three generators always runs. frameCount is
            // 4 to 6, a spread is 1 to 4 and a burst is 1 to 2.
            int executionId = random.nextInt(3);

            switch (executionId)
            {
                case 0:
                    itemSpawner.generateRandomMix(frameCount);
                    break;

                case 1:
                    itemSpawner.generateSpread(1 + random.nextInt(4));
                    break;

                case 2:
                    itemSpawner.generateBurst(1 + random.nextInt(2));
                    break;

                default:
                    break;
            }
        }
    }
}
