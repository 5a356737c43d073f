/*
 * Draws one flat rectangle over its whole bounds. Alpha and colour filter both go to the single
 * paint, and each change invalidates the drawable so its host redraws.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.welrovan.android13.R;

/**
 * Fills its bounds with the store's placeholder colour while an image is missing or loading.
 */
public class PlaceholderDrawable extends Drawable {
    private final Paint paint = new Paint();

    public PlaceholderDrawable(Context context) {
        // Resources.getColor(int) ignores the theme, and the colour stays fixed from construction
        // on.
        paint.setColor(context.getResources().getColor(R.color.store_placeholder));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour, so whatever lies behind is still drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
