/*
 * Loops a MotionLayout through three states in a fixed order. Each completed transition advances a
 * circular index and posts the next state after that entry's delay in milliseconds.
 */
package app.vpn.ui.listener;

import android.util.Pair;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.ConnectReportActivity;

public class RateViewTransitionListener extends TransitionAdapter {

    public Pair<Integer, Integer>[] transitionPairs;
    public int index;

    public RateViewTransitionListener(ConnectReportActivity activity) {
        transitionPairs = new Pair[]{
                new Pair(R.id.k0, 500),
                new Pair(R.id.n1, 0),
                new Pair(R.id.k1, 0)
        };
        index = 0;
    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
        // The index starts at 0, so the first completion targets entry 1 with no delay. After
        // entry 2 completes, the index wraps to 0 and that state is posted 500 ms later.
        if (index == transitionPairs.length - 1) {
            index = 0;
        } else {
            index++;
        }
        Pair<Integer, Integer> pair = transitionPairs[index];
        motionLayout.postDelayed(new MotionDelayRunnable(motionLayout, pair), pair.second);
    }
}
