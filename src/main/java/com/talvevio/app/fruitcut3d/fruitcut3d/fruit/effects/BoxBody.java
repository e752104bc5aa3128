package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.event.MatrixStack;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.util.AngleUtils;

import org.ralvovex.core.OverlapChecker;
import org.ralvovex.core.Box;
import org.ralvovex.core.Transform;

import math.Quaternion;

public class BoxBody extends SceneNode{
	/**Rotated box shape*/
	public Box shape = new Box(40,40);

	@Override
	public void onSlice(MatrixStack ms, Quaternion initialAxis, Quaternion newAxis) {
		 // Rebuilds the collision box for the current rotation. hitTest uses the shape and
		 // flag.sliceAngle set here, so the initial 40×40 size holds only until the first call.
		 ms.loadIdentity();
         ms.rotateDegrees(getAngle(), rotationAxis);
         float radius = model.radius, size = radius*2;
         initialAxis.set(model.centerX, 0.0, 0.0);
         {
             // Map the model's centre offset through the current rotation
             ms.mapVectors(initialAxis, newAxis);
             // Only the x and y parts of the rotated offset count, so this is the offset's length
             // projected onto the screen plane.
             float centerX = (float)(newAxis.x*newAxis.x + newAxis.y*newAxis.y);
             centerX = (float)Math.sqrt(centerX);
             float boxWidth = size;
             // The box is never narrower than the diameter: radius 20 with offset 30 gives 60×40,
             // and offset 10 gives 40×40.
             if(centerX < radius) {
             	boxWidth = size;
             }
             else {
             	boxWidth = centerX*2;
             }
             float angle = AngleUtils.arcSinAngle(centerX, 0, 0, (float)newAxis.x, (float)newAxis.y);
             shape.setSize(boxWidth, size);
             shape.setBox();
             flag.sliceAngle = angle;
             // minX and maxX end as posX ∓ (|x| + radius), and minY and maxY as posY ∓
             // (|y| + radius).
             flag.minX = (float) -(Math.abs(newAxis.x) + radius);
             flag.maxX = posX - flag.minX;
             flag.minX+= posX;
             flag.maxY = (float) (Math.abs(newAxis.y) + radius);
             flag.minY = posY - flag.maxY;
             flag.maxY+= posY;
             flag.markPending();
         }
	}

	@Override
	public boolean hitTest(OverlapChecker checker, Transform txA, Fruit point, Transform tf) {
		// Order matters: reset, rotate by the slice angle, then translate to the position. tf
		// stays identity.
		txA.setIdentity();
		txA.rotate(flag.sliceAngle);
		txA.translate(posX, posY);
		tf.setIdentity();
		return checker.overlaps(shape, txA, point.hull, tf);
	}
	
}
