/*
 * Stand-in for the view holder of the expandable RecyclerView adapter library the app was built with
 * (not served by any repository here), under the name the app calls: a plain ViewHolder of one row.
 */
package d.d.a.b.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class d_2 extends RecyclerView.ViewHolder {
    public d_2(View view) {
        super(view);
    }
}
