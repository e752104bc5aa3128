/*
 * Builds the fruit game scene on top of GameClock. It stores the model body and texture atlas,
 * then creates each scene component, handing each one this scene. Sprite lookups go to the atlas,
 * and blade points go to the BladeTrail component.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import android.os.Handler;

import com.talvevio.app.fruitcut3d.SoundManager;
import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.BackgroundLayer;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.EffectLayer;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitManager;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.ScoreBoard;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.ParticleSpawner;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.ArcAnimator;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.BladeTrail;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel.TrajectoryEmitter;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.Body;
import com.talvevio.app.fruitcut3d.timing.GameClock;

public class FruitGameScene extends GameClock {
	public BackgroundLayer backgroundLayer;
	public EffectLayer effectLayer;
	public FruitManager spawner;
	public Body fruitModels;
	public ScoreBoard scoreBoard;
	public TrajectoryEmitter trajectoryEmitter;
	public SoundManager soundManager;
	public ParticleSpawner particleSpawner;
	public FruitTextureAtlas spriteSheet;
	public ArcAnimator swipeGuide;
	public BladeTrail sliceTracker;

	public FruitGameScene(GameActivity context, Handler handler, Body fruitModels,
			FruitTextureAtlas spriteSheet) {
		super(context, handler);
		// Every field starts as null. The component fields are filled in below, in construction
		// order.
		backgroundLayer = null;
		effectLayer = null;
		spawner = null;
		this.fruitModels = null;
		scoreBoard = null;
		trajectoryEmitter = null;
		soundManager = null;
		particleSpawner = null;
		this.spriteSheet = null;
		swipeGuide = null;
		sliceTracker = null;
		// fruitModels and spriteSheet are set before any component receives this, so a component
		// constructor that reads them finds them assigned.
		this.fruitModels = fruitModels;
		this.spriteSheet = spriteSheet;
		// Components are built in this order. A constructor that reads a component field of this
		// scene finds null for any component created after it; for example, backgroundLayer would
		// see spawner as null.
		backgroundLayer = new BackgroundLayer(this);
		particleSpawner = new ParticleSpawner(this);
		spawner = new FruitManager(this);
		effectLayer = new EffectLayer(this);
		swipeGuide = new ArcAnimator(this);
		sliceTracker = new BladeTrail(this);
		scoreBoard = new ScoreBoard(this);
		trajectoryEmitter = new TrajectoryEmitter(this, -0.8F);
	}

	/**
	 * The body is empty, so calling release has no effect.
	 */
	public void release() {
	}

	public TextureFrame getSprite(int id) {
		// Throws NullPointerException if the scene was built with a null atlas.
		return spriteSheet.getFrame(id);
	}

	/**
	 * Passes all seven values, in the same order, to sliceTracker.spawnFruit.
	 */
	public void addBladePoint(float x, float y, float length, float deltaX, float deltaY,
			float angleDegrees, float angleRadians) {
		// No checks or changes to the values happen here.
		sliceTracker.addPoint(x, y, length, deltaX, deltaY, angleDegrees, angleRadians);
	}

}
