// Stands in for the bitmapfun image cache/fetcher library ("Displaying Bitmaps Efficiently"), which is not served: the image fetcher.
package com.google.android.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images (http(s) URLs or local paths) off the UI thread, scaled to a size, through memory and disk caches. */
public class ImageFetcher {

    private final Context context;
    private final int size;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<ImageView, String> bound = new WeakHashMap<>();
    private final Object pauseLock = new Object();
    private ImageCache.ImageCacheParams params;
    private LruCache<String, Bitmap> memory;
    private int placeholder;
    private volatile boolean exitEarly;
    private boolean paused;

    public ImageFetcher(Context context, int size, boolean unused) {
        this.context = context.getApplicationContext();
        this.size = size;
    }

    /** Attaches the cache (the library kept it in a retained fragment; here the fetcher holds it). */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        params = cacheParams;
        memory = new LruCache<String, Bitmap>(cacheParams.memoryKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void setLoadingImage(int resId) {
        placeholder = resId;
    }

    public void loadImage(Object data, final ImageView view) {
        if (data == null || view == null) {
            return;
        }
        final String key = String.valueOf(data);
        Bitmap cached = memory == null ? null : memory.get(key);
        synchronized (bound) {
            bound.put(view, key);
        }
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            waitWhilePaused();
            final Bitmap bitmap = exitEarly ? null : load(key);
            if (bitmap != null) {
                ui.post(() -> {
                    synchronized (bound) {
                        if (!exitEarly && key.equals(bound.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String key) {
        try {
            File file;
            if (key.startsWith("http://") || key.startsWith("https://")) {
                File dir = params != null ? params.diskDir : new File(context.getCacheDir(), "bitmapfun");
                dir.mkdirs();
                // Files are named from the key's hashCode and length and kept in a directory with
                // no size limit. The library's DiskLruCache keys entries by an MD5 digest and
                // evicts past its size.
                file = new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
                if (!file.exists()) {
                    download(key, file);
                }
            } else {
                file = new File(key.startsWith("file:") ? Uri.parse(key).getPath() : key);
            }
            Bitmap bitmap = decode(file.getPath());
            if (params != null && !params.diskCacheEnabled && key.startsWith("http")) {
                file.delete();
            }
            if (bitmap != null && memory != null) {
                memory.put(key, bitmap);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        File part = new File(file.getPath() + ".part");
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        part.renameTo(file);
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused && !exitEarly) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Exit tasks early: pending loads are dropped. */
    public void setExitTasksEarly(boolean exit) {
        exitEarly = exit;
        setPauseWork(false);
    }

    /** Pause new loads (e.g. while a list is flinging). */
    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            paused = pause;
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    /** Flush: the disk cache is written as files arrive, so nothing is pending. */
    public void flushCache() {
    }

    /** Close: stop the workers and drop the memory cache. */
    public void closeCache() {
        // Here closing stops the worker threads and empties the memory cache, so later loadImage
        // calls fetch nothing. The library's closeCache closes its disk cache, which this stub
        // does not have.
        executor.shutdownNow();
        if (memory != null) {
            memory.evictAll();
        }
    }
}
