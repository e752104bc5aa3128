package com.talvevio.app.fruitcut3d.resource;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Unpacks data.zip, which LoadingScene copies into the app's files folder, into files/data. Its
 * images then lie under imagePath, where the textures and the backgrounds are read.
 */
public class ResourceLoader {
    public static String imagePath;

    private static ResourceLoader instance;
    private static File filesDir;

    /**
     * Called once by the application, before any screen reads imagePath.
     */
    public static void init(Context context) {
        filesDir = context.getFilesDir();
        imagePath = new File(filesDir, "data/imgs").getAbsolutePath() + "/";
    }

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * Unpacks every entry of files/data.zip under files/data, replacing what is there. A missing
     * or broken zip is printed and leaves the folder as it was.
     */
    public void extract() {
        File dataDir = new File(filesDir, "data");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(filesDir, "data.zip")))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dataDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream stream = new FileOutputStream(out)) {
                    IOUtils.copy(zip, stream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
