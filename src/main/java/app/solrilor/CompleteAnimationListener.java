/*
 * After the completion icon fades in, restores the circle's opacity, resets the circle and its
 * tick count, and starts the fragment's CircleAnimator loop one second later. The other callbacks
 * do nothing.
 */
package app.solrilor;

import android.animation.Animator;

    final class CompleteAnimationListener implements Animator.AnimatorListener {
        final SolriLorFragment fragment;

        CompleteAnimationListener(SolriLorFragment solriLorFragment) {
            this.fragment = solriLorFragment;
        }

        public final void onAnimationStart(Animator animator) {
        }

        public final void onAnimationEnd(Animator animator) {
            SolriLorFragment f = this.fragment;
            f.circleView.setAlpha(1.0f);
            f.animTicks = 0;
            f.circleView.reset();
            f.circleView.postDelayed(f.circleAnimator, 1000L);
        }

        public final void onAnimationCancel(Animator animator) {
        }

        public final void onAnimationRepeat(Animator animator) {
        }
    }
