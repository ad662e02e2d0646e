package com.altavel.adsdk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.altavel.adsdk.dService;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Singleton. init must run before downloadImage, setCache2File or setCachedDir, because they use
 * impl and downloadingSet without a null check.
 */
public class AsyncImageLoader {
    LoaderImpl impl;
    HashSet downloadingSet;
    private Context mContext;
    private static AsyncImageLoader instance;

    int show_width, show_height;

    private static Map sImageCache;
    private static Map filesizeCache;

    private AsyncImageLoader() {
    }

    private void downloadImage(final String url, boolean oneTime, final ImageCallback callback) {

        // A url that is already loading is dropped here, and this callback is never called for it.
        if (downloadingSet.contains(url))
            return;

        Bitmap bitmap = impl.getBitmapFromMemory(url, show_width, show_height);
        // A memory hit calls back at once on the calling thread. A download calls back from
        // onPostExecute on the main thread, possibly with null.
        if (bitmap != null) {
            if (callback != null) {
                callback.onImageLoaded(bitmap, url);
                downloadingSet.remove(url);
            }
        } else {
            // Marked here, not in the task, so a second call before the task starts is dropped by
            // the check above, and the set stays on the callers' main thread, as onPostExecute.
            downloadingSet.add(url);
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(final String... params) {
                    return impl.getBitmapFromUrl(params[0], true, show_width,
                            show_height);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (callback != null) {
                        callback.onImageLoaded(bitmap, url);
                    }
                    downloadingSet.remove(url);
                }
            }.executeOnExecutor(Executors.newCachedThreadPool(), url);
        }

    }

    public static AsyncImageLoader getInstance() {
        if (instance == null)
            synchronized (AsyncImageLoader.class) {
                if (instance == null)
                    instance = new AsyncImageLoader();
            }
        return instance;
    }

    public void downloadImage(String url, ImageCallback callback) {
        downloadImage(url, true, callback);
    }

    public Bitmap getBitmapFromMemory(String url) {
        if (impl == null)
            return null;
        return impl.getBitmapFromMemory(url, show_width, show_height);
    }

    /**
     * Calling this again clears downloadingSet but keeps the static caches. The decode size is
     * half the display: 1080x1920 gives 540x960. setCachedDir needs impl, so it comes last.
     */
    public AsyncImageLoader init(Context ctx) {
        mContext = ctx;
        downloadingSet = new HashSet();

        // The download threads write both maps while the main thread reads them.
        if (AsyncImageLoader.sImageCache == null)
            AsyncImageLoader.sImageCache = Collections.synchronizedMap(new HashMap());

        if (filesizeCache == null)
            filesizeCache = Collections.synchronizedMap(new HashMap());

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        show_width = display.getWidth() / 2;
        show_height = display.getHeight() / 2;

        impl = new LoaderImpl(sImageCache, filesizeCache);
        setCachedDir(dService.CACHE_FILE);
        return this;
    }

    public void preLoadNextImage(String url) {
        downloadImage(url, null);
    }

    public AsyncImageLoader setCache2File(boolean flag) {
        impl.setCache2File(flag);
        return this;
    }

    public AsyncImageLoader setCachedDir(String dirPath) {
        impl.setCachedDir(dirPath);
        return this;
    }

    /**
     * 回调接口
     */
    public interface ImageCallback {
        public void onImageLoaded(Bitmap bitmap, String imageUrl);
    }
}
