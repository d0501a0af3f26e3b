// Stand-in for Luban image compression (com.luban.Luban).
package com.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes a smaller copy of an image into the app's cache directory, on a background thread:
 * scaled down by powers of two until its longer side is at most {@value #MAX_SIDE} pixels, turned
 * upright as its EXIF orientation says, and saved as JPEG at the given quality (PNG when the
 * alpha channel is kept and the image has one). Images no larger than ignoreBy KB, and copies
 * that come out no smaller than the original, give back the original file.
 */
public final class Luban {

    private static final int MAX_SIDE = 1920;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "luban");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private File source;
    private int ignoreByKb = 100;
    private boolean focusAlpha;
    private int quality = 60;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        this.source = path == null ? null : new File(path);
        return this;
    }

    public Luban load(File file) {
        this.source = file;
        return this;
    }

    /** Images of at most this many KB are not compressed. */
    public Luban ignoreBy(int sizeKb) {
        this.ignoreByKb = sizeKb;
        return this;
    }

    /** Whether to keep the alpha channel (as PNG) of images that have one. */
    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    /** JPEG quality, 0 to 100. */
    public Luban setQuality(int quality) {
        this.quality = Math.max(0, Math.min(100, quality));
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Calls onStart now, then compresses in the background and reports on the main thread. */
    public void launch() {
        final OnCompressListener listener = this.listener;
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        EXECUTOR.execute(() -> {
            try {
                final File result = compress();
                if (listener != null) {
                    main.post(() -> listener.onSuccess(result));
                }
            } catch (final Exception e) {
                if (listener != null) {
                    main.post(() -> listener.onError(e));
                }
            }
        });
    }

    private File compress() throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no image file: " + source);
        }
        if (source.length() <= ignoreByKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        bitmap = upright(bitmap);
        boolean png = focusAlpha && bitmap.hasAlpha();
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = File.createTempFile("luban_", png ? ".png" : ".jpg", dir);
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            bitmap.recycle();
        }
        if (target.length() == 0 || target.length() >= source.length()) {
            target.delete();
            return source;
        }
        return target;
    }

    private Bitmap upright(Bitmap bitmap) {
        int degrees;
        try {
            degrees = new ExifInterface(source.getPath()).getRotationDegrees();
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
