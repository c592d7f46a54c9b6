/*
 * Writes a screenshot into, and reads images from, the folder set in ContentUtil.FILE_PATH at
 * startup.
 */
package com.prilatec.weatherapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * 截图保存为图片目录下的 screen.jpg
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        // The folder is created on first use; screen.jpg is overwritten on every save.
        File dir = new File(ContentUtil.FILE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "screen.jpg"));
            // JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no signal.
            Log.e("sky", "saveBitmap: ", e);
        }
    }

    public static Bitmap getBitmapFromLocal(String name) {
        // decodeFile returns null when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(new File(ContentUtil.FILE_PATH, name).getAbsolutePath());
    }
}
