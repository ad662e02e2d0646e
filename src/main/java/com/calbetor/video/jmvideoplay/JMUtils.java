/*
 * Static helpers whose only stored state is a preferences file. Drawables are built in code from
 * colours and shapes, and context lookups walk ContextWrapper chains. Play position is saved per
 * URL string under the JMVD_PROGRESS preferences, and both reading and writing are gated by
 * Jmvd.SAVE_PROGRESS.
 */
package com.calbetor.video.jmvideoplay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Helpers of the video player: view ids, the logo and progress bar drawables, the activity behind
 * a context, time text, and the play position kept per URL.
 */
public class JMUtils {

    private static final String PROGRESS_PREFERENCES = "JMVD_PROGRESS";
    private static final int LOGO_COLOR = 0xff137dde;

    public static int generateViewId() {
        // Delegates to the platform, which needs API 17 or newer and returns ids that do not clash
        // with build-generated resource ids.
        return View.generateViewId();
    }

    /**
     * The ad logo on a light plate, for use beside the video.
     */
    public static ImageView getLogo(Context context) {
        ImageView logo = getLogoNoBg(context);
        logo.setBackgroundColor(0xffeeeeee);
        return logo;
    }

    /**
     * The ad logo alone, for use over the video: a plain placeholder shape.
     */
    public static ImageView getLogoNoBg(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(LOGO_COLOR);
        // The corner radius is in pixels, so the rounding looks smaller on denser screens.
        shape.setCornerRadius(8);
        ImageView logo = new ImageView(context);
        // FIT_XY stretches the shape to whatever bounds the logo view is given.
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        logo.setImageDrawable(shape);
        return logo;
    }

    /**
     * A horizontal progress bar's layers: track, buffered part and played part.
     */
    public static Drawable getProgressDrawable(Context context) {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                new ColorDrawable(0x33ffffff),
                new ClipDrawable(new ColorDrawable(0x99ffffff), Gravity.LEFT, ClipDrawable.HORIZONTAL),
                new ClipDrawable(new ColorDrawable(LOGO_COLOR), Gravity.LEFT, ClipDrawable.HORIZONTAL)});
        // These standard ids let a ProgressBar find each layer; ClipDrawable layers are clipped by
        // level, so progress and secondary progress decide how much of each layer shows.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    public static Activity scanForActivity(Context context) {
        // Unwraps nested wrappers until an Activity appears, and returns null for an application
        // context or any chain without an activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Window getWindow(Context context) {
        // The context has to lead to an activity; if scanForActivity yields null, this call
        // throws.
        return scanForActivity(context).getWindow();
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        Activity activity = scanForActivity(context);
        // Does nothing when no activity is found.
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from an hour on; below 0 counts as 0.
     */
    public static String stringForTime(long timeMs) {
        // Example: 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s and prints "1:02:05";
        // 65,000 ms prints "01:05".
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Keeps the play position of a URL while Jmvd.SAVE_PROGRESS is on.
     */
    public static void saveProgress(Context context, Object url, long progress) {
        if (!Jmvd.SAVE_PROGRESS || url == null) return;
        // The key is the URL's string form, so equal strings share one entry; apply updates memory
        // at once and writes to disk later.
        context.getSharedPreferences(PROGRESS_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(url.toString(), progress).apply();
    }

    public static long getSavedProgress(Context context, Object url) {
        // Returns 0 when saving is off, the URL is null or nothing was stored, so a stored 0 looks
        // the same as no entry.
        if (!Jmvd.SAVE_PROGRESS || url == null) return 0;
        return context.getSharedPreferences(PROGRESS_PREFERENCES, Context.MODE_PRIVATE)
                .getLong(url.toString(), 0);
    }
}
