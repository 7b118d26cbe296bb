// Stand-in for the host's image saver: writes a PNG into the app's pictures folder on a background thread, calling back on the main looper.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageSaveUtil {
    private ImageSaveUtil() {
    }

    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onCancel();

        void onProgress(float progress);

        void onFailure(Throwable throwable);
    }

    public static void saveBitmapAsync(Context context, Bitmap bitmap, DownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            Throwable t = new IllegalArgumentException(context == null ? "no context" : "no bitmap");
            if (callback != null) main.post(() -> callback.onFailure(t));
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            try {
                File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) dir = new File(app.getFilesDir(), Environment.DIRECTORY_PICTURES);
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG encoding failed");
                }
                String path = file.getAbsolutePath();
                if (callback != null) main.post(() -> {
                    callback.onProgress(1f);
                    callback.onSuccess(path);
                });
            } catch (IOException | RuntimeException e) {
                if (callback != null) main.post(() -> callback.onFailure(e));
            }
        }, "ImageSaveUtil").start();
    }
}
