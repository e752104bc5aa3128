/*
 * Manages short-lived juice sprites placed at a sliced fruit, moving FadingMesh objects between an
 * active queue and a free queue so they can be reused. spawnJuice takes a free mesh or makes a new
 * one, sets all its fade fields and adds it to the active queue. update and draw each copy the
 * active queue into their own buffer while holding its lock, then work outside the lock. draw
 * hides a mesh once it is finished, and the next recycleDead moves hidden meshes to the free
 * queue. freeParticles is only touched while holding the activeParticles lock.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects.FadingMesh;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.Body;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GameItem;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

import java.util.Iterator;
import java.util.Random;

public class ParticleSpawner extends GameItem {
    private CacheableQueue<FadingMesh> activeParticles = null;
    private CacheableQueue<FadingMesh> freeParticles = null;
    private FadingMesh[] updateBuffer = null;
    private FadingMesh[] drawBuffer = null;
    private Random random = null;

    public ParticleSpawner(FruitGameScene scene) {
        super(scene);
        this.activeParticles = new CacheableQueue<>(128);
        this.freeParticles = new CacheableQueue<>(128);
        this.updateBuffer = new FadingMesh[128];
        this.drawBuffer = new FadingMesh[128];
        this.random = new Random();
    }

    /**
     * Entries past count are set to null so stale references from an earlier, larger copy are not
     * kept; callers only read the first count entries.
     */
    private int collectActive(FadingMesh[] buffer) {
        synchronized (this.activeParticles) {
            int count = this.activeParticles.size();
            if (count > 0) {
                this.activeParticles.copyTo(buffer);
                int length = buffer.length;
                for (int i = count; i < length; i++) {
                    buffer[i] = null;
                }
            } else {
                count = 0;
            }
            return count;
        }
    }

    private void drawSprites(TexturedQuad[] sprites, int count, GLPerspective camera) {
        for (int i = 0; i < count; i++) {
            TexturedQuad sprite = sprites[i];
            // A finished sprite is still drawn one last time and then marked invisible, which is
            // the signal recycleDead uses to return it to the free queue.
            if (sprite.visible) {
                sprite.draw(camera);
                if (sprite.finished) {
                    sprite.visible = false;
                }
            }
        }
    }

    private void updateParticles(FadingMesh[] particles, int count, FruitGameScene context) {
        for (int i = 0; i < count; i++) {
            FadingMesh particle = particles[i];
            if (!particle.finished) {
                particle.updateFade(context);
            }
        }
    }

    /**
     * Only meshes hidden by drawSprites move to freeParticles here; a mesh that is finished but
     * not yet drawn stays active until the next draw hides it.
     */
    private void recycleDead() {
        synchronized (this.activeParticles) {
            Iterator<FadingMesh> iterator = this.activeParticles.iterator();
            while (iterator.hasNext()) {
                FadingMesh particle = iterator.next();
                if (!particle.visible) {
                    iterator.remove();
                    this.freeParticles.add(particle);
                }
            }
        }
    }

    public void clear() {
        synchronized (this.activeParticles) {
            Iterator<FadingMesh> iterator = this.activeParticles.iterator();
            while (iterator.hasNext()) {
                FadingMesh particle = iterator.next();
                iterator.remove();
                particle.visible = false;
                this.freeParticles.add(particle);
            }
        }
    }

    public void draw(GLPerspective camera) {
        drawSprites(this.drawBuffer, collectActive(this.drawBuffer), camera);
    }

    public void spawnJuice(SceneNode fruit, Fruit point) {
        // frameIndex is 0, 1 or 2, choosing one of the fruit model's first three sprite ids, and
        // spinOffset lies in [-15, 15) degrees around the blade point's angle.
        int frameIndex = this.random.nextInt(3);
        float spinOffset = (this.random.nextFloat() * 30.0f) - 15.0f;
        synchronized (this.activeParticles) {
            FadingMesh particle;
            if (this.freeParticles.size() > 0) {
                particle = this.freeParticles.removeLast();
                // A reused mesh keeps its old values, so it gets a new frame here and every fade
                // field is set again below.
                particle.updateFrame(this.state.getSprite(fruit.model.spriteIds[frameIndex]));
            } else {
                particle = new FadingMesh(this.state.getSprite(fruit.model.spriteIds[frameIndex]));
            }
            // Scales within ±7.5% of the fruit's size. For example, nextFloat 0.5 gives exactly
            // 1.0 × scaleForIndex.
            particle.scale = (((this.random.nextFloat() * 0.15f) - 0.075f) + 1.0f) * Body.scaleForIndex(fruit.index);
            particle.fadeState = 0;
            particle.finished = false;
            particle.visible = true;
            particle.alpha = 1.0f;
            particle.fadeRate = -0.02f;
            // fadeTimer lies in [60, 180); for example, nextFloat 0.5 gives 60 × 2 = 120.
            particle.fadeTimer = 60.0f * ((2.0f * this.random.nextFloat()) + 1.0f);
            particle.rotation = point.angleDegrees + spinOffset;
            particle.setPosition(fruit.getPosX(), fruit.getPosY());
            this.activeParticles.add(particle);
        }
    }

    public void update(FruitGameScene context) {
        // Fades are advanced on a snapshot outside the lock, and meshes are recycled afterwards
        // under it, so spawnJuice can add particles while fades run.
        updateParticles(this.updateBuffer, collectActive(this.updateBuffer), context);
        recycleDead();
    }
}
