/*
 * Fetches pictures by URL on a shared pool of three threads, downloading each into a per-name
 * cache folder when it is missing there, then decoding and, if asked, scaling it. Loaders are kept
 * one per cache name, and each holds an in-memory map from URL to bitmap, guarded by synchronizing
 * on that map. On a memory hit the callback runs at once and the bitmap is returned. Otherwise
 * loadAsync returns null, and the bitmap, or null on failure, reaches the callback later on the
 * main thread.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures over HTTP on a background thread, keeps them in memory and in a cache folder,
 * and hands each one to its callback on the main thread.
 */
public class AsyncTaskLoaderImage {

    public interface BitmapImageCallback {
        void onImageLoaded(Bitmap image, String url);
    }

    private static final String DEFAULT_CACHE = "imageCache";
    /**
     * One loader per cache name, shared across the process. Access goes through the synchronized
     * getInstance and clearCache.
     */
    private static final Map<String, AsyncTaskLoaderImage> instances = new HashMap<String, AsyncTaskLoaderImage>();
    /**
     * One pool serves every loader, so at most three downloads or decodes run at once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncTaskLoaderImage(Context context, String cacheName) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), cacheName);
        cacheDir.mkdirs();
    }

    public static AsyncTaskLoaderImage getInstance(Context context) {
        return getInstance(context, DEFAULT_CACHE);
    }

    public static synchronized AsyncTaskLoaderImage getInstance(Context context, String cacheName) {
        AsyncTaskLoaderImage loader = instances.get(cacheName);
        // A stored loader whose folder sits under a different cache root than this context's is
        // replaced. That way the folder always matches the current application cache dir.
        if (loader == null || !loader.cacheDir.getParentFile().equals(context.getApplicationContext().getCacheDir())) {
            loader = new AsyncTaskLoaderImage(context, cacheName);
            instances.put(cacheName, loader);
        }
        return loader;
    }

    /**
     * Puts the size tag into the place the server's picture URL keeps for it ("xgsize"); a URL
     * without that place is returned as it is.
     */
    public static String formatUrl(String url, String sizeTag) {
        if (url == null) {
            return null;
        }
        // Every occurrence of the marker is replaced, and a null url gives null.
        return url.replace("xgsize", sizeTag);
    }

    public Bitmap loadAsync(String url, BitmapImageCallback callback) {
        return loadAsync(url, 0, 0, callback);
    }

    /**
     * With a width above 0, the picture is scaled to that width, and its height kept within
     * width * maxRatio.
     */
    public Bitmap loadAsync(final String url, final float maxRatio, final int width, final BitmapImageCallback callback) {
        Bitmap cached;
        synchronized (memoryCache) {
            cached = memoryCache.get(url);
        }
        // A recycled bitmap in memory counts as a miss and is loaded again. On a hit, the callback
        // runs on the caller's thread before the return.
        if (cached != null && !cached.isRecycled()) {
            callback.onImageLoaded(cached, url);
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Download, decode and scale all run on the pool thread. The callback is posted
                // even when the bitmap is null, so the caller learns of the failure.
                final Bitmap bitmap = scale(load(url), maxRatio, width);
                // Only successful results go into memory, so a failed URL is tried again on the
                // next call.
                if (bitmap != null) {
                    synchronized (memoryCache) {
                        memoryCache.put(url, bitmap);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(bitmap, url);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap load(String url) {
        // Only URLs starting with "http" are fetched; anything else gives null without touching
        // disk.
        if (StringUtil.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        File file = getCacheFile(url);
        try {
            if (!file.exists()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return null;
                }
                InputStream in = connection.getInputStream();
                // Writing to a ".part" file and renaming it afterwards means the cache file
                // appears only once complete, so exists() never treats a half-written download as
                // cached.
                File part = new File(file.getPath() + ".part");
                FileOutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                connection.disconnect();
                part.renameTo(file);
            }
            // The picture is always decoded from disk, even right after a download, and a file
            // that cannot be decoded gives null.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            MCLogUtil.e("AsyncTaskLoaderImage", url + " " + e);
            return null;
        }
    }

    private static Bitmap scale(Bitmap bitmap, float maxRatio, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // Height keeps the aspect ratio and is then capped. A 400x1200 bitmap at width 200 gives
        // 1200*200/400 = 600, and with maxRatio 2 the cap 200*2 = 400 applies.
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        if (maxRatio > 0 && height > width * maxRatio) {
            height = (int) (width * maxRatio);
        }
        // The height is at least 1 pixel, since createScaledBitmap rejects a height of 0.
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
    }

    private File getCacheFile(String url) {
        // The file name is the hex hash plus the URL length, so a 30-character URL whose hash is
        // 255 is stored as "ff_30".
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /** Drops these pictures from memory and frees their bitmaps. */
    public void recycleBitmaps(List<String> urls) {
        synchronized (memoryCache) {
            for (String url : urls) {
                // Removing before recycling means no later loadAsync can hand out the freed
                // bitmap.
                Bitmap bitmap = memoryCache.remove(url);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /** Drops one picture from memory and from the cache folder. */
    public void deleteImg(String url) {
        synchronized (memoryCache) {
            memoryCache.remove(url);
        }
        // The disk copy goes too, so the next load downloads the picture again.
        getCacheFile(url).delete();
    }

    /** Empties the picture cache of every cache name, in memory and on disk. */
    public static synchronized void clearCache(Context context) {
        for (AsyncTaskLoaderImage loader : instances.values()) {
            synchronized (loader.memoryCache) {
                loader.memoryCache.clear();
            }
        }
        File root = context.getApplicationContext().getCacheDir();
        File[] dirs = root.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // Empties every direct subfolder of the application cache dir, not only the
                // picture folders. Plain files in the root give a null listing and are skipped.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }
}
