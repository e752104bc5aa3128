package com.talvevio.app.fruitcut3d.render;

import android.content.res.Resources;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sets up the fixed-function GL state and the projection, and applies screen shake.
 */
public class GLPerspective2
{
    /**
     * Only read in init; changing it afterwards takes effect on the next init.
     */
    public static boolean debugGl = false;
    private FruitTextureAtlas game;
    private GL10 glContext;
    public GLDelegate glDelegate;
    public GL10 gl;
    private float shakeTime;
    private Random random;

    public GLPerspective2(FruitTextureAtlas fruitTextureAtlas)
    {
        this.gl = null;
        this.glDelegate = null;
        this.glContext = null;
        this.game = null;
        this.shakeTime = 0.0f;
        this.random = new Random();
        this.game = fruitTextureAtlas;
    }

    /**
     * Orthographic view centred on the origin: width 480 and height 800 give x from -240 to 240
     * and y from -400 to 400.
     */
    public void setupProjection(float f, float f2)
    {
        float f3 = -f / 2.0f;
        float f4 = f / 2.0f;
        float f5 = -f2 / 2.0f;
        float f6 = f2 / 2.0f;
        // GL_PROJECTION, then GL_MODELVIEW below, so later transforms start from identity.
        this.gl.glMatrixMode(5889);
        this.gl.glLoadIdentity();
        this.gl.glOrthof(f3, f4, f5, f6, -2000.0f, 210.0f);
        this.gl.glMatrixMode(5888);
        this.gl.glLoadIdentity();
    }

    public void setShakeTime(int i)
    {
        this.shakeTime = i;
    }

    /**
     * Must run before any method that uses gl, which stays null until this point.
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
        // Depth testing is off, so the depth function set below only matters where something
        // enables it again.
        this.gl.glDisable(2929);
        this.gl.glEnable(3042);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA expects colours already multiplied by alpha.
        this.gl.glBlendFunc(1, 771);
        this.gl.glDepthFunc(515);
        this.gl.glShadeModel(7425);
        this.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        this.gl.glHint(3152, 4354);
        this.gl.glEnable(3155);
        this.gl.glHint(3155, 4354);
        this.gl.glEnable(3553);
        // Vertex and texture coordinate arrays stay enabled for all later draws.
        this.gl.glEnableClientState(32884);
        this.gl.glEnableClientState(32888);
        // Receives the raw context, not the debug wrapper.
        this.game.regenerateTextures(gl10);
    }
    public void setViewport(GL10 gl10, int i, int j)
    {
        gl10.glViewport(0, 0, i, j);
    }
    public void bindFrame(TextureFrame textureFrame)
    {
        this.game.bindTexture(textureFrame, this.glContext);
    }
    public void applyShake(FruitGameScene fruitGameScene, GL10 gl10)
    {
        if (this.shakeTime > 0.0f)
        {
            // Clears the colour buffer, then offsets the current matrix by a random amount from -5
            // up to 5 on each axis.
            this.gl.glClear(16384);
            this.gl.glTranslatef((this.random.nextFloat() * 10.0f) - 5.0f, (this.random.nextFloat() * 10.0f) - 5.0f, 0.0f);
            // Counts down in the scene's frame seconds; shaking stops once this reaches zero or
            // below.
            this.shakeTime -= fruitGameScene.getDeltaSeconds();
        }
    }
    public boolean loadResources(Resources resources)
    {
        return this.game.preloadTextures(resources, this.gl);
    }

    public void loadTexture(int index)
    {
        this.game.bindTextureIndex(index, this.glContext);
    }
}
