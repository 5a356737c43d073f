/*
 * Wraps its children and, when tapped, paints a translucent circle spreading from the finger's
 * position until it covers the view, then clears it and calls the click and complete listeners in
 * that order. onTouchEvent records where the touch went down, performClick runs the animation, and
 * draw paints the circle over the children while its radius is above zero.
 */
package com.battery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container that answers a tap with a ripple spreading from the touch point, and tells its
 * listeners once the ripple has run.
 */
public class RippleView extends FrameLayout {
    public interface RippleClickListener {
        void onRippleClick();
    }

    public interface OnRippleCompleteListener {
        void onComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleClickListener rippleClickListener;
    private OnRippleCompleteListener rippleCompleteListener;
    private float centerX;
    private float centerY;
    private float radius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33000000);
        // A FrameLayout skips its own drawing by default; this turns drawing back on so the ripple
        // appears.
        setWillNotDraw(false);
        // Being clickable lets the inherited touch handling turn a tap into performClick.
        setClickable(true);
    }

    public void setRippleClickListener(RippleClickListener listener) {
        rippleClickListener = listener;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        rippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down position is kept, so the ripple grows from where the finger first touched
        // even if it moved before lifting.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            centerX = event.getX();
            centerY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The ordinary click listener runs first, straight away; the ripple listeners wait for the
        // animation to end.
        boolean handled = super.performClick();
        // The view's diagonal is the furthest any corner can be from a point inside, so the circle
        // covers the whole view by the end wherever it starts.
        ValueAnimator ripple = ValueAnimator.ofFloat(0f, (float) Math.hypot(getWidth(), getHeight()));
        ripple.setDuration(200);
        ripple.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset before the listeners run, so the circle is gone when they act, and draw
                // skips it until the next tap.
                radius = 0f;
                invalidate();
                if (rippleClickListener != null) {
                    rippleClickListener.onRippleClick();
                }
                if (rippleCompleteListener != null) {
                    rippleCompleteListener.onComplete();
                }
            }
        });
        ripple.start();
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super.draw places the circle above the children, not behind them.
        super.draw(canvas);
        if (radius > 0f) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
