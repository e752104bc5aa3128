/*
 * Keeps a current 4x4 transform plus a stack of up to 32 saved matrices, all taken from and
 * returned to the shared MathPool. rotate and rotateDegrees build a rotation from an angle and a
 * normalized axis and multiply it onto the current matrix. push saves the current matrix and
 * carries on with a copy, and pop releases that copy and restores the saved one, so pushes and
 * pops must pair up. transform and mapVectors apply the current matrix to vectors.
 */
package com.talvevio.app.fruitcut3d.event;

import java.util.ArrayList;

import math.MathPool;

import math.Matrix4;
import math.Quaternion;

public class MatrixStack {

    /**
     * Matrices saved by push, in push order; its size always equals depth, so pop can remove the
     * entry at index depth after decrementing.
     */
    private ArrayList<Matrix4> stack = null;

    /**
     * Owned by this stack: whenever it is replaced in rotate or pop, the old matrix is released to
     * the pool.
     */
    private Matrix4 current = null;

    private int depth = 0;

    public MatrixStack() {
        stack = new ArrayList<Matrix4>(32);
        current = MathPool.INSTANCE.obtainMatrix();
        // Starting from identity means the stack begins with no transform applied.
        Matrix4.setIdentity(current);
    }

    // builds a rotation matrix for an angle in radians around the given axis
    public static Matrix4 createRotation(double rotation,Quaternion axis)
    {
        Matrix4 mat = MathPool.INSTANCE.obtainMatrix();

        // Forms the unit quaternion for the rotation, with the vector part axis·sin(θ/2) and w =
        // cos(θ/2); axis must be unit length for a pure rotation. Example: θ = π/2 about (0,0,1)
        // gives q.z = w ≈ 0.7071, so m00 = 0, m01 = -1, m10 = 1, m11 = 0 and m22 = 1, which sends
        // the x axis onto y.
        Quaternion q = axis.scale(Math.sin(rotation/2));
        double w = Math.cos(rotation/2);

        mat.m00 = 1.0 - 2.0 * (q.y * q.y + q.z * q.z);
        mat.m01 = 2.0 * q.x * q.y - 2.0 * w * q.z;
        mat.m02 = 2.0 * w * q.y + 2.0 * q.x * q.z;

        mat.m10 = 2.0 * q.x * q.y + 2.0 * w * q.z;
        mat.m11 = 1.0 - 2.0 * (q.x * q.x + q.z * q.z);
        mat.m12 = -2.0 * w * q.x + 2.0 * q.y * q.z;

        mat.m20 = -2.0 * w * q.y + 2.0 * q.x * q.z;
        mat.m21 = 2.0 * w * q.x + 2.0 * q.y * q.z;
        mat.m22 = 1.0 - 2.0 * (q.x * q.x + q.y * q.y);

        mat.m33 = 1.0f;

        // Only the scaled quaternion is released here; the caller still owns axis.
        MathPool.INSTANCE.release(q);
        return mat;
    }

    public Matrix4 getCurrent() {
        return current;
    }

    // applies our current matrix to a vector
    public Quaternion transform(Quaternion q) {
        return current.transform(q);
    }

    public void rotate(double radians, Quaternion axis)
    {
        Quaternion norm = axis.normalized();
        Matrix4 rotmat = createRotation(radians,norm);

        Matrix4 tmp = current;
        // The product is a new matrix with the rotation on the left, so both the old current
        // matrix and rotmat can be released afterwards.
        current = rotmat.multiply(current);

        MathPool.INSTANCE.releaseMatrix(tmp);
        MathPool.INSTANCE.releaseMatrix(rotmat);
        MathPool.INSTANCE.release(norm);
    }

    /**
     * Same as rotate after converting degrees to radians, so 90 becomes π/2.
     */
    public void rotateDegrees(float deg, Quaternion axis)
    {
        Quaternion norm = axis.normalized();
        Matrix4 rotmat = createRotation(Math.toRadians(deg),norm);

        Matrix4 tmp = current;
        current = rotmat.multiply(current);

        MathPool.INSTANCE.releaseMatrix(tmp);
        MathPool.INSTANCE.releaseMatrix(rotmat);
        MathPool.INSTANCE.release(norm);
    }

    public void mapVectors(Quaternion in, Quaternion out)
    {
        Matrix4.transformInto(current, in, out);
    }

    public void push() {
        depth++;
        // The 33rd nested push throws, and depth has already been incremented by then.
        if (depth > 32) {
            throw new RuntimeException("matirx stack overflow");
        }
        stack.add(current);
        // The saved matrix goes onto the stack unchanged and work continues on a copy, so later
        // rotations cannot alter what pop restores.
        current = MathPool.INSTANCE.copyMatrix(current);
    }

    public void pop() {
        // A pop with nothing pushed is ignored.
        if (depth > 0) {
            depth--;
            MathPool.INSTANCE.releaseMatrix(current);
            current = stack.remove(depth);
        }
    }

    public void loadIdentity() {
        // Overwrites the working matrix in place; saved matrices are untouched.
        Matrix4.setIdentity(current);
    }

}
