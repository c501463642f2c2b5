/*
 * Stand-in for the item touch listener base of the RecyclerView adapter library the app was built
 * with (not served by any repository here), under the name the app calls. The app's subclass
 * (AppsManagerActivity.ItemListener) overrides nothing, so it intercepts no touches and rows get
 * their own clicks.
 */
package d.d.a.b.a.g;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class a_2 implements RecyclerView.OnItemTouchListener {
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
