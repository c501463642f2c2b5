/*
 * Binds a list of AppInfo entries to rows inflated from the caller's layout, which must hold the
 * app_icon, app_label and app_check views. The adapter keeps the caller's list itself and flips
 * each entry's selected flag in place, so the caller reads the choice back from that same list.
 * packageManager must be set before the first row is bound.
 */
package com.dradatro.app.anyvpn.ui.proxyapps.loader;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.any.vpn.R;

import java.util.ArrayList;

/**
 * Rows of the app picker: icon, label and a check box; tapping a row toggles its selection.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    public final int layoutId;
    public final ArrayList<AppInfo> data;
    /**
     * Not set by the constructor; onBindViewHolder uses it to load each icon.
     */
    public PackageManager packageManager;

    public AppListAdapter(int layoutId, ArrayList<AppInfo> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = data.get(position);
        // The icon is loaded again on every bind, on the main thread, each time a row comes into
        // view.
        holder.icon.setImageDrawable(app.applicationInfo.loadIcon(packageManager));
        holder.label.setText(app.label);
        // Set on every bind because a recycled row still shows the check state of the app it last
        // held.
        holder.check.setChecked(app.selected);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView label;
        public final CheckBox check;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            label = itemView.findViewById(R.id.app_label);
            check = itemView.findViewById(R.id.app_check);
            // The whole row takes the tap, not only the check box.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time so the toggle reaches the entry the row shows
            // now; the check box is updated directly instead of rebinding the row.
            AppInfo app = data.get(getAdapterPosition());
            app.selected = !app.selected;
            check.setChecked(app.selected);
        }
    }
}
