/*
 * Cancels a ValueAnimator when run, doing nothing if the animator is not running at that moment.
 */
package app.vpn.ui.listener;

import android.animation.ValueAnimator;

public final class CancelAnimatorRunnable implements Runnable {
    public final ValueAnimator animator;

    @Override
    public final void run() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    public CancelAnimatorRunnable(ValueAnimator animator) {
        this.animator = animator;
    }
}
