/*
 * Item decoration that reserves 1dp below each RecyclerView row and draws a 0.5dp line into that
 * gap with the paint set up in the constructor.
 */
package app.battery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draw a line between RecyclerView item
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Paint used to draw the splitting line
     */
    private Paint paint = new Paint();

    /**
     * Constructor
     *
     * @param dividerColor The color of the split line
     */
    public DividerItemDecoration(@ColorInt int dividerColor) {
        this.paint.setColor(dividerColor);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
    }

    /**
     * The height is converted from dp by display density, so at density 2.0 each row gets 2px
     * below it while the drawn line is 1px.
     */
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Set the padding between views
        rect.set(0, 0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, recyclerView.getResources().getDisplayMetrics()));
    }

    /**
     * Runs after the rows are drawn, so the lines paint on top of them.
     */
    public final void onDrawOver(final Canvas canvas, final RecyclerView recyclerView, RecyclerView.State state) {
        // Height of divider
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, recyclerView.getResources().getDisplayMetrics());
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        Rect rect = new Rect();

        // Stops one short of the last child, so no line is drawn under the bottom visible row.
        for(int i = 0; i < childCount - 1; i++) {
            View childAt = layoutManager.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();

            int top = childAt.getBottom() + layoutParams.bottomMargin;
            int left = childAt.getLeft() + layoutParams.leftMargin;
            // The line spans the child's content width inside its margins: from left edge plus
            // left margin plus left padding to right edge minus right padding minus right margin.
            rect.set(childAt.getPaddingLeft() + left, top, (childAt.getRight() - childAt.getPaddingRight()) - layoutParams.rightMargin, top + dividerHeight);
            canvas.drawRect(rect, this.paint);
        }
    }
}
