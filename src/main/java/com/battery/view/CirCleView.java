/*
 * Draws one green ring centred in the view whose radius grows and whose opacity falls with each
 * call to step, until it reaches full size and vanishes at STEPS.
 */
package com.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that grows and fades out over STEPS steps, then starts again after reset().
 */
public class CirCleView extends View {
    private static final int STEPS = 51;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public CirCleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF43A047);
    }

    public void step() {
        // Capped at STEPS, so extra calls keep the ring at full size and fully transparent until
        // reset.
        step = Math.min(step + 1, STEPS);
        invalidate();
    }

    public void reset() {
        step = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        // Integer math gives full opacity at step 0 and none at 51; step 17 gives 255 * 34 / 51 =
        // 170.
        paint.setAlpha(255 * (STEPS - step) / STEPS);
        // maxRadius keeps the whole stroke inside the smaller side; step 17 draws a third of it,
        // and step 0 a circle of radius zero.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * step / STEPS, paint);
    }
}
