/*
 * Downloads images over HTTP, stores them on disk under a name derived from the MD5 of the URL,
 * keeps decoded bitmaps in memory through SoftReferences, and decodes them at a reduced sample
 * size. getBitmapFromMemory checks the shared map first and, when file caching is on, falls back
 * to getBitmapFromFile. getBitmapFromUrl streams the body into a .tmp file, records its byte size
 * in filesizeCache, renames it and decodes it through getBitmapFromFile. A disk file counts as a
 * hit only when filesizeCache holds a matching size for its URL. Both maps come from the caller,
 * and cachedDir must be set before any disk method runs.
 */
package com.altavel.adsdk.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbetor.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class LoaderImpl {

    private boolean cache2FileFlag = false;
    private Map imageCache, filesizeCache;
    private String cachedDir;

    public LoaderImpl(Map imageCache, Map filesizeCache) {
        this.imageCache = imageCache;
        this.filesizeCache = filesizeCache;
    }

    /**
     * Returns "i_" plus the 32 lowercase hex digits of the MD5 of the UTF-8 bytes, or null if
     * hashing fails; the result is the cache file name.
     */
    private String getMD5Str(final String str) {

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return null;
        }
        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Pads each byte to two digits: for 0x0a, toHexString gives "a", so "0" is prepended
            // to make "0a" and keep the name 32 digits long.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return "i_" + md5StrBuff.toString();
    }

    /**
     * Reads one byte at a time until end of stream; the caller still owns the stream and closes
     * it.
     */
    public byte[] inputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * Returns 1 when the image fits in both dimensions; otherwise it starts from the smaller
     * rounded side ratio, e.g. 4000x3000 against 540x405 gives round(7.41)=7 for both, and
     * 12,000,000/49 is under the cap of 437,400, so 7.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            final float totalPixels = width * height;

            // The cap allows twice the requested pixel count before the factor is raised further.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raises the factor by one, not by powers of two: 1000x1000 against 100x900 starts at
            // min(10,1)=1, cap 180,000; 1,000,000 and 250,000 exceed it, 111,111 does not, so 3.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null when hashing fails, the file is absent, its length differs from the recorded
     * size, no size is recorded, or reading or decoding throws.
     */
    Bitmap getBitmapFromFile(String url, int show_width, int show_height) {
        String keyStr = getMD5Str(url);
        if (keyStr == null)
            return null;

        String cachedFileName = cachedDir + "/" + keyStr;
        File file = new File(cachedFileName);
        if (!file.exists())
            return null;
        try {
            FileInputStream fis = new FileInputStream(cachedFileName);
            // The size check rejects partial or replaced files; a URL with no entry counts as a
            // miss even if its file exists.
            if (filesizeCache.containsKey(url)) {
                long recordedSize = (Long) filesizeCache.get(url);
                long fileSize = fis.getChannel().size();
                if (recordedSize != fileSize) {
                    fis.close();
                    return null;
                }
            } else {
                fis.close();
                return null;// 无记录
            }
            Bitmap bitmap = loadBitmap(inputStreamToByte(fis), show_width, show_height);
            fis.close();
            return bitmap;

        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getBitmapFromMemory(String url, int show_width, int show_height) {
        Bitmap bitmap = null;

        // A SoftReference that the collector has cleared falls through to the file cache.
        if (imageCache.containsKey(url)) {
            // Locks on the map itself, the monitor a Collections.synchronizedMap wrapper uses, so
            // the lookup and dereference happen under one lock.
            synchronized (imageCache) {
                SoftReference softRf = (SoftReference) imageCache.get(url);
                if (softRf != null) {
                    bitmap = (Bitmap) softRf.get();
                    if (bitmap != null)
                        return bitmap;
                }
            }
        }
        // Disk is tried only after setCache2File(true); a disk hit goes back into memory so the
        // next call skips the file. This method never touches the network and returns null on a
        // miss.
        if (cache2FileFlag) {
            bitmap = getBitmapFromFile(url, show_width, show_height);
            if (bitmap != null) {
                imageCache.put(url, new SoftReference(bitmap));
                return bitmap;
            }// 不现实获取网络新图片
        }

        return bitmap;

    }

    /**
     * Returns null on an IOException or an empty body; autoRemoveOldCache only decides whether the
     * decoded bitmap is stored in the memory map.
     */
    public Bitmap getBitmapFromUrl(String imgUrl, boolean autoRemoveOldCache, int show_width, int show_height) {

        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection con = null;
        FileOutputStream fos = null;
        File cachedFile = null;
        try {
            URL url = new URL(imgUrl);
            con = (HttpURLConnection) url.openConnection();
            // A connect or read that takes over 25 seconds throws an IOException, handled below by
            // returning null.
            con.setConnectTimeout(25000);
            con.setReadTimeout(25000);
            is = con.getInputStream();
            if (is != null) {
                String keyStr = getMD5Str(imgUrl);
                // Writing under a .tmp name keeps getBitmapFromFile, which looks for the bare
                // name, from seeing a half-written file.
                String tmpFileName = cachedDir + "/" + keyStr + ".tmp";

                File dir = new File(cachedDir);
                if (!dir.exists())
                    new File(cachedDir).mkdirs();
                fos = new FileOutputStream(tmpFileName);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // Recorded before the rename; getBitmapFromFile later compares it with the final
                // file length.
                long size = fos.getChannel().size();
                filesizeCache.put(imgUrl, size);

                cachedFile = new File(cachedDir + "/" + keyStr + ".tmp");
                // An empty body deletes the temp file and returns null, leaving 0 recorded as the
                // size for this URL.
                if (size > 0 && cachedFile.exists()) {
                    // If renaming fails, getBitmapFromFile below finds no file and the method
                    // returns null.
                    cachedFile.renameTo(new File(cachedDir + "/" + keyStr));

                } else {
                    if (cachedFile.exists())
                        cachedFile.delete();
                    is.close();
                    con.disconnect();
                    fos.close();
                    return null;
                }
                // The renamed file is decoded whether or not cache2FileFlag is set.
                bitmap = getBitmapFromFile(imgUrl, show_width, show_height);

                if (autoRemoveOldCache && bitmap != null) {
                    imageCache.put(imgUrl, new SoftReference(bitmap));
                }

                is.close();
                con.disconnect();
                fos.close();
                return bitmap;

            } else {
                // This RuntimeException is not an IOException, so it leaves the method after the
                // finally block closes what was opened.
                throw new RuntimeException("stream is null");
            }

        } catch (IOException e) {
            e.printStackTrace();
            // cachedFile is set only after the download loop, so this delete runs only for errors
            // raised after that point.
            if (cachedFile != null && cachedFile.exists())
                cachedFile.delete();
            return null;
        } finally {
            // Requests a garbage collection after a successful decode.
            if (bitmap != null)
                System.gc();
            // Closing streams already closed on the success paths has no further effect.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null)
                    fos.close();
                if (con != null)
                    con.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the cached file without the size check getBitmapFromFile applies; null when hashing
     * fails or the file is absent, and the caller must close the stream.
     */
    FileInputStream getFileInputStream(final String url) {
        String keyStr = getMD5Str(url);
        if (keyStr == null)
            return null;

        String cachedFileName = cachedDir + "/" + keyStr;
        File file = new File(cachedFileName);
        if (!file.exists())
            return null;

        try {
            return new FileInputStream(cachedFileName);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * 格式化图片 最大不超过屏幕大小
     */
    public Bitmap loadBitmap(final byte[] bytes, int show_width, int show_height) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        //Calculate ratio
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        //Calculate inSampleSize
        //Decode bitmap with inSampleSize set
        float ratio = (float) imageWidth / imageHeight;
        // The target width is the smaller half-screen side and the height follows the image
        // aspect: 540x960 with a 1000x500 image gives 540x270, sample size 2, decoding 500x250.
        if (show_width > show_height)
            show_width = show_height;
        options.inSampleSize = calculateInSampleSize(options, show_width, (int) (show_width / ratio));
        options.inJustDecodeBounds = false;
        // The real decode returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }


    /**
     * Only gates the disk fallback in getBitmapFromMemory; getBitmapFromUrl writes and reads the
     * file either way.
     */
    public void setCache2File(boolean flag) {
        cache2FileFlag = flag;
    }

    /**
     * Joined with "/" and the hashed name in every disk path, so it must be set before any
     * download or file lookup.
     */
    public void setCachedDir(String dirPath) {
        cachedDir = dirPath;
    }
}
