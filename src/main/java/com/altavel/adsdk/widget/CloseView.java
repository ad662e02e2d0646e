/*
 * Draws a close badge entirely in onDraw, with nothing cached but the paint. It finds the content
 * box from the padding and falls back to the whole view when the padding leaves no positive area.
 * It then centres the largest circle that fits the box and draws a white X on it.
 */
package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 绘制的关闭按钮: a dark round badge with a white cross, drawn inside the padding, or over the
 * whole view where the padding leaves no room (Utils.getDrawCloseView pads more than its callers' box).
 */
public class CloseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = getPaddingLeft(), t = getPaddingTop();
        float r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        // Example: a 40x40 view with 25 padding on every side gives l=25 and r=15, so the full
        // 0..40 box is used instead.
        if (r <= l || b <= t) {
            l = t = 0;
            r = getWidth();
            b = getHeight();
        }
        float size = Math.min(r - l, b - t);
        if (size <= 0) return;
        float cx = (l + r) / 2, cy = (t + b) / 2, half = size / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(cx, cy, half, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Each arm reaches 45% of the radius from the centre, so the cross stays well inside the
        // disc.
        float arm = half * 0.45f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
    }
}
