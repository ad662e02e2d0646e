/*
 * Clips an ImageView's drawing to a rounded rectangle with a 10 dp corner radius, rebuilt on each
 * draw to match the current size.
 */
package com.calbetor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (the app icon of the video ad's card).
 */
public class CornerImageView extends ImageView {
    private final Path path = new Path();
    private final float radius;

    public CornerImageView(Context context) {
        super(context);
        // This is 10 dp in pixels: on a density-3 screen the radius is 30 px.
        radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the bitmap; null (an icon not loaded yet) leaves the view as it is.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap != null) setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn on the canvas after this
        // view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
