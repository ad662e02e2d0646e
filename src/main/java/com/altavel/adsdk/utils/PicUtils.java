/*
 * Loads the SDK's images from assets and converts between Drawable, Bitmap and PNG bytes. Every
 * asset load goes through loadAsset, which returns null on any failure. The public loaders build
 * the asset path from a style id, so an unknown id yields null, or the placeholder for logos.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Images of the SDK: close buttons and logos a host app may ship in its assets
 * (altavel/close_&lt;id&gt;.png, altavel/logo_&lt;id&gt;.png), and the SDK's own placeholders there
 * (altavel/logo.png, altavel/sound_on.png, altavel/sound_off.png).
 */
public class PicUtils {

    /** An asset from the context's assets or, with no context, through the class loader (which finds the APK's assets/ entries). */
    private static Drawable loadAsset(Context context, String name) {
        // try-with-resources closes the stream. With a context, a missing asset makes open throw,
        // which is caught below. Without one, getResourceAsStream gives null instead, and
        // try-with-resources skips closing a null resource.
        try (InputStream in = context != null ? context.getAssets().open(name)
                : PicUtils.class.getClassLoader().getResourceAsStream("assets/" + name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The close button image of the given style, or null when there is none (callers then draw one).
     */
    public static Drawable loadImageFromAssets(Context context, int id) {
        return loadAsset(context, "altavel/close_" + id + ".png");
    }

    /**
     * The ad logo of the given style; the SDK's grey placeholder when the app ships none.
     */
    public static Drawable loadLogoImageFromAssets(Context context, int id) {
        Drawable logo = loadAsset(context, "altavel/logo_" + id + ".png");
        // Example: id 2 tries altavel/logo_2.png, then altavel/logo.png. The result is null only
        // when both are missing.
        return logo != null ? logo : loadAsset(context, "altavel/logo.png");
    }

    /**
     * Sound toggle: a grey circle when muted, a green one when the sound is on.
     */
    public static Drawable getNvSoundIcon(boolean isMute) {
        // Passes no context, so it always takes the class loader path and needs no Context from
        // its caller.
        return loadAsset(null, isMute ? "altavel/sound_off.png" : "altavel/sound_on.png");
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect. getBytes2Bitmap decodes the bytes
        // back.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getBytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own Bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so the size is clamped to at least 1x1.
        // setBounds below also changes the drawable's own bounds. The drawable must not be null.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
