/*
 * Checks that TexturedQuad places its corners and picks texture coordinates the way its draw reads
 * them, by inspecting the vertex and texture-coordinate buffers directly.
 */
package com.talvevio.app.fruitcut3d.graphics.sprite;

import static org.junit.Assert.assertEquals;

import com.talvevio.app.fruitcut3d.event.TextureFrame;

import org.junit.Test;

public class TexturedQuadTest {

    @Test
    public void relativeOffsetOfMinusHalfCentresTheQuadOnItsPosition() {
        TexturedQuad quad = new TexturedQuad(new TextureFrame("a.png", 100, 60, 128, 64));
        quad.setPosition(10, 20);
        quad.setRelativeOffset(-0.5f, -0.5f);
        quad.prepareDraw();
        // Corners 0 (top-left) and 2 (bottom-right), placed as draw places them.
        float left = quad.posX + quad.offsetX + quad.vertexFloats.get(0);
        float top = quad.posY + quad.offsetY + quad.vertexFloats.get(1);
        float right = quad.posX + quad.offsetX + quad.vertexFloats.get(6);
        float bottom = quad.posY + quad.offsetY + quad.vertexFloats.get(7);
        // The 100 x 60 frame is centred on (10, 20): x runs from 10 - 50 to 10 + 50, and y from 20
        // + 30 down to 20 - 30, so top is the larger y.
        assertEquals(-40, left, 1e-4);
        assertEquals(60, right, 1e-4);
        assertEquals(50, top, 1e-4);
        assertEquals(-10, bottom, 1e-4);
    }

    @Test
    public void gridCellTakesThatCellsTextureCoordinates() {
        // 10 cells of 20 x 20 in a 256 x 32 bitmap.
        TexturedQuad quad = new TexturedQuad(new TextureFrame("n.png", 200, 20, 256, 32, 1, 10), 3);
        assertEquals(20, quad.getWidth(), 1e-4);
        // Cell 3 starts 3 * 20 = 60 pixels in and ends at 80, in a 256-wide bitmap; v runs from 0
        // to 20 of 32.
        assertEquals(60 / 256f, quad.texCoordFloats.get(0), 1e-6);
        assertEquals(0, quad.texCoordFloats.get(1), 1e-6);
        assertEquals(80 / 256f, quad.texCoordFloats.get(4), 1e-6);
        assertEquals(20 / 32f, quad.texCoordFloats.get(5), 1e-6);
    }
}
