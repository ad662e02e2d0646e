/*
 * A round play/pause button whose only state is the playing flag. play and pause set the flag and
 * invalidate, and onDraw picks the glyph from it. The disc is the largest circle centred in the
 * view, in translucent black, and the white glyphs are sized from 40% of its radius.
 */
package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 播放按钮: a round button showing a play triangle, or two pause bars while playing.
 */
public class ENPlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing = false;

    public ENPlayView(Context context) {
        super(context);
        setClickable(true);
    }

    public void play() {
        playing = true;
        invalidate();
    }

    public void pause() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, half = size / 2;
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, half, paint);
        paint.setColor(Color.WHITE);
        float a = half * 0.4f;
        if (playing) {
            // Each pause bar is 2a/3 wide, with a 2a/3 gap between the bars; for a=20 they span
            // cx-20..cx-6.7 and cx+6.7..cx+20.
            canvas.drawRect(cx - a, cy - a, cx - a / 3, cy + a, paint);
            canvas.drawRect(cx + a / 3, cy - a, cx + a, cy + a, paint);
        } else {
            // A new path is built on every draw, with the triangle's base at cx-0.7a and its tip
            // at cx+a.
            Path path = new Path();
            path.moveTo(cx - a * 0.7f, cy - a);
            path.lineTo(cx + a, cy);
            path.lineTo(cx - a * 0.7f, cy + a);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
