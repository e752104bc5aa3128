/*
 * Sets up the OpenGL ES context for 2D drawing and gives the renderer one place to reach GL and
 * the texture atlas. init has to run first: it picks either the raw context or a counting
 * GLDelegate for the public gl field, sets blending and client state, and rebuilds atlas textures.
 * setupProjection, applyShake and loadResources then draw through gl, while bindFrame and
 * loadTexture always use the raw context. Screen shake is a countdown set by setShakeTime, which
 * applyShake runs down once per call.
 */
package com.talvevio.app.fruitcut3d.render;

import android.content.res.Resources;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLPerspective2
{
    /**
     * Read only inside init, so changing it later has no effect until init runs again.
     */
    public static boolean debugGl = false;
    private FruitTextureAtlas atlas;
    /**
     * The raw context passed to init; texture binding always uses this, even when gl is the
     * wrapper.
     */
    private GL10 glContext;
    public GLDelegate glDelegate;
    /**
     * Null until init runs, so calls that use it before then throw NullPointerException.
     */
    public GL10 gl;
    private float shakeTime;
    private Random random;

    public GLPerspective2(FruitTextureAtlas fruitTextureAtlas)
    {
        this.gl = null;
        this.glDelegate = null;
        this.glContext = null;
        this.atlas = null;
        this.shakeTime = 0.0f;
        this.random = new Random();
        this.atlas = fruitTextureAtlas;
    }

    /**
     * Builds an orthographic projection centred on the origin, so width 800 and height 480 give x
     * from -400 to 400 and y from -240 to 240. The near and far planes of -2000 and 210 are passed
     * as they are. It finishes in modelview mode with an identity matrix, which is the mode later
     * drawing expects.
     */
    public void setupProjection(float width, float height)
    {
        float left = -width / 2.0f;
        float right = width / 2.0f;
        float bottom = -height / 2.0f;
        float top = height / 2.0f;
        this.gl.glMatrixMode(GL10.GL_PROJECTION);
        this.gl.glLoadIdentity();
        this.gl.glOrthof(left, right, bottom, top, -2000.0f, 210.0f);
        this.gl.glMatrixMode(GL10.GL_MODELVIEW);
        this.gl.glLoadIdentity();
    }

    /**
     * The int is widened to float; applyShake does nothing while the value is zero or negative.
     */
    public void setShakeTime(int shakeTime)
    {
        this.shakeTime = shakeTime;
    }

    /**
     * Depth testing is off, so overlap is decided by draw order. Blending uses GL_ONE for the
     * source factor, the usual factor for premultiplied-alpha textures. Vertex and
     * texture-coordinate arrays are enabled here once for all later draws. The textures are
     * rebuilt from the raw gl10 rather than from the wrapper.
     */
    public void init(GL10 gl10, float width, float height)
    {
        this.glContext = gl10;
        if (debugGl)
        {
            this.glDelegate = new GLDelegate(this.glContext);
            this.gl = this.glDelegate;
        }
        else
        {
            this.gl = this.glContext;
        }
        this.gl.glClearDepthf(1.0f);
        this.gl.glDisable(GL10.GL_DEPTH_TEST);
        this.gl.glEnable(GL10.GL_BLEND);
        this.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this.gl.glDepthFunc(GL10.GL_LEQUAL);
        this.gl.glShadeModel(GL10.GL_SMOOTH);
        this.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        this.gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        this.gl.glEnable(GL10.GL_POLYGON_SMOOTH_HINT);
        this.gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        this.gl.glEnable(GL10.GL_TEXTURE_2D);
        this.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        this.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        this.atlas.regenerateTextures(gl10);
    }
    public void setViewport(GL10 gl10, int width, int height)
    {
        gl10.glViewport(0, 0, width, height);
    }
    /**
     * Binds through the raw context, so these binds bypass the debug wrapper.
     */
    public void bindFrame(TextureFrame textureFrame)
    {
        this.atlas.bindTexture(textureFrame, this.glContext);
    }
    /**
     * While shake time remains, clears the colour buffer and shifts the modelview matrix by a
     * random offset between -5 and 5 on x and y. For example, random values 0.8 and 0.1 give a
     * shift of (3, -4). The shift stays in the matrix until something reloads or pops it.
     */
    public void applyShake(FruitGameScene fruitGameScene, GL10 gl10)
    {
        if (this.shakeTime > 0.0f)
        {
            this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            this.gl.glTranslatef((this.random.nextFloat() * 10.0f) - 5.0f, (this.random.nextFloat() * 10.0f) - 5.0f, 0.0f);
            // Counts down in the scene's frame steps; shaking stops once this reaches zero or
            // below.
            this.shakeTime -= fruitGameScene.getDeltaSteps();
        }
    }
    /**
     * Returns the atlas result, which tells the caller whether preloading succeeded; it uses gl,
     * so init must run first.
     */
    public boolean loadResources(Resources resources)
    {
        return this.atlas.preloadTextures(resources, this.gl);
    }

    public void loadTexture(int index)
    {
        this.atlas.bindTextureIndex(index, this.glContext);
    }
}
