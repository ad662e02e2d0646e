/*
 * Loads and caches the first frame of a video as a Bitmap, keyed by the video URL. showThumbByUrl
 * answers from the in-memory LruCache when it can. Otherwise it starts an AsyncTask that decodes a
 * frame off the main thread, stores it in that same cache and hands it to the listener. The
 * constructors are private, so every caller goes through one shared instance and sees frames
 * fetched for any other caller.
 */
package com.calbetor.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.LruCache;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.dService;
import com.altavel.adsdk.utils.MD5Util;
import com.altavel.adsdk.utils.Utils;

public class FeedVideoFirstFrameManager {
    /**
     * Created lazily by whichever getInstance overload runs first; later calls return it unchanged
     * and ignore any context passed.
     */
    private static FeedVideoFirstFrameManager mInstance;
    LruCache<String, Bitmap> mLruCache;
    private Context mContext;

    private FeedVideoFirstFrameManager() {
        initCache();
    }

    private FeedVideoFirstFrameManager(Context context) {
        this.mContext = context;
        initCache();
    }

    public static synchronized FeedVideoFirstFrameManager getInstance() {
        if (mInstance == null) {
            mInstance = new FeedVideoFirstFrameManager();
        }
        return mInstance;
    }

    public static synchronized FeedVideoFirstFrameManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FeedVideoFirstFrameManager(context.getApplicationContext());
        }
        return mInstance;
    }


    private Bitmap getCachedBitmap(String key) {
        return mLruCache.get(key);
    }

    /**
     * Keeps the first bitmap stored for a key; a later bitmap for the same URL is dropped rather
     * than replacing it.
     */
    final void addBitmapToCache(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            mLruCache.put(key, bitmap);
        }
    }

    private void initCache() {
        // 获取最大的运行内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // 最大LruCache的1/4
        int cacheSize = maxMemory / 4;
        // The budget is in bytes because sizeOf below measures each bitmap with getByteCount; a
        // 256 MB heap limit gives a 64 MB cache, and least recently used frames are evicted beyond
        // that.
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            //测量图片大小使用字节
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Does nothing without a listener. On a cache hit the listener is called synchronously on the
     * caller's thread; on a miss it is called later from the task's onPostExecute, possibly with
     * null if decoding failed.
     */
    public void showThumbByUrl(String url, OnLoadVideoImageListener mOnLoadVideoImageListener) {
        if (mOnLoadVideoImageListener == null) return;
        if (getCachedBitmap(url) == null) {
            new FeedVideoFirstFrameTask(mOnLoadVideoImageListener).execute(url);
        } else {
            mOnLoadVideoImageListener.onLoadImage(getCachedBitmap(url));
        }
    }

    public interface OnLoadVideoImageListener {
        void onLoadImage(Bitmap bitmap);
    }

    private class FeedVideoFirstFrameTask extends AsyncTask<String, Void, Bitmap> {
        OnLoadVideoImageListener mOnLoadVideoImageListener;

        FeedVideoFirstFrameTask(OnLoadVideoImageListener mOnLoadVideoImageListener) {
            this.mOnLoadVideoImageListener = mOnLoadVideoImageListener;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first URL is used; the cache is checked again because another task may have
            // stored this frame since showThumbByUrl looked.
            String url = strings[0];
            if (mLruCache != null) {
                if (mLruCache.get(url) != null) {
                    return mLruCache.get(url);
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                Bitmap bitmap;
                // Prefers a local file whose path is the cache directory constant plus the MD5 of
                // the URL, and only otherwise reads the remote URL with no extra headers.
                if (Utils.isExistFile(dService.CACHE_FILE + MD5Util.getMD5(url))) {
                    retriever.setDataSource(dService.CACHE_FILE + MD5Util.getMD5(url));
                } else {
                    retriever.setDataSource(url, new java.util.HashMap<String, String>());
                }
                // A null frame makes the log call below throw, which the catch turns into a null
                // result without caching anything.
                bitmap = retriever.getFrameAtTime();
                LogUtil.d("count:"+bitmap.getByteCount());
                addBitmapToCache(url, bitmap);
                return bitmap;
            } catch (Throwable e) {
            } finally {
                // The retriever is released whether decoding succeeded or failed; release can
                // declare IOException, which is ignored.
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (mOnLoadVideoImageListener != null) {
                mOnLoadVideoImageListener.onLoadImage(bitmap);
            }
        }
    }
}
