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
	/**
	 * Names do not follow types: effects holds a BackgroundLayer, background an EffectLayer,
	 * camera a TrajectoryEmitter, and stateMachine a SoundManager.
	 */
	public BackgroundLayer effects;
	public EffectLayer background;
	public FruitManager spawner;
	public Body gameData;
	public ScoreBoard scoreBoard;
	public TrajectoryEmitter camera;
	public SoundManager stateMachine;
	public ParticleSpawner bladeLayer;
	public FruitTextureAtlas spriteSheet;
	public ArcAnimator juiceLayer;
	public BladeTrail hudLayer;

	public FruitGameScene(GameActivity context, Handler handler, Body gameData,
			FruitTextureAtlas spriteSheet) {
		super(context, handler);
		effects = null;
		background = null;
		spawner = null;
		this.gameData = null;
		scoreBoard = null;
		camera = null;
		stateMachine = null;
		bladeLayer = null;
		this.spriteSheet = null;
		juiceLayer = null;
		hudLayer = null;
		// gameData and spriteSheet are set before any component receives this, so a component
		// constructor that reads them finds them assigned.
		this.gameData = gameData;
		this.spriteSheet = spriteSheet;
		effects = new BackgroundLayer(this);
		bladeLayer = new ParticleSpawner(this);
		spawner = new FruitManager(this);
		background = new EffectLayer(this);
		juiceLayer = new ArcAnimator(this);
		hudLayer = new BladeTrail(this);
		scoreBoard = new ScoreBoard(this);
		camera = new TrajectoryEmitter(this, -0.8F);
	}

	public void reset2() {
	}

	/**
	 * The id goes to spriteSheet.getFrame unchanged. spriteSheet is whatever the constructor
	 * received.
	 */
	public TextureFrame getSprite(int id) {
		return spriteSheet.getFrame(id);
	}

	/**
	 * Passes all seven values, in the same order, to hudLayer.addPoint.
	 */
	public void updateHud(float a, float b, float c, float d, float e, float f,
			float g) {
		hudLayer.addPoint(a, b, c, d, e, f, g);
	}

}
