package com.zennoria.ugirls.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * desc ：SD卡文件工具
 */
public class FileUtil {

    /**
     * The app's folder on external storage, ending with "/".
     */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ugirls/";
    }

    /**
     * Folder for saved pictures (inside getSDPATH()), ending with "/".
     */
    public static String getSDPhoto() {
        return getSDPATH() + "photo/";
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Creates the folder and any missing parents; true if it was created.
     */
    public static boolean creatSDDir(String dirPath) {
        return new File(dirPath).mkdirs();
    }

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Decodes the image for uri from Fresco's main disk cache. Returns null if the image is not
     * cached (it is only there once a view has loaded it) or cannot be read.
     */
    public static Bitmap getFrescoBitmap(Uri uri) {
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        if (resource == null) {
            return null;
        }
        try {
            InputStream in = resource.openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a PNG in getSDPhoto() and has the media scanner add it to the gallery.
     * Throws if the bitmap is null or the file cannot be written.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save");
        }
        File dir = new File(getSDPhoto());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "erweima_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
    }
}
