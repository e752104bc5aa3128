package com.talvevio.app.fruitcut3d.fruitcut3d.fruit;

import com.talvevio.app.fruitcut3d.fruitcut3d.digits.Mesh;
import com.talvevio.app.fruitcut3d.graphics.sprite.Entity;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

/**
 * Score box drawn in its own translated and scaled frame. All child positions are relative to the
 * panel's posX/posY.
 */
public class ScorePanel extends Entity
{
    protected TexturedQuad backdrop = null;

    protected Mesh scoreText = null;

    private TexturedQuad newBestBadge = null;
    private float badgeX = 112;
    private float badgeY = 52;

    private float originX = 145;
    private float originY = 54;

    private TexturedQuad scoresLabel;
    private TexturedQuad stageLabel;

    public ScorePanel(FruitTextureAtlas spriteSheet)
    {
        backdrop = new TexturedQuad(spriteSheet, 124);
        backdrop.setPosition(0, 0);
        backdrop.setRelativeOffset(0, 0);

        scoreText = new Mesh(spriteSheet.getFrame(137), -1.5f, 12);
        scoreText.setPosition(originX - 28, originY + 5);
        scoreText.setAnchor(0, -0.5f);
        scoreText.scale = 0.85f;

        scoresLabel = new TexturedQuad(spriteSheet, 147);
        scoresLabel.setPosition(originX + 27, originY + 38);
        scoresLabel.setRelativeOffset(-1, -0.5f);

        stageLabel = new TexturedQuad(spriteSheet, 150);
        stageLabel.setPosition(originX + 27, originY + 38);
        stageLabel.setRelativeOffset(-1, -0.5f);

        newBestBadge = new TexturedQuad(spriteSheet, 135);
        newBestBadge.setPosition(badgeX, badgeY);
        newBestBadge.setRelativeOffset(0, -0.5f);
    }

    /**
     * Moves the digits left as the value gains digits, so the number grows leftward, and moves the
     * new-best badge to follow. For example, 250 puts the text at x = 145 - 28 - 18 = 99.
     */
    public void setScore(int value)
    {
        scoreText.setValue(value);

        if (value > 9 && value <= 99)
        {
            scoreText.setPosition(originX - 28 - 8, originY + 5);
            // The badge position reads the mesh's anchor X after the new value has been set above.
            newBestBadge.setPosition(badgeX + scoreText.getWidth(), badgeY);
        }
        else if (value > 99 && value <= 999)
        {
            scoreText.setPosition(originX - 28 - 18, originY + 5);
            newBestBadge.setPosition(badgeX - 16 + scoreText.getWidth(), badgeY);
        }
        else if (value > 999 && value <= 9999)
        {
            scoreText.setPosition(originX - 28 - 28, originY + 5);
            newBestBadge.setPosition(badgeX - 26 + scoreText.getWidth(), badgeY);
        }
        else
        {
            // Covers 0 to 9, negatives and anything above 9999. All of these get the single-digit
            // layout.
            scoreText.setPosition(originX - 28 + 9, originY + 5);
            newBestBadge.setPosition(badgeX + 23 + scoreText.getWidth(), badgeY);
        }
    }

    public void draw(GLPerspective graphics, boolean newBest, int mode)
    {
        GL10 gl = graphics.gl;
        // Push/pop keeps this panel's translate and scale from leaking into later draws.
        gl.glPushMatrix();

        gl.glTranslatef(posX, posY, 0);
        if (scale != 1)
        {
            gl.glScalef(scale, scale, scale);
        }

        // Backdrop goes first so the label, digits and badge paint on top of it.
        backdrop.draw(graphics);

        // Both labels share one position. Only one is drawn, chosen by mode.
        if (mode == 79)
            stageLabel.draw(graphics);
        else
            scoresLabel.draw(graphics);


        scoreText.draw(graphics);

        if (newBest)
        {
            newBestBadge.draw(graphics);
        }
        gl.glPopMatrix();
    }
}
