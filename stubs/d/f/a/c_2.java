// Stand-in for the skeleton-screen library's view skeleton screen (not served by any repository): the
// settings of a skeleton over one source view, made by its builder a_2; the caller does the swapping.
package d.f.a;

import android.view.View;

public class c_2 {
    public static final String a = "ViewSkeletonScreen";
    public final d.f.a.a_2 b_4;
    /** the source view */
    public final View c;
    /** the skeleton layout */
    public final int d;
    /** shimmer colour */
    public final int e;
    /** whether it shimmers */
    public final boolean f;
    /** shimmer duration (ms) */
    public final int g;
    /** shimmer angle */
    public final int h;

    public c_2(a_2 builder, Object unused) {
        this.c = builder.a;
        this.b_4 = new d.f.a.a_2(builder.a);
        this.d = builder.b_4;
        this.e = builder.d;
        this.f = builder.c;
        this.g = builder.e;
        this.h = builder.f;
    }

    public static class a_2 {
        public final View a;
        /** the skeleton layout */
        public int b_4;
        /** whether it shimmers */
        public boolean c = true;
        /** shimmer colour */
        public int d;
        /** shimmer duration (ms) */
        public int e = 1000;
        /** shimmer angle */
        public int f = 20;

        public a_2(View view) {
            this.a = view;
        }
    }
}
