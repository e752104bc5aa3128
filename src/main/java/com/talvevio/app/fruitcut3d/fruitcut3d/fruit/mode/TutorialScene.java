/*
 * Runs a slicing stage with up to three fading hint overlays drawn on top. load() resets counters
 * and cooldowns and shows the left hint unless it has already appeared. Each setup call advances
 * the stage by phase and fades the hints. onSliced scores hits and, on misses, enters slow motion
 * and may show the third hint. leftHintShown and rightHintShown are static, so once set they
 * suppress those two hints for every later instance in the same process, and hintLastShown gates
 * each hint with a 5000-unit cooldown.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects.FadingMesh;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

public class TutorialScene extends SliceStage {
   public static boolean leftHintShown = false;
   public static boolean rightHintShown = false;
   /**
    * The single hint that draw renders; null when no hint should show.
    */
   private FadingMesh activeHint;
   /**
    * Together with missCount, decides when the third hint is tried: on the first miss after load
    * and on every miss while missCount is at least 3.
    */
   private boolean firstMiss = true;
   private FadingMesh[] hints;
   private long[] hintLastShown;
   private int missCount = 0;
   /**
    * While true, setup keeps resetting the left hint to full opacity so it cannot fade out; the
    * first hit clears it.
    */
   private boolean resetHints = true;
   /**
    * Allows one right-hint attempt per hit; showRightHint clears it whether or not the hint
    * appears.
    */
   private boolean rightHintPending = true;

   public TutorialScene(FruitGameScene gameScene) {
      super(gameScene);
      // Frame 114 is used only for its size, to place the hints.
      TextureFrame borderFrame = this.gameWorld.spriteSheet.getFrame(114);
      float hintX = FruitConfig.designWidth / 2 - borderFrame.width - 5.0F;
      float hintY = FruitConfig.designHeight / 2 - borderFrame.height / 2.0F - 5.0F;
      this.hints = new FadingMesh[3];
      this.hints[0] = new FadingMesh(this.gameWorld.spriteSheet, 125);
      this.hints[0].setOffset(-95.0F, -63.0F);
      this.hints[0].setPosition(hintX, hintY);
      hintX = FruitConfig.designWidth * 0.5F - 5.0F;
      hintY = FruitConfig.designHeight / 2 - borderFrame.height - 5.0F;
      this.hints[1] = new FadingMesh(this.gameWorld.spriteSheet, 126);
      this.hints[1].setRelativeOffset(-1.0F, -1.0F);
      this.hints[1].setPosition(hintX, hintY);
      // Hints 1 and 2 share one anchor point and differ only in relative offset.
      this.hints[2] = new FadingMesh(this.gameWorld.spriteSheet, 127);
      this.hints[2].setRelativeOffset(-1.0F, -0.9F);
      this.hints[2].setPosition(hintX, hintY);
      this.hintLastShown = new long[3];

      for(int i = 0; i < 3; ++i) {
         // -5000 lets the first cooldown check pass at any time from 0 on, since 0 - 5000 is not
         // below -5000.
         this.hintLastShown[i] = -5000L;
      }

      this.resetHints = true;
      this.activeHint = this.hints[0];
   }

   /**
    * Restarts a hint fully opaque and visible, with a negative fade rate and a fade timer of 35
    * for updateFade to run down.
    */
   public static void resetHint(FadingMesh hint) {
      hint.alpha = 1.0F;
      hint.finished = false;
      hint.fadeState = 0;
      hint.visible = true;
      hint.fadeRate = -0.08F;
      hint.fadeTimer = 35.0F;
   }

   // A hint may be shown again only 5000 time units after it was last shown.
   private boolean cooldownElapsed(int index) {
      long now = this.gameTimer.getElapsedMillis();
      if(now - 5000L < this.hintLastShown[index]) {
         return false;
      } else {
         // A passing check also stamps the time, so it starts the cooldown even if the caller then
         // declines to show the hint. showLeftHint does this when leftHintShown is already set.
         this.hintLastShown[index] = now;
         return true;
      }
   }

   private void hideRightHint() {
      // Marking it finished stops draw from rendering it, even while it is the active hint.
      this.hints[1].finished = true;
      this.hints[1].fadeState = 2;
   }

   private void showLeftHint() {
      if(this.cooldownElapsed(0) && !leftHintShown) {
         leftHintShown = true;
         resetHint(this.hints[0]);
         this.activeHint = this.hints[0];
      }

   }

   private void showRightHint() {
      if(this.rightHintPending) {
         this.rightHintPending = false;
         // Tried once per pending flag: a blocked cooldown is not retried until another hit sets
         // the flag again.
         if(this.cooldownElapsed(1) && !rightHintShown) {
            rightHintShown = true;
            resetHint(this.hints[1]);
            this.activeHint = this.hints[1];
         }
      }

   }

   private void showThirdHint() {
      // Unlike the other two, this hint has no static flag and can reappear every 5000 units.
      if(this.cooldownElapsed(2)) {
         resetHint(this.hints[2]);
         this.activeHint = this.hints[2];
      }

   }

   @Override
   public void draw(GLPerspective perspective) {
      super.draw(perspective);
      FadingMesh hint = this.activeHint;
      // Drawn after the stage, so the hint lies on top.
      if(hint != null && !hint.finished) {
         hint.draw(perspective);
      }

   }

   @Override
   public void load() {
      super.load();

      for(int i = 0; i < 3; ++i) {
         this.hintLastShown[i] = -5000L;
      }

      this.resetHints = true;
      this.missCount = 0;
      this.firstMiss = true;
      this.rightHintPending = true;
      // With the left hint already seen in this process, no hint is active until a miss or the
      // right-hint condition picks one.
      if(leftHintShown) {
         this.activeHint = null;
      } else {
         this.showLeftHint();
      }

   }

   @Override
   public void onSliced(SceneNode node, Fruit fruit) {
      if(this.handleSlice(node, fruit)) {
         // A hit restarts the timed phase. Setting warningBlink to -1 makes the next even
         // 10-second window post its event again.
         this.leftFruitCount = 0;
         this.stateTimer = 0.0F;
         this.warningBlink = -1;
         this.rightHintPending = true;
         this.hideRightHint();
         if(this.resetHints) {
            this.resetHints = false;
         }

         this.addScore(node.model.points);
         this.missCount = 0;
      } else {
         ++this.missCount;
         // A miss either starts slow motion or, if it is already running, extends it.
         if(this.slowMotion) {
            this.extendSlowMotion();
         } else {
            this.slowMotion = true;
            this.enterSlowMotion();
         }

         // For example, after load the first miss shows the hint, the second does not, and the
         // third tries again. The 5000-unit cooldown can still block it.
         if(this.missCount >= 3 || this.firstMiss) {
            this.showThirdHint();
         }

         this.firstMiss = false;
      }

      this.scoreBoard.setScore(this.score);
      this.fruitPool.spawnJuice(node, fruit);
      this.effectLayer.spawnSplat(node, fruit);
      // Applied to every sliced node, hit or miss.
      node.setGravity(-2.2F);
   }

   @Override
   public void setup(FruitGameScene scene) {
      // Phase 0 runs full play. Phase 4, reached after the timed phase, keeps updating without
      // launching items or spawning and calls updateProgress. Any other phase value skips the
      // switch.
      this.updateStage();
      if(this.score > this.startLevel) {
         this.scoreBoard.setTimer(this.score);
      }

      switch(this.phase) {
      case 0:
         this.scoreBoard.setScore(this.score);
         this.sliceTracker.update(scene);
         this.background.update(scene);
         this.fruitPool.update(scene);
         this.itemSpawner.launchDue(scene);
         this.pieceSpawner.update(scene);
         this.effectLayer.update(scene);
         this.scoreBoard.onUpdate(scene);
         this.updateTimers(scene);
         this.updateSpawning(scene);
         // After six left fruits the right hint is offered and stateTimer counts steps; passing 45
         // ends play by moving to phase 4 and stopping the slice tracker.
         if(this.leftFruitCount >= 6) {
            this.showRightHint();
            this.stateTimer += scene.getDeltaSteps();
            if(this.stateTimer > 45.0F) {
               this.phase = 4;
               this.sliceTracker.stopped = true;
            }

            // Gives the parity of the 10-step window: 0 to 9.99 gives 0, 10 to 19.99 gives 1, 20
            // to 29.99 gives 0. Sound 15 plays on entering each even window, e.g. at 20.0 after
            // parity was 1.
            int parity = (int)(this.stateTimer / 10.0F) & 1;
            if(this.warningBlink != parity && parity == 0) {
               this.gameWorld.soundManager.playEffect(15);
            }

            this.warningBlink = parity;
         }
         break;
      case 4:
         this.scoreBoard.setScore(this.score);
         this.sliceTracker.update(scene);
         this.background.update(scene);
         this.fruitPool.update(scene);
         this.pieceSpawner.update(scene);
         this.effectLayer.update(scene);
         this.scoreBoard.onUpdate(scene);
         this.updateProgress(scene, 153);
      }

      // Hints fade on every call in every phase, including hints that are not currently drawn.
      for(FadingMesh hint : this.hints) {
         hint.updateFade(scene);
      }

      // Runs after the fade update, so the left hint stays fully opaque until the first hit.
      if(this.resetHints) {
         resetHint(this.hints[0]);
      }

   }
}
