/*
 * Custom view that draws an upgrade status label and, below it, a thin horizontal progress bar.
 * setProgress rebuilds the label, stores the percentage and schedules a redraw with
 * postInvalidate, so it can be called from a worker thread. onDraw then reads the stored text and
 * progress to draw both parts.
 */
package com.meizu.gamesdk.update2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class ProgressView extends View {
    private float        progress = 0;
    private String       text   = "";
    private int          baseline = 0;
    private Paint        paint = new Paint();

    public ProgressView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        int px = (int)(16 * this.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        paint.setTextSize(px);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The text height, from ascent to descent and rounded up, is used as the y coordinate for
        // drawText, so the whole line sits just below the top edge.
        baseline = (int)(Math.ceil(metrics.descent - metrics.ascent) + 0.5);

        setProgress(0);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.parseColor("#80000000"));

        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);

        int canvasW = this.getWidth();
        int canvasH = this.getHeight();

        // Subtracting the bounds' centre from the view centre centres the text horizontally; for
        // example, width 400 and bounds centre 80 give x 120.
        float textX = canvasW / 2 - r.centerX();
        float textY = canvasH / 2 - r.centerY();

        // text
        canvas.drawText(text, textX, baseline, paint);

        // The bar is 2dp tall and sits 50dp from the top, below the label.
        int progressH   = dpToPx(2);
        int offY        = dpToPx(50);

        // bg
        paint.setColor(Color.parseColor("#10000000"));
        canvas.drawRect(0, offY, this.getWidth(), offY + progressH, paint);

        paint.setColor(Color.parseColor("#ca5427"));
        // The bar width is the progress percentage of the view width; for example, 400px at 25
        // gives 100px. Values outside 0–100 are not clamped.
        canvas.drawRect(0, offY, this.getWidth() * progress / 100, offY + progressH, paint);
    }

    public final void setProgress(int progress) {
        this.text       = "正在升级 " + progress + "%..";
        this.progress   = progress;

        this.postInvalidate();
    }

    private int dpToPx(float dp)
    {
        float density = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int)(dp * density + 0.5f);
    }

}
