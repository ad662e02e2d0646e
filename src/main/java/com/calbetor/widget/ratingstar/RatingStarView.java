/*
 * Measures a row wide enough for starNum stars of 12 dp with 2 dp gaps, and draws each star as a
 * ten-point path, filled gold or grey by comparing its index with rating.
 */
package com.calbetor.widget.ratingstar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A row of starNum stars, the first rating of them filled (the app's score on the ad card).
 */
public class RatingStarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int spacing;
    private int starNum = 5;
    private float rating;

    public RatingStarView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (12 * density);
        spacing = (int) (2 * density);
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
        requestLayout();
        invalidate();
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars at density 2 need 5*24 + 4*4 = 136 px; a zero or negative starNum measures 0.
        int width = starNum > 0 ? starNum * starSize + (starNum - 1) * spacing : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < starNum; i++) {
            // The test i < rating fills whole stars only: a rating of 3.5 colours indices 0 to 3,
            // so a partial value rounds up.
            paint.setColor(i < rating ? 0xFFFFB300 : 0xFFDDDDDD);
            star.reset();
            float cx = i * (starSize + spacing) + starSize / 2f, cy = starSize / 2f;
            for (int p = 0; p < 10; p++) {
                // Even points lie on the outer radius, half the star size, and odd points on a
                // fifth of it; the angle steps 36 degrees from straight up.
                double r = (p % 2 == 0 ? starSize / 2f : starSize / 5f), a = Math.PI * p / 5 - Math.PI / 2;
                float x = (float) (cx + r * Math.cos(a)), y = (float) (cy + r * Math.sin(a));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
