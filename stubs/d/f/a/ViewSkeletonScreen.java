// Stand-in for the skeleton-screen library's view skeleton screen (not served by any repository): the
// settings of a skeleton over one source view, made by its Builder; the caller does the swapping.
package d.f.a;

import android.view.View;

public class ViewSkeletonScreen {
    public static final String TAG = "ViewSkeletonScreen";
    public final ViewReplacer viewReplacer;
    public final View sourceView;
    public final int skeletonLayoutId;
    public final int shimmerColor;
    public final boolean shimmer;
    /** shimmer duration (ms) */
    public final int shimmerDuration;
    public final int shimmerAngle;

    public ViewSkeletonScreen(Builder builder) {
        this.sourceView = builder.view;
        this.viewReplacer = new ViewReplacer(builder.view);
        this.skeletonLayoutId = builder.skeletonLayoutId;
        this.shimmerColor = builder.shimmerColor;
        this.shimmer = builder.shimmer;
        this.shimmerDuration = builder.shimmerDuration;
        this.shimmerAngle = builder.shimmerAngle;
    }

    public static class Builder {
        public final View view;
        public int skeletonLayoutId;
        public boolean shimmer = true;
        public int shimmerColor;
        /** shimmer duration (ms) */
        public int shimmerDuration = 1000;
        public int shimmerAngle = 20;

        public Builder(View view) {
            this.view = view;
        }
    }
}
