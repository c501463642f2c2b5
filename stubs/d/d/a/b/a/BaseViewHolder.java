/*
 * Stand-in for the view holder of the expandable RecyclerView adapter library the app was built with
 * (not served by any repository here): a plain ViewHolder of one row.
 */
package d.d.a.b.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
