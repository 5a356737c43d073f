/*
 * Draws a progress ring inside the largest centred square that fits the view: a grey full circle,
 * then a green arc from the top sweeping clockwise in proportion to progress, then the percentage
 * text centred within. One paint is reused for all three, so its style and colour are switched
 * before each draw.
 */
package com.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the cleanup progress, 0 to 100, with the percentage inside.
 */
public class CirCleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CirCleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are in dp and sp scaled to pixels, so the ring looks the same
        // on any screen density.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(32 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void reset() {
        setProgress(0);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width; since a stroke is centred on its path, half
        // a stroke of margin is left at the edge, e.g. a 300 by 200 view gives a 200 square from x
        // 50 to 250 before the inset.
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFF43A047);
        // Starting at -90 puts zero at the top; progress 25 sweeps 25 * 360 / 100 = 90 degrees, a
        // quarter ring.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
        // Switched to FILL so the text is solid rather than outlined by the ring's stroke.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF212121);
        // Subtracting half of ascent plus descent moves the baseline so the text's middle lands on
        // the ring's centre.
        canvas.drawText(progress + "%", oval.centerX(), oval.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
