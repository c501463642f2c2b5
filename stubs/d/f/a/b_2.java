// Stand-in for the skeleton-screen library's attach listener (not served by any repository): the shimmer
// runs while the skeleton is attached to a window.
package d.f.a;

import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class b_2 implements View.OnAttachStateChangeListener {
    public final c_2 skeleton;
    public final ShimmerLayout shimmerLayout;

    public b_2(c_2 skeleton, ShimmerLayout shimmerLayout) {
        this.skeleton = skeleton;
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        shimmerLayout.stopShimmerAnimation();
    }
}
