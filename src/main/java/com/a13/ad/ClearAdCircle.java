/*
 * Draws a circular progress dial made of a dark filled disc, a grey full-circle track, a coloured
 * arc whose sweep in degrees is the progress, and a percentage label in the middle. Sizes come
 * from dimension resources and a styled text-size attribute. onSizeChanged derives the centre,
 * radius and arc bounds that onDraw uses. The animator built in the constructor drives setProgress
 * through CircleAnimationListener, and each setProgress call invalidates the view.
 */
package com.a13.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import res.Styleable;

import com.welrovan.android13.R;

public class ClearAdCircle extends View {
    private RectF arcRect;

    private float centerX, centerY;

    private Paint paint;

    private float progress = 0;

    private float strokeWidth = 20;

    private float textHalfWidth = 0;

    private int textColor = 0xFF757575;

    private int textSize = 20;

    private float radius = 0f;
    private float circleMargin = 0;

    public ClearAdCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        strokeWidth = getResources().getDimension(R.dimen.clear_strokeWidth);

        // The stroke dimension is scaled by 1.5, so 8px becomes 12px.
        strokeWidth = strokeWidth / 2 * 3;

        circleMargin = getResources().getDimension(R.dimen.clear_circle_margin);

        paint.setTextSize(getResources().getDimension(R.dimen.clear_textSize) * 3);

        // Sweeps 0 to 270 degrees, so a full run ends with the dial showing 75%.
        animator = ValueAnimator.ofFloat(0, 270);
        animator.addUpdateListener(new CircleAnimationListener(this));
        animator.setInterpolator(new LinearInterpolator());
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ClearAdCircle);
        // Read from index 0 of the ClearAdCircle styleable, in pixels, defaulting to 25 when the
        // attribute is absent.
        textSize = a.getDimensionPixelSize(0, 25);
        a.recycle();
    }

    public final void setProgress(float value) {
        progress = value;
        invalidate();
    }

    ValueAnimator animator;

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xD0000000);
        canvas.drawCircle(centerX, centerY, radius + getPaddingLeft(), paint);

        //底圈
        paint.setColor(0x80CCCCCC);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(arcRect, -90, 360, false, paint);
        // The arc turns yellow from 180 degrees, half the circle, and is green below that.
        if (progress >= 280 || progress >= 180) {
            paint.setColor(0xFFFFE373);
        } else {
            paint.setColor(0xFF80ED56);
        }
        canvas.drawArc(arcRect, -90, progress, false, paint);
        //中间的进度百分比
        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        // Converts degrees to percent of a full circle: 180 gives 1800 / 36 = 50, and 270 gives
        // 75.
        String text = (int) progress * 10 / 36 + "%";
        textHalfWidth = paint.measureText(text) / 2;
        paint.getTextBounds(text, 0, text.length() - 1, textBounds);//确定文字高度，用于居中
        paint.setStyle(Paint.Style.FILL);
        // The text is shifted left by half its width and down by half its bounds height so it sits
        // roughly centred on the dial.
        canvas.drawText(text, centerX - textHalfWidth, centerY + textBounds.height() / 2, paint);
    }

    Rect textBounds = new Rect();

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Half the shorter side minus left padding and margin. onDraw adds the left padding back
        // for the disc, so the disc reaches out to the margin.
        radius = Math.min(w / 2, h / 2) - getPaddingLeft() - circleMargin;

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        final float arc_margin = circleMargin;
        // The arc rectangle is inset by padding, margin and half the stroke so the whole stroke
        // stays inside the view. Width and height follow w and h separately, so a non-square view
        // draws an oval. arcRect exists only after this runs, so onDraw relies on a size pass
        // having happened first.
        float centralCircleStartCoordinateX = getPaddingLeft() + arc_margin + 0 + strokeWidth / 2;
        float centralCircleStartCoordinateY = getPaddingTop() + arc_margin + 0 + strokeWidth / 2;
        float centralCircleEndCoordinateX = w - getPaddingRight() - arc_margin - 0 - strokeWidth / 2;
        float centralCircleEndCoordinateY = h - getPaddingBottom() - arc_margin - 0 - strokeWidth / 2;
        arcRect = new RectF(centralCircleStartCoordinateX, centralCircleStartCoordinateY, centralCircleEndCoordinateX, centralCircleEndCoordinateY);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
