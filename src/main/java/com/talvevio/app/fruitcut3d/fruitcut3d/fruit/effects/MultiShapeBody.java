package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.event.MatrixStack;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.util.AngleUtils;

import org.ralvovex.core.C1199a;
import org.ralvovex.core.C1200b;
import org.ralvovex.core.C1202d;
import org.ralvovex.core.C1203f;

import p008b.C0269c;

public class MultiShapeBody extends SceneNode {

	private float scale = 1.25f;
	/**Circle collide shape*/
	public C1199a forwardCircle = new C1199a(40);
	/**Circle collide shape*/
	public C1199a backwardCircle = new C1199a(40);
	/**Box with rotation*/
	public C1202d boxShape = new C1202d(40,40);
	boolean singleCircle = false;

	@Override
	public void onSlice(MatrixStack ms, C0269c temp1, C0269c temp2) {
		// Cleared first so a capsule slice after a near-centred one does not keep single-circle
		// mode.
		singleCircle = false;
		ms.loadIdentity();
        ms.rotateDegrees(getAngle(), rotationAxis);
        C0269c initialAxis = temp1;
        initialAxis.m1240a(model.centerX, 0.0, 0.0);
        {
        	// Map the model's centre offset through the current rotation
        	C0269c newAxis = temp2;
            ms.mapVectors(initialAxis, newAxis);
            float centerX = (float)(newAxis.f583e*newAxis.f583e + newAxis.f584f*newAxis.f584f);
            centerX = (float)Math.sqrt(centerX);
            // Below 7 units the offset counts as centred, giving one circle of radius × 1.25.
            // Otherwise the body is a capsule: circles at ±offset along local x joined by a
            // 2·offset × 2·radius box. Radius 20 with offset 30 gives circles at ±30 and a 60×40
            // box.
            if(centerX < 7) {
            	// This branch leaves boxShape and flag as set by the previous slice.
            	forwardCircle.m8921a(0, 0);
            	forwardCircle.m8920a(model.radius*this.scale);
            	singleCircle=true;
            }
            else {
            	forwardCircle.m8920a(model.radius);
            	forwardCircle.m8921a(centerX, 0);
            	backwardCircle.m8920a(model.radius);
            	backwardCircle.m8921a(-centerX, 0);
            	float angle = AngleUtils.arcSinAngle(centerX, 0, 0, (float)newAxis.f583e, (float)newAxis.f584f);
                boxShape.m8931a(centerX*2, model.radius*2);
                boxShape.m8934e();
                flag.progress = angle;
                flag.anchorY = (float) -(Math.abs(newAxis.f583e) + model.radius);
                flag.spinX = posX - flag.anchorY;
                flag.anchorY+= posX;
                flag.spinY = (float) (Math.abs(newAxis.f584f) + model.radius);
                flag.anchorX = scaleYSpeed - flag.spinY;
                flag.spinY+= posY;
                flag.markPending();
            }
        }
	}

	@Override
	public boolean hitTest(C1200b checker, C1203f tf1, Fruit f2, C1203f tf2) {
		// A centred circle needs no rotation, so only translation is applied.
		if(singleCircle) {
			tf1.m8936a();
			tf1.m8938a(posX, posY);
			tf2.m8936a();
			return checker.m8924a(forwardCircle, tf1, f2.hull, tf2);
		}
		tf1.m8936a();
		tf1.m8937a(flag.progress);
		tf1.m8938a(posX, posY);
		tf2.m8936a();
		// Shapes are tried in the order forward circle, backward circle, box, stopping at the
		// first hit. All share tf1, so the circle centres turn with flag.progress.
		boolean hitted = checker.m8924a(forwardCircle, tf1, f2.hull, tf2);
		if(!hitted) {
			hitted = checker.m8924a(backwardCircle, tf1, f2.hull, tf2);
			if(!hitted) {
				hitted = checker.m8924a(boxShape, tf1, f2.hull, tf2);
			}
		}
		return hitted;
	}
}
