/*
 * A strip of tiles for one slice that tracks which fruit types it still expects to be cut.
 * initSlice loads up to five ids, shows a frame for each and tallies the ids by type. markCut then
 * counts each cut against those tallies, and resetCounts restores them from the saved ids. isFull
 * and isComplete report untouched and fully cut states.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.TileStrip;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import javax.microedition.khronos.opengles.GL10;

public class FruitSlice extends TileStrip {
    public int sliceIndex;
    private int totalCount;
    private int remaining;
    private int missedCount;
    public float raiseY = 0.0f;
    public int[] indices = null;
    /**
     * typeCounts holds ids 0 to 9, and originalIds holds at most five ids, so count in initSlice
     * must be 5 or less and no larger than slices.
     */
    private int[] typeCounts;
    private int[] originalIds;

    public FruitSlice(TextureFrame frame, float scale, int slices) {
        super(frame, scale, slices);
        this.indices = new int[slices];
        this.typeCounts = new int[10];
        this.originalIds = new int[5];
    }

    @Override
    public void draw(GLPerspective gp) {
        GL10 gl = gp.gl;
        gp.bindFrame(this.frame);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, this.posZ);
        if (this.scale != 1.0f) {
            gl.glScalef(this.scale, this.scale, this.scale);
        }
        gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        gl.glPopMatrix();
    }

    public void initSlice(int[] fruits, int startIndex, int count, int sliceIdx) {
        this.sliceIndex = sliceIdx;
        System.arraycopy(fruits, startIndex, this.originalIds, 0, count);
        this.totalCount = count;
        this.remaining = count;
        this.missedCount = 0;
        for (int i = 0; i < this.typeCounts.length; i++) {
            this.typeCounts[i] = 0;
        }
        for (int i = 0; i < count; i++) {
            int value = fruits[i + startIndex];
            // Each id is shown with the frame that SHUFFLE_ORDER_A maps it to, while the tally is
            // kept by raw id.
            this.indices[i] = FruitConfig.SHUFFLE_ORDER_A[value];
            this.typeCounts[value] = this.typeCounts[value] + 1;
        }
        setFrameIndices(this.indices, 0, count);
        setRelativeOffset(this.pivotX, this.pivotY);
    }

    /**
     * Returns false when the type has no cuts left. Its count then goes negative and stays there
     * until resetCounts. For ids [2, 2, 5], two cuts of 2 succeed, leaving remaining 1. A third
     * cut of 2 makes the count -1 and missed 1, so isComplete is false.
     */
    public boolean markCut(int type) {
        boolean success;
        this.typeCounts[type] = this.typeCounts[type] - 1;
        if (this.typeCounts[type] < 0) {
            this.missedCount++;
            success = false;
        } else {
            this.remaining--;
            success = true;
        }
        return success;
    }

    public int[] getOriginalIds() {
        return this.originalIds;
    }

    /**
     * Does nothing unless a cut or a miss happened since the last reset; otherwise rebuilds the
     * tallies from originalIds.
     */
    public void resetCounts() {
        if (this.missedCount > 0 || this.remaining < this.totalCount) {
            for (int i = 0; i < this.typeCounts.length; i++) {
                this.typeCounts[i] = 0;
            }
            for (int i = 0; i < this.totalCount; i++) {
                int value = this.originalIds[i];
                this.typeCounts[value] = this.typeCounts[value] + 1;
            }
            this.remaining = this.totalCount;
            this.missedCount = 0;
        }
    }

    /**
     * Same as draw, except the strip is lifted by raiseY on Y.
     */
    public void renderRaised(GLPerspective gp) {
        GL10 gl = gp.gl;
        gp.bindFrame(this.frame);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY + this.raiseY, this.posZ);
        if (this.scale != 1.0f) {
            gl.glScalef(this.scale, this.scale, this.scale);
        }
        gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        gl.glPopMatrix();
    }

    public boolean isFull() {
        return this.remaining == this.totalCount && this.missedCount == 0;
    }

    public int getTotal() {
        return this.totalCount;
    }

    public boolean isComplete() {
        return this.remaining == 0 && this.missedCount == 0;
    }
}
