// Stand-in for the skeleton-screen library's view replacer (not served by any repository): it remembers
// the source view's parent, index, layout params and id so a skeleton can take its place and give it back.
package d.f.a;

import android.view.View;
import android.view.ViewGroup;

public class ViewReplacer {
    public static final String TAG = "ViewReplacer";
    public final View sourceView;
    /** the view put in its place */
    public View targetView;
    /** the view now in place */
    public View currentView;
    public ViewGroup sourceParent;
    public final ViewGroup.LayoutParams sourceParams;
    /** the source view's index in its parent */
    public int sourceIndex = 0;
    public final int sourceId;

    public ViewReplacer(View source) {
        this.sourceView = source;
        this.sourceParams = source.getLayoutParams();
        this.currentView = source;
        this.sourceId = source.getId();
    }
}
