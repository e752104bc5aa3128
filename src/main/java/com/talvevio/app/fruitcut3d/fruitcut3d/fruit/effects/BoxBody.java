package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.event.MatrixStack;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.util.AngleUtils;

import org.ralvovex.core.C1200b;
import org.ralvovex.core.C1202d;
import org.ralvovex.core.C1203f;

import p008b.C0269c;

public class BoxBody extends SceneNode{
	/**Rotated box shape*/
	public C1202d shape = new C1202d(40,40);

	@Override
	public void onSlice(MatrixStack ms, C0269c temp1, C0269c temp2) {
		 // Rebuilds the collision box for the current rotation. hitTest uses the shape and
		 // flag.progress set here, so the initial 40×40 size holds only until the first call.
		 ms.loadIdentity();
         ms.rotateDegrees(getAngle(), rotationAxis);
         float radius = model.radius, size = radius*2;
         C0269c initialAxis = temp1;
         initialAxis.m1240a(model.centerX, 0.0, 0.0);
         {
             // Map the model's centre offset through the current rotation
             C0269c newAxis = temp2;
             ms.mapVectors(initialAxis, newAxis);
             // Only the x and y parts of the rotated offset count, so this is the offset's length
             // projected onto the screen plane.
             float centerX = (float)(newAxis.f583e*newAxis.f583e + newAxis.f584f*newAxis.f584f);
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
             float angle = AngleUtils.arcSinAngle(centerX, 0, 0, (float)newAxis.f583e, (float)newAxis.f584f);
             shape.m8931a(boxWidth, size);
             shape.m8934e();
             flag.progress = angle;
             // anchorY and spinX end as posX ∓ (|x| + radius), and anchorX and spinY as posY ∓
             // (|y| + radius).
             flag.anchorY = (float) -(Math.abs(newAxis.f583e) + radius);
             flag.spinX = posX - flag.anchorY;
             flag.anchorY+= posX;
             flag.spinY = (float) (Math.abs(newAxis.f584f) + radius);
             flag.anchorX = posY - flag.spinY;
             flag.spinY+= posY;
             flag.markPending();
         }
	}

	@Override
	public boolean hitTest(C1200b checker, C1203f txA, Fruit f, C1203f tf) {
		// Order matters: reset, rotate by the slice angle, then translate to the position. tf
		// stays identity.
		txA.m8936a();
		txA.m8937a(flag.progress);
		txA.m8938a(posX, posY);
		tf.m8936a();
		boolean hitted = checker.m8924a(shape, txA, f.hull, tf);
		return hitted;
	}
	
}
