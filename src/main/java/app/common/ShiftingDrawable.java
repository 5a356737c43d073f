/*
 * Draws only the wrapped drawable, placed from the current level on each draw and clipped to this
 * drawable's bounds; a level change just requests a redraw.
 */
package app.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Moves the wrapped drawable across its bounds from left to right as the level goes from 0 to
 * 10000: a light sweeping over a button.
 */
public class ShiftingDrawable extends Drawable {
    private final Drawable drawable;

    public ShiftingDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = drawable.getIntrinsicWidth();
        int height = getBounds().height();
        // The left edge runs from one drawable-width before the bounds to the right edge. With
        // bounds left 0 and width 200, a drawable width of 50 and level 5000, it is -50 +
        // 250*5000/10000 = 75.
        int left = getBounds().left - width + (getBounds().width() + width) * getLevel() / 10000;
        drawable.setBounds(left, getBounds().top, left + width, getBounds().top + height);
        // Saving and restoring around the clip keeps it from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipRect(getBounds());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
