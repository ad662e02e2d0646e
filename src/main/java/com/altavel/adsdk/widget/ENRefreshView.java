/*
 * A round retry button drawn fresh in each onDraw. It shows a translucent black disc, a white
 * stroked arc with a 60-degree gap at the top, and a filled white dot at one end of the arc.
 */
package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 重试按钮: a round button with an open circular arrow.
 */
public class ENRefreshView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ENRefreshView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, half = size / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, half, paint);
        float r = half * 0.45f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 14);
        // Angles run clockwise from the positive x axis, so starting at -60 (upper right) and
        // sweeping 300 leaves the gap between -120 and -60 at the top.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -60, 300, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // cx + r/2 and cy - 0.87r are r times cos and sin of 60 degrees, which is the arc's start
        // point, so the dot caps that end.
        canvas.drawCircle(cx + r / 2, cy - r * 0.87f, size / 14, paint);
    }
}
