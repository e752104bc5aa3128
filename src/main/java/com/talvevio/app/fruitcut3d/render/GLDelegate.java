/*
 * Wraps a GL10 and passes every call straight through to it, while counting how deep the matrix
 * stack has gone. glPushMatrix and glPopMatrix are the only methods that do more than forward:
 * each adjusts matrixDepth after the wrapped call returns. GLPerspective2 puts this wrapper in
 * place of the raw context when its debugGl flag is set at init time, so rendering code calls it
 * without knowing it is there. When pushes and pops match over a frame, the count ends where it
 * began.
 */
package com.talvevio.app.fruitcut3d.render;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the whole GL10 interface so it can stand in anywhere a GL10 is expected.
 */
public class GLDelegate implements GL10
{
    /**
     * The real context; every call, including those that return values, ends up here.
     */
    private GL10 delegate;
    /**
     * Net count of pushes minus pops since construction. It is one counter for all matrix modes,
     * because glMatrixMode is forwarded without being tracked. It is public, so callers can read
     * it or reset it between frames.
     */
    public int matrixDepth;

    /**
     * Package-private, so only classes in this package, such as GLPerspective2, can create the
     * wrapper; the count starts at zero.
     */
    GLDelegate(GL10 gl10)
    {
        this.matrixDepth = 0;
        this.delegate = gl10;
    }

    /**
     * Texture-unit selection and the state calls below are forwarded unchanged, with no
     * bookkeeping.
     */
    public void glActiveTexture(int i)
    {
        this.delegate.glActiveTexture(i);
    }

    public void glAlphaFunc(int i, float f)
    {
        this.delegate.glAlphaFunc(i, f);
    }

    /**
     * Methods ending in x take OpenGL ES fixed-point (16.16) arguments and are forwarded as raw
     * ints with no conversion.
     */
    public void glAlphaFuncx(int i, int i2)
    {
        this.delegate.glAlphaFuncx(i, i2);
    }

    public void glBindTexture(int i, int i2)
    {
        this.delegate.glBindTexture(i, i2);
    }

    public void glBlendFunc(int i, int i2)
    {
        this.delegate.glBlendFunc(i, i2);
    }

    /**
     * The mask is passed through as given; GLPerspective2.applyShake clears only the colour buffer
     * through this path.
     */
    public void glClear(int i)
    {
        this.delegate.glClear(i);
    }

    public void glClearColor(float f, float f2, float f3, float f4)
    {
        this.delegate.glClearColor(f, f2, f3, f4);
    }

    public void glClearColorx(int i, int i2, int i3, int i4)
    {
        this.delegate.glClearColorx(i, i2, i3, i4);
    }

    public void glClearDepthf(float f)
    {
        this.delegate.glClearDepthf(f);
    }

    public void glClearDepthx(int i)
    {
        this.delegate.glClearDepthx(i);
    }

    public void glClearStencil(int i)
    {
        this.delegate.glClearStencil(i);
    }

    public void glClientActiveTexture(int i)
    {
        this.delegate.glClientActiveTexture(i);
    }

    public void glColor4f(float f, float f2, float f3, float f4)
    {
        this.delegate.glColor4f(f, f2, f3, f4);
    }

    public void glColor4x(int i, int i2, int i3, int i4)
    {
        this.delegate.glColor4x(i, i2, i3, i4);
    }

    public void glColorMask(boolean z, boolean z2, boolean z3, boolean z4)
    {
        this.delegate.glColorMask(z, z2, z3, z4);
    }

    /**
     * Pointer setup passes the Buffer itself, and GL reads it when the draw calls run, so the
     * buffer must stay unchanged until the draw calls that use it have run.
     */
    public void glColorPointer(int i, int i2, int i3, Buffer buffer)
    {
        this.delegate.glColorPointer(i, i2, i3, buffer);
    }

    /**
     * The long texture-upload signatures are forwarded argument by argument in the same order.
     */
    public void glCompressedTexImage2D(int i, int i2, int i3, int i4, int i5, int i6, int i7, Buffer buffer)
    {
        this.delegate.glCompressedTexImage2D(i, i2, i3, i4, i5, i6, i7, buffer);
    }

    public void glCompressedTexSubImage2D(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, Buffer buffer)
    {
        this.delegate.glCompressedTexSubImage2D(i, i2, i3, i4, i5, i6, i7, i8, buffer);
    }

    public void glCopyTexImage2D(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8)
    {
        this.delegate.glCopyTexImage2D(i, i2, i3, i4, i5, i6, i7, i8);
    }

    public void glCopyTexSubImage2D(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8)
    {
        this.delegate.glCopyTexSubImage2D(i, i2, i3, i4, i5, i6, i7, i8);
    }

    public void glCullFace(int i)
    {
        this.delegate.glCullFace(i);
    }

    /**
     * The Buffer form of texture deletion; the array-and-offset overload below behaves the same
     * but reads ids from the array starting at the offset.
     */
    public void glDeleteTextures(int i, IntBuffer intBuffer)
    {
        this.delegate.glDeleteTextures(i, intBuffer);
    }

    /**
     * Array overloads keep their offset argument, so callers index into shared arrays without
     * copying.
     */
    public void glDeleteTextures(int i, int[] is, int i2)
    {
        this.delegate.glDeleteTextures(i, is, i2);
    }

    public void glDepthFunc(int i)
    {
        this.delegate.glDepthFunc(i);
    }

    public void glDepthMask(boolean z)
    {
        this.delegate.glDepthMask(z);
    }

    public void glDepthRangef(float f, float f2)
    {
        this.delegate.glDepthRangef(f, f2);
    }

    public void glDepthRangex(int i, int i2)
    {
        this.delegate.glDepthRangex(i, i2);
    }

    public void glDisable(int i)
    {
        this.delegate.glDisable(i);
    }

    public void glDisableClientState(int i)
    {
        this.delegate.glDisableClientState(i);
    }

    /**
     * Draw calls are forwarded without counting; only matrix pushes and pops are tracked.
     */
    public void glDrawArrays(int i, int i2, int i3)
    {
        this.delegate.glDrawArrays(i, i2, i3);
    }

    /**
     * The Buffer here holds the element indices, passed on untouched.
     */
    public void glDrawElements(int i, int i2, int i3, Buffer buffer)
    {
        this.delegate.glDrawElements(i, i2, i3, buffer);
    }

    public void glEnable(int i)
    {
        this.delegate.glEnable(i);
    }

    public void glEnableClientState(int i)
    {
        this.delegate.glEnableClientState(i);
    }

    /**
     * glFinish blocks until the wrapped context has finished all queued work, so this method
     * blocks for the same time.
     */
    public void glFinish()
    {
        this.delegate.glFinish();
    }

    public void glFlush()
    {
        this.delegate.glFlush();
    }

    public void glFogf(int i, float f)
    {
        this.delegate.glFogf(i, f);
    }

    public void glFogfv(int i, FloatBuffer floatBuffer)
    {
        this.delegate.glFogfv(i, floatBuffer);
    }

    public void glFogfv(int i, float[] fs, int i2)
    {
        this.delegate.glFogfv(i, fs, i2);
    }

    public void glFogx(int i, int i2)
    {
        this.delegate.glFogx(i, i2);
    }

    public void glFogxv(int i, IntBuffer intBuffer)
    {
        this.delegate.glFogxv(i, intBuffer);
    }

    public void glFogxv(int i, int[] is, int i2)
    {
        this.delegate.glFogxv(i, is, i2);
    }

    public void glFrontFace(int i)
    {
        this.delegate.glFrontFace(i);
    }

    public void glFrustumf(float f, float f2, float f3, float f4, float f5, float f6)
    {
        this.delegate.glFrustumf(f, f2, f3, f4, f5, f6);
    }

    public void glFrustumx(int i, int i2, int i3, int i4, int i5, int i6)
    {
        this.delegate.glFrustumx(i, i2, i3, i4, i5, i6);
    }

    /**
     * Generated texture names are written by the wrapped context straight into the caller's
     * buffer.
     */
    public void glGenTextures(int i, IntBuffer intBuffer)
    {
        this.delegate.glGenTextures(i, intBuffer);
    }

    public void glGenTextures(int i, int[] is, int i2)
    {
        this.delegate.glGenTextures(i, is, i2);
    }

    /**
     * Returns the wrapped context's error code; reading it through here consumes the error flag
     * just as a direct call would.
     */
    public int glGetError()
    {
        return this.delegate.glGetError();
    }

    public void glGetIntegerv(int i, IntBuffer intBuffer)
    {
        this.delegate.glGetIntegerv(i, intBuffer);
    }

    public void glGetIntegerv(int i, int[] is, int i2)
    {
        this.delegate.glGetIntegerv(i, is, i2);
    }

    /**
     * Returns whatever string the wrapped context gives, without caching.
     */
    public String glGetString(int i)
    {
        return this.delegate.glGetString(i);
    }

    public void glHint(int i, int i2)
    {
        this.delegate.glHint(i, i2);
    }

    public void glLightModelf(int i, float f)
    {
        this.delegate.glLightModelf(i, f);
    }

    public void glLightModelfv(int i, FloatBuffer floatBuffer)
    {
        this.delegate.glLightModelfv(i, floatBuffer);
    }

    public void glLightModelfv(int i, float[] fs, int i2)
    {
        this.delegate.glLightModelfv(i, fs, i2);
    }

    public void glLightModelx(int i, int i2)
    {
        this.delegate.glLightModelx(i, i2);
    }

    public void glLightModelxv(int i, IntBuffer intBuffer)
    {
        this.delegate.glLightModelxv(i, intBuffer);
    }

    public void glLightModelxv(int i, int[] is, int i2)
    {
        this.delegate.glLightModelxv(i, is, i2);
    }

    public void glLightf(int i, int i2, float f)
    {
        this.delegate.glLightf(i, i2, f);
    }

    public void glLightfv(int i, int i2, FloatBuffer floatBuffer)
    {
        this.delegate.glLightfv(i, i2, floatBuffer);
    }

    public void glLightfv(int i, int i2, float[] fs, int i3)
    {
        this.delegate.glLightfv(i, i2, fs, i3);
    }

    public void glLightx(int i, int i2, int i3)
    {
        this.delegate.glLightx(i, i2, i3);
    }

    public void glLightxv(int i, int i2, IntBuffer intBuffer)
    {
        this.delegate.glLightxv(i, i2, intBuffer);
    }

    public void glLightxv(int i, int i2, int[] is, int i3)
    {
        this.delegate.glLightxv(i, i2, is, i3);
    }

    public void glLineWidth(float f)
    {
        this.delegate.glLineWidth(f);
    }

    public void glLineWidthx(int i)
    {
        this.delegate.glLineWidthx(i);
    }

    /**
     * Loading the identity or a matrix replaces the top of the stack without changing its depth,
     * so matrixDepth is left alone.
     */
    public void glLoadIdentity()
    {
        this.delegate.glLoadIdentity();
    }

    public void glLoadMatrixf(FloatBuffer floatBuffer)
    {
        this.delegate.glLoadMatrixf(floatBuffer);
    }

    public void glLoadMatrixf(float[] fs, int i)
    {
        this.delegate.glLoadMatrixf(fs, i);
    }

    public void glLoadMatrixx(IntBuffer intBuffer)
    {
        this.delegate.glLoadMatrixx(intBuffer);
    }

    public void glLoadMatrixx(int[] is, int i)
    {
        this.delegate.glLoadMatrixx(is, i);
    }

    public void glLogicOp(int i)
    {
        this.delegate.glLogicOp(i);
    }

    public void glMaterialf(int i, int i2, float f)
    {
        this.delegate.glMaterialf(i, i2, f);
    }

    public void glMaterialfv(int i, int i2, FloatBuffer floatBuffer)
    {
        this.delegate.glMaterialfv(i, i2, floatBuffer);
    }

    public void glMaterialfv(int i, int i2, float[] fs, int i3)
    {
        this.delegate.glMaterialfv(i, i2, fs, i3);
    }

    public void glMaterialx(int i, int i2, int i3)
    {
        this.delegate.glMaterialx(i, i2, i3);
    }

    public void glMaterialxv(int i, int i2, IntBuffer intBuffer)
    {
        this.delegate.glMaterialxv(i, i2, intBuffer);
    }

    public void glMaterialxv(int i, int i2, int[] is, int i3)
    {
        this.delegate.glMaterialxv(i, i2, is, i3);
    }

    /**
     * Switching matrix mode is not recorded, which is why matrixDepth mixes pushes and pops from
     * every mode.
     */
    public void glMatrixMode(int i)
    {
        this.delegate.glMatrixMode(i);
    }

    public void glMultMatrixf(FloatBuffer floatBuffer)
    {
        this.delegate.glMultMatrixf(floatBuffer);
    }

    public void glMultMatrixf(float[] fs, int i)
    {
        this.delegate.glMultMatrixf(fs, i);
    }

    public void glMultMatrixx(IntBuffer intBuffer)
    {
        this.delegate.glMultMatrixx(intBuffer);
    }

    public void glMultMatrixx(int[] is, int i)
    {
        this.delegate.glMultMatrixx(is, i);
    }

    public void glMultiTexCoord4f(int i, float f, float f2, float f3, float f4)
    {
        this.delegate.glMultiTexCoord4f(i, f, f2, f3, f4);
    }

    public void glMultiTexCoord4x(int i, int i2, int i3, int i4, int i5)
    {
        this.delegate.glMultiTexCoord4x(i, i2, i3, i4, i5);
    }

    public void glNormal3f(float f, float f2, float f3)
    {
        this.delegate.glNormal3f(f, f2, f3);
    }

    public void glNormal3x(int i, int i2, int i3)
    {
        this.delegate.glNormal3x(i, i2, i3);
    }

    public void glNormalPointer(int i, int i2, Buffer buffer)
    {
        this.delegate.glNormalPointer(i, i2, buffer);
    }

    public void glOrthof(float f, float f2, float f3, float f4, float f5, float f6)
    {
        this.delegate.glOrthof(f, f2, f3, f4, f5, f6);
    }

    public void glOrthox(int i, int i2, int i3, int i4, int i5, int i6)
    {
        this.delegate.glOrthox(i, i2, i3, i4, i5, i6);
    }


    public void glPixelStorei(int i, int i2)
    {
        this.delegate.glPixelStorei(i, i2);
    }

    public void glPointSize(float f)
    {
        this.delegate.glPointSize(f);
    }

    public void glPointSizex(int i)
    {
        this.delegate.glPointSizex(i);
    }

    public void glPolygonOffset(float f, float f2)
    {
        this.delegate.glPolygonOffset(f, f2);
    }

    public void glPolygonOffsetx(int i, int i2)
    {
        this.delegate.glPolygonOffsetx(i, i2);
    }

    /**
     * The count drops after the real pop, so if the wrapped call throws, matrixDepth stays as it
     * was.
     */
    public void glPopMatrix()
    {
        this.delegate.glPopMatrix();
        this.matrixDepth--;
    }

    /**
     * Adds one after the real push; a frame with matching push and pop calls leaves the count
     * unchanged.
     */
    public void glPushMatrix()
    {
        this.delegate.glPushMatrix();
        this.matrixDepth++;
    }

    public void glReadPixels(int i, int i2, int i3, int i4, int i5, int i6, Buffer buffer)
    {
        this.delegate.glReadPixels(i, i2, i3, i4, i5, i6, buffer);
    }

    /**
     * Angle is in degrees, as GL expects; SpriteGroup.drawSprite passes its rotation about the z
     * axis.
     */
    public void glRotatef(float angle, float x, float y, float z)
    {
        this.delegate.glRotatef(angle, x, y, z);
    }

    public void glRotatex(int i, int i2, int i3, int i4)
    {
        this.delegate.glRotatex(i, i2, i3, i4);
    }

    public void glSampleCoverage(float f, boolean z)
    {
        this.delegate.glSampleCoverage(f, z);
    }

    public void glSampleCoveragex(int i, boolean z)
    {
        this.delegate.glSampleCoveragex(i, z);
    }

    /**
     * Scaling changes the current matrix but not the stack depth.
     */
    public void glScalef(float x, float y, float z)
    {
        this.delegate.glScalef(x, y, z);
    }

    public void glScalex(int i, int i2, int i3)
    {
        this.delegate.glScalex(i, i2, i3);
    }

    public void glScissor(int i, int i2, int i3, int i4)
    {
        this.delegate.glScissor(i, i2, i3, i4);
    }

    public void glShadeModel(int i)
    {
        this.delegate.glShadeModel(i);
    }

    public void glStencilFunc(int i, int i2, int i3)
    {
        this.delegate.glStencilFunc(i, i2, i3);
    }

    public void glStencilMask(int i)
    {
        this.delegate.glStencilMask(i);
    }

    public void glStencilOp(int i, int i2, int i3)
    {
        this.delegate.glStencilOp(i, i2, i3);
    }

    public void glTexCoordPointer(int i, int i2, int i3, Buffer buffer)
    {
        this.delegate.glTexCoordPointer(i, i2, i3, buffer);
    }

    public void glTexEnvf(int i, int i2, float f)
    {
        this.delegate.glTexEnvf(i, i2, f);
    }

    public void glTexEnvfv(int i, int i2, FloatBuffer floatBuffer)
    {
        this.delegate.glTexEnvfv(i, i2, floatBuffer);
    }

    public void glTexEnvfv(int i, int i2, float[] fs, int i3)
    {
        this.delegate.glTexEnvfv(i, i2, fs, i3);
    }

    public void glTexEnvx(int i, int i2, int i3)
    {
        this.delegate.glTexEnvx(i, i2, i3);
    }

    public void glTexEnvxv(int i, int i2, IntBuffer intBuffer)
    {
        this.delegate.glTexEnvxv(i, i2, intBuffer);
    }

    public void glTexEnvxv(int i, int i2, int[] is, int i3)
    {
        this.delegate.glTexEnvxv(i, i2, is, i3);
    }

    public void glTexImage2D(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, Buffer buffer)
    {
        this.delegate.glTexImage2D(i, i2, i3, i4, i5, i6, i7, i8, buffer);
    }

    public void glTexParameterf(int i, int i2, float f)
    {
        this.delegate.glTexParameterf(i, i2, f);
    }

    public void glTexParameterx(int i, int i2, int i3)
    {
        this.delegate.glTexParameterx(i, i2, i3);
    }

    public void glTexSubImage2D(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, Buffer buffer)
    {
        this.delegate.glTexSubImage2D(i, i2, i3, i4, i5, i6, i7, i8, buffer);
    }

    /**
     * Translations, such as the random shake offset, go through here without touching matrixDepth.
     */
    public void glTranslatef(float x, float y, float z)
    {
        this.delegate.glTranslatef(x, y, z);
    }

    public void glTranslatex(int i, int i2, int i3)
    {
        this.delegate.glTranslatex(i, i2, i3);
    }

    /**
     * Vertex arrays take effect only while GL_VERTEX_ARRAY is enabled, which GLPerspective2.init
     * turns on.
     */
    public void glVertexPointer(int i, int i2, int i3, Buffer buffer)
    {
        this.delegate.glVertexPointer(i, i2, i3, buffer);
    }

    /**
     * The viewport is outside the matrix stacks, so it does not affect the count.
     */
    public void glViewport(int i, int i2, int i3, int i4)
    {
        this.delegate.glViewport(i, i2, i3, i4);
    }
}
