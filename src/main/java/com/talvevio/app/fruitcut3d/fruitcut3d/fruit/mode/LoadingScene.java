/*
 * Shows a loading screen while data.zip is copied from the assets into app storage by a background
 * task. The screen has a background, a logo, a small icon and a cycling four-frame label. The
 * constructor lays out the sprites. It then either marks the data ready, when the copied file
 * already exists, or starts the copy task, whose completion sets dataReady and notifies the scene
 * listener. loadTextures must upload the textures on the GL thread before draw uses textureIds.
 * Each draw advances a nanoTime-based animation clock. Once dataReady is set and the activity's
 * loadTextures() returns true, draw reports the scene finished.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.AsyncTask;

import com.talvevio.app.fruitcut3d.ScreenSettings;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;
import com.talvevio.app.fruitcut3d.resource.ResourceLoader;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.io.IOUtils;

public class LoadingScene extends NestedScene {
    /**
     * Order matters. Indices 0 to 3 are the label frames (2 and 3 share one image), 4 is the icon
     * beside them, 5 the background and 6 the logo. The constructor and draw use these indices
     * directly.
     */
    private static TextureFrame[] spriteSpecs = new TextureFrame[]{new TextureFrame("loading/loading_0.png", 172.0f, 31.5f, 172.0f, 31.5f), new TextureFrame("loading/loading_1.png", 172.0f, 31.5f, 172.0f, 31.5f), new TextureFrame("loading/loading_2.png", 172.0f, 31.5f, 172.0f, 31.5f), new TextureFrame("loading/loading_2.png", 172.0f, 31.5f, 172.0f, 31.5f), new TextureFrame("loading/loading_c.png", 40.0f, 40.666668f, 40.333332f, 40.666668f), new TextureFrame("imgs_800_480/game_background.png", 1024.0f, 512.0f, 1024.0f, 512.0f), new TextureFrame("imgs_800_480/logo.png", 389.76f, 151.46666f, 389.76f, 151.46666f)};
    private boolean dataReady;
    private boolean resetTimer;
    private float spin = 0.0f;
    /**
     * Counts label frames as a float; draw rounds it and takes it modulo 4.
     */
    private float animFrame = 0.0f;
    /**
     * nanoTime stamp of the last animation step; it is rebased whenever resetTimer is set.
     */
    private long lastNanos = 0;
    private String[] assetNames;
    private int[] textureIds;
    private TexturedSprite[] spriteNodes;
    private HashMap<String, String> fileIndex = new HashMap<>();

    // Copies data.zip out of the assets in the background, then notifies the listener.
    private class DataExtractTask extends AsyncTask<Void, Void, Void> {
        final LoadingScene owner;

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground returns, unless the task was cancelled,
            // in which case AsyncTask calls onCancelled instead.
            owner.notifyLoaded();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... voids) {
            super.onProgressUpdate(voids);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A failed copy is printed and cancels the task: nothing is prepared and the scene
            // does not hand over.
            if (owner.extractDataZip(owner.activity)) {
                // Runs on the background thread, and only after the copy succeeded.
                owner.prepareData();
            } else {
                cancel(false);
            }
            return null;
        }

        private DataExtractTask(LoadingScene loadingScene) {
            owner = loadingScene;
        }
    }

    private void prepareData(){
        refreshCache();
    }
    /**
     * Lists the asset root and copies only an entry named exactly data.zip. Returns true even when
     * no such entry exists, and false only when listing or copying throws.
     */
    private boolean extractDataZip(Context context){
        try {
            this.assetNames = context.getResources().getAssets().list("");
            for (String str: this.assetNames){
                if (str.equals("data.zip")){
                    this.copyAssetToFiles(context,str);
                }
            }
            return true;
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
    }
    public void copyAssetToFiles(Context context,String fileName) throws IOException{
        Resources res = context.getResources();
        AssetManager assets = res.getAssets();
        File file = new File(context.getFilesDir(),fileName);
        // The output is opened before the try so the finally can close it. If assets.open throws,
        // the catch still deletes the file and rethrows.
        OutputStream mOutput = new FileOutputStream(file);
        try (InputStream mInput = assets.open(fileName)) {
            IOUtils.copy(mInput, mOutput);
        } catch (IOException e) {
            // A partial or empty copy would make later starts skip extraction.
            file.delete();
            throw e;
        } finally {
            mOutput.close();
        }
    }

    private void refreshCache(){
        ResourceLoader.getInstance().extract();
    }

    private void notifyLoaded(){
        this.dataReady = true;
        if (this.sceneListener != null) {
            this.sceneListener.onSceneFinished(this, this.childScene);
        }
    }

    /**
     * Walks a directory recursively and maps each file's lower-cased name without extension to its
     * absolute path. For example, img/A.png and sub/a.jpg both map to key "a", and whichever is
     * visited later wins. Returns false only when the start path is missing or is not a directory.
     */
    private boolean indexFiles(File file, HashMap<String, String> hashMap) {
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        for (File file2 : listFiles) {
            if (file2.isDirectory()) {
                indexFiles(file2, hashMap);
            } else if (file2.isFile()) {
                String stripExtension = stripExtension(file2);
                if (stripExtension != null) {
                    hashMap.put(stripExtension.toLowerCase(), file2.getAbsolutePath());
                }
            }
        }
        return true;
    }

    /**
     * Cuts at the last dot: "fruit.big.png" gives "fruit.big", "readme" is returned whole, and
     * ".nomedia" gives an empty string.
     */
    private String stripExtension(File file) {
        String name = file.getName();
        int lastIndexOf = name.lastIndexOf(".");
        return lastIndexOf != -1 ? name.substring(0, lastIndexOf) : name;
    }

    public LoadingScene(GameActivity gameActivity) {
        super(gameActivity, 78, gameActivity);
        this.activity = gameActivity;
        // One GL texture name per sprite spec, filled in by loadTextures.
        this.textureIds = new int[spriteSpecs.length];
        this.spriteNodes = new TexturedSprite[spriteSpecs.length];
        for (int i = 0; i < spriteSpecs.length; i++) {
            this.spriteNodes[i] = new TexturedSprite(spriteSpecs[i]);
        }
        this.spriteNodes[6].setPosition(0.0f, 40.0f);
        // Scales the background to the design height while keeping its aspect ratio, then widens
        // it to at least the design width. For example, a spec 1024 wide and 512 high at design
        // height 480 gives 960, which is kept when the design width is 800.
        float a = spriteSpecs[5].width * (ScreenSettings.designHeight / spriteSpecs[5].height);
        if (a < ScreenSettings.designWidth) {
            a = ScreenSettings.designWidth;
        }
        this.spriteNodes[5].width = a;
        this.spriteNodes[5].prepareDraw();
        this.spriteNodes[5].centerOffset();
        // Total width of icon plus label; with the 5-unit gap added, the row is centred on x = 0.
        float anchorX = this.spriteNodes[4].getWidth() + this.spriteNodes[0].getWidth();
        // Puts the icon's left edge at the row's left edge. For example, an icon 40 wide and a
        // label 172 wide give a row of 217, so the icon centre is at -108.5 + 20 = -88.5.
        this.spriteNodes[4].posX = (-(anchorX + 5.0f) / 2.0f) + (this.spriteNodes[4].getWidth() / 2.0f);
        // Right edge of the icon; the label frames start 5 units after it, at -63.5 in the example
        // above.
        float anchorX2 = (-(anchorX + 5.0f) / 2.0f) + this.spriteNodes[4].getWidth();
        for (int i2 = 0; i2 < 4; i2++) {
            this.spriteNodes[i2].setPosition(anchorX2 + 5.0f, 0.0f);
            this.spriteNodes[i2].setRelativeOffset(0.0f, -0.5f);
        }
        // Skip extraction when data.zip is already in the app's files directory.
        if (new File("/data/user/0/com.talvevio.app.fruitcut3d/files/data.zip").exists()) {
            this.dataReady = true;
        } else {
            new DataExtractTask(this).execute(new Void[0]);
        }
    }

    /**
     * Returns null when opening or decoding fails; failures are printed, not thrown.
     */
    private Bitmap loadBitmap(AssetManager assetManager, String str) {
        Bitmap bitmap = null;
        try {
            InputStream open = assetManager.open(str);
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(open, 8192));
            try {
                open.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Must run on the thread that owns the GL context. It generates one texture per spec and
     * uploads the matching asset bitmap with linear minification filtering. Each bitmap is
     * recycled once texImage2D has uploaded it.
     */
    public void loadTextures(GL10 gl10, Resources resources) {
        AssetManager assets = resources.getAssets();
        gl10.glEnable(GL10.GL_TEXTURE_2D);
        gl10.glGenTextures(spriteSpecs.length, this.textureIds, 0);
        for (int i = 0; i < spriteSpecs.length; i++) {
            Bitmap loadBitmap = loadBitmap(assets, spriteSpecs[i].fileName);
            gl10.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[i]);
            gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, loadBitmap, 0);
            loadBitmap.recycle();
        }
        // Reads and clears the pending GL error flag; the returned value is not checked.
        gl10.glGetError();
        this.animFrame = 0.0f;
        // Makes the next updateAnimation restart the clock, so time spent uploading textures does
        // not jump the animation ahead.
        this.resetTimer = true;
    }

    @Override
    public void draw(GLPerspective gLPerspective) {
        // Background and logo are drawn untransformed. The icon and label are drawn 80 units lower
        // inside a pushed matrix, so the shift does not leak into later drawing.
        updateAnimation();
        this.spriteNodes[5].drawTextured(gLPerspective.gl, this.textureIds[5]);
        this.spriteNodes[6].drawTextured(gLPerspective.gl, this.textureIds[6]);
        GL10 gL10 = gLPerspective.gl;
        gL10.glPushMatrix();
        gL10.glTranslatef(0.0f, -80.0f, 0.0f);
        this.spriteNodes[4].drawTextured(gLPerspective.gl, this.textureIds[4]);
        // Negative values are clamped to 0 before the modulo, because Java's % keeps the sign. For
        // example, animFrame 5.4 rounds to 5 and shows frame 1.
        int round = Math.round(this.animFrame);
        if (round < 0) {
            round = 0;
        }
        int i = round % 4;
        this.spriteNodes[i].drawTextured(gLPerspective.gl, this.textureIds[i]);
        gL10.glPopMatrix();
        // This check runs on every draw. It hands over only when the data is ready and the
        // activity reports its textures loaded.
        if (this.dataReady && activity.loadTextures()) {
            sceneListener.onSceneFinished(this, childScene);
        }
    }

    /**
     * The first call after a reset only records the time. Later calls scale the elapsed
     * nanoseconds so animFrame rises 0.15 and spin 15 per 50 ms. For example, one second gives 20
     * steps, which is 3 label frames.
     */
    public void updateAnimation() {
        if (this.resetTimer) {
            this.animFrame = 0.0f;
            this.spin = 0.0f;
            this.lastNanos = System.nanoTime();
            this.resetTimer = false;
            return;
        }
        long nanoTime = System.nanoTime() - this.lastNanos;
        this.animFrame += (((float) nanoTime) / 5.0E7f) * 0.15f;
        this.spin += (((float) nanoTime) / 5.0E7f) * 15.0f;
        // Advancing by the measured delta instead of reading nanoTime again keeps lastNanos equal
        // to the instant this step measured.
        this.lastNanos += nanoTime;
    }
}
