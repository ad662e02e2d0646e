/*
 * A centred text label that draws its normal text first and then an outline rectangle on top,
 * using the current text colour for the stroke so the frame always matches the text.
 */
package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带边框的文字标签, e.g. "广告": the border is drawn in the text colour.
 */
public class BorderTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(6, 2, 6, 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getCurrentTextColor());
        // Inset by 1 because the 2-pixel stroke is centred on the rectangle's edge, so an inset
        // keeps it inside the view instead of half clipped at the borders.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
