/*
 * Deferred MotionLayout step: when run, it moves the layout to the state id held in the pair's
 * first element. The second element is not read here.
 */
package app.vpn.ui.listener;

import android.util.Pair;

import androidx.constraintlayout.motion.widget.MotionLayout;

public final class MotionDelayRunnable implements Runnable {
    public final MotionLayout layout;
    public final Pair pair;

    @Override
    public final void run() {
        layout.transitionToState((Integer) pair.first);
    }

    public MotionDelayRunnable(MotionLayout layout, Pair pair) {
        this.layout = layout;
        this.pair = pair;
    }
}
