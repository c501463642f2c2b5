// Stand-in for the skeleton-screen library's attach listener (not served by any repository): the shimmer
// runs while the skeleton is attached to a window.
package d.f.a;

import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ShimmerAttachListener implements View.OnAttachStateChangeListener {
    public final ViewSkeletonScreen skeleton;
    public final ShimmerLayout shimmerLayout;

    public ShimmerAttachListener(ViewSkeletonScreen skeleton, ShimmerLayout shimmerLayout) {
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
