/*
 * Forwards each animated value from ClearAdCircle's animator into the view's progress, which
 * redraws it, and cancels that animator when the value is exactly zero.
 */
package com.a13.ad;

import android.animation.ValueAnimator;

final class CircleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ClearAdCircle circle;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        circle.setProgress(value);
        if (value == 0) {
            circle.animator.cancel();
        }

    }

    CircleAnimationListener(ClearAdCircle circle) {
        this.circle = circle;
    }
}
