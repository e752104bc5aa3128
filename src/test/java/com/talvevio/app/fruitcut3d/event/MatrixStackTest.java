package com.talvevio.app.fruitcut3d.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import math.MathPool;
import math.Matrix4;
import math.Quaternion;

public class MatrixStackTest {

    @Test
    public void turnsVectorsAsItsRotationsSay() {
        MathPool.init();
        MatrixStack stack = new MatrixStack();
        stack.rotateDegrees(90, new Quaternion(0, 0, 1));
        Quaternion y = stack.transform(new Quaternion(1, 0, 0));
        assertEquals(0, y.x, 1e-9);
        assertEquals(1, y.y, 1e-9);
        assertEquals(0, y.z, 1e-9);
        // Column-major for glMultMatrixf: the first column is where the x axis goes.
        float[] gl = new float[16];
        Matrix4.toArray(stack.getCurrent(), gl);
        assertArrayEquals(new float[] {0, 1, 0, 0}, new float[] {gl[0], gl[1], gl[2], gl[3]}, 1e-6f);
        // A later rotation applies after the earlier one: x -> y about z, then y -> z about x.
        stack.rotate(Math.PI / 2, new Quaternion(2, 0, 0));
        Quaternion z = stack.transform(new Quaternion(1, 0, 0));
        assertEquals(0, z.x, 1e-9);
        assertEquals(0, z.y, 1e-9);
        assertEquals(1, z.z, 1e-9);
    }
}
