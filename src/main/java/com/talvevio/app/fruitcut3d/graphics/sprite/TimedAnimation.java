package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.group.SpriteGroup;

/**
 * Plays a frame set once: elapsed grows by frameRate per unit of delta and is rounded to the
 * frame shown. Past the last frame it is finished and hidden.
 */
public class TimedAnimation extends SpriteGroup {
	public float elapsed = 0.0f;
	public float frameRate = 1.0f;
	public boolean finished = false;

	public TimedAnimation(FruitTextureAtlas atlas, int[] frameSet) {
		super(atlas, frameSet);
	}

	public void setFrameSet(FruitTextureAtlas atlas, int[] frameSet) {
		TexturedQuad[] quads = new TexturedQuad[frameSet.length];
		for (int i = 0; i < quads.length; i++) {
			quads[i] = new TexturedQuad(atlas.getFrame(frameSet[i]));
		}
		this.sprites = quads;
		this.firstIndex = 0;
		this.activeCount = quads.length;
		this.totalCount = quads.length;
	}

	public void update(FruitGameScene state) {
		this.elapsed += this.frameRate * state.getDeltaSteps();
		int index = Math.round(this.elapsed);
		if (index >= getTotalCount()) {
			this.finished = true;
			this.visible = false;
			index = getTotalCount() - 1;
		}
		setFrameIndex(index);
	}
}
