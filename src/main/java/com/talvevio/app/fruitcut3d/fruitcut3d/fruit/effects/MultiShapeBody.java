package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.event.MatrixStack;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.util.AngleUtils;

import org.ralvovex.core.Circle;
import org.ralvovex.core.OverlapChecker;
import org.ralvovex.core.Box;
import org.ralvovex.core.Transform;

import math.Quaternion;

public class MultiShapeBody extends SceneNode {

	private float scale = 1.25f;
	/**Circle collide shape*/
	public Circle forwardCircle = new Circle(40);
	/**Circle collide shape*/
	public Circle backwardCircle = new Circle(40);
	/**Box with rotation*/
	public Box boxShape = new Box(40,40);
	boolean singleCircle = false;

	@Override
	public void onSlice(MatrixStack ms, Quaternion initialAxis, Quaternion newAxis) {
		// Cleared first so a capsule slice after a near-centred one does not keep single-circle
		// mode.
		singleCircle = false;
		ms.loadIdentity();
        ms.rotateDegrees(getAngle(), rotationAxis);
        initialAxis.set(model.centerX, 0.0, 0.0);
        {
        	// Map the model's centre offset through the current rotation
            ms.mapVectors(initialAxis, newAxis);
            float centerX = (float)(newAxis.x*newAxis.x + newAxis.y*newAxis.y);
            centerX = (float)Math.sqrt(centerX);
            // Below 7 units the offset counts as centred, giving one circle of radius × 1.25.
            // Otherwise the body is a capsule: circles at ±offset along local x joined by a
            // 2·offset × 2·radius box. Radius 20 with offset 30 gives circles at ±30 and a 60×40
            // box.
            if(centerX < 7) {
            	// This branch leaves boxShape as set by the previous slice; the flag gets the
            	// circle's bounds, which the blade test reads before hitTest.
            	forwardCircle.setCenter(0, 0);
            	forwardCircle.setRadius(model.radius*this.scale);
            	singleCircle=true;
            	flag.minX = posX - model.radius*this.scale;
            	flag.maxX = posX + model.radius*this.scale;
            	flag.minY = posY - model.radius*this.scale;
            	flag.maxY = posY + model.radius*this.scale;
            	flag.markPending();
            }
            else {
            	forwardCircle.setRadius(model.radius);
            	forwardCircle.setCenter(centerX, 0);
            	backwardCircle.setRadius(model.radius);
            	backwardCircle.setCenter(-centerX, 0);
            	float angle = AngleUtils.arcSinAngle(centerX, 0, 0, (float)newAxis.x, (float)newAxis.y);
                boxShape.setSize(centerX*2, model.radius*2);
                boxShape.setBox();
                flag.sliceAngle = angle;
                flag.minX = (float) -(Math.abs(newAxis.x) + model.radius);
                flag.maxX = posX - flag.minX;
                flag.minX+= posX;
                flag.maxY = (float) (Math.abs(newAxis.y) + model.radius);
                flag.minY = posY - flag.maxY;
                flag.maxY+= posY;
                flag.markPending();
            }
        }
	}

	@Override
	public boolean hitTest(OverlapChecker checker, Transform tf1, Fruit point, Transform tf2) {
		// A centred circle needs no rotation, so only translation is applied.
		if(singleCircle) {
			tf1.setIdentity();
			tf1.translate(posX, posY);
			tf2.setIdentity();
			return checker.overlaps(forwardCircle, tf1, point.hull, tf2);
		}
		tf1.setIdentity();
		tf1.rotate(flag.sliceAngle);
		tf1.translate(posX, posY);
		tf2.setIdentity();
		// Shapes are tried in the order forward circle, backward circle, box, stopping at the
		// first hit. All share tf1, so the circle centres turn with flag.sliceAngle.
		boolean hitted = checker.overlaps(forwardCircle, tf1, point.hull, tf2);
		if(!hitted) {
			hitted = checker.overlaps(backwardCircle, tf1, point.hull, tf2);
			if(!hitted) {
				hitted = checker.overlaps(boxShape, tf1, point.hull, tf2);
			}
		}
		return hitted;
	}
}
