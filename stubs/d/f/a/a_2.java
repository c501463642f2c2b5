// Stand-in for the skeleton-screen library's view replacer (not served by any repository): it remembers
// the source view's parent, index, layout params and id so a skeleton can take its place and give it back.
package d.f.a;

import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    public static final String a = "ViewReplacer";
    /** the source view */
    public final View b;
    /** the view put in its place */
    public View c;
    /** the view now in place */
    public View d;
    /** the source view's parent */
    public ViewGroup e;
    public final ViewGroup.LayoutParams f;
    /** the source view's index in its parent */
    public int g = 0;
    /** the source view's id */
    public final int h;

    public a_2(View source) {
        this.b = source;
        this.f = source.getLayoutParams();
        this.d = source;
        this.h = source.getId();
    }
}
