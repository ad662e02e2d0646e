package com.altavel.adsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Images of the SDK: close buttons and logos a host app may ship in its assets
 * (altavel/close_&lt;id&gt;.png, altavel/logo_&lt;id&gt;.png), and plain drawn placeholders.
 */
public class PicUtils {

    private static Drawable loadAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return Drawable.createFromStream(in, name);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The close button image of the given style, or null when there is none (callers then draw one).
     */
    public static Drawable loadImageFromAsserts(Context context, int id) {
        return loadAsset(context, "altavel/close_" + id + ".png");
    }

    /**
     * The ad logo of the given style; a plain grey placeholder when the app ships none.
     */
    public static Drawable loadLogoImageFromAsserts(Context context, int id) {
        Drawable logo = loadAsset(context, "altavel/logo_" + id + ".png");
        return logo != null ? logo : shape(GradientDrawable.RECTANGLE, 0xFFBDBDBD, 100, 40);
    }

    /**
     * Sound toggle: a grey circle when muted, a green one when the sound is on.
     */
    public static Drawable getNvSoundIcon(boolean isMute) {
        return shape(GradientDrawable.OVAL, isMute ? 0xFF9E9E9E : 0xFF43A047, 64, 64);
    }

    private static Drawable shape(int shape, int color, int w, int h) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setSize(w, h);
        return drawable;
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getBytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
