/*
 * Click handler that toggles a server group row. An expanded group is collapsed by hand: its child
 * rows are removed and the adapter is told the exact changed and removed ranges. A collapsed group
 * goes to adapter.expand. Any Throwable is swallowed, so a failed toggle does nothing.
 */
package com.dradatro.app.anyvpn.ui.servers.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.app.anyvpn.ui.servers.model.ServerGroup;

import d.d.a.b.a.BaseViewHolder;
import d.d.a.b.a.f.Expandable;

import java.util.Objects;

public final class ExpandItemClickListener implements View.OnClickListener {
    public final ServerListAdapter adapter;
    public final BaseViewHolder viewHolder;
    public final ServerGroup group;

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(adapter);
        try {
            int pos = viewHolder.getAdapterPosition();
            // Skips holders that are no longer bound and positions past the current item count.
            if (pos != RecyclerView.NO_POSITION && pos < adapter.getItemCount()) {
                if (group.expanded) {
                    // collapse the expanded group and remove its children from the list
                    pos -= adapter.getHeaderCount();
                    Expandable expandItem = adapter.getExpandableItem(pos);
                    if (expandItem != null) {
                        int subItemCount = adapter.removeSubItems(pos);
                        expandItem.setExpanded(false);
                        pos += adapter.getHeaderCount();
                        adapter.notifyItemChanged(pos);
                        adapter.notifyItemRangeRemoved(pos + 1, subItemCount);
                    }
                } else adapter.expand(pos);
            }
        } catch (Throwable ignored) {
        }
    }

    public ExpandItemClickListener(ServerListAdapter adapter, BaseViewHolder viewHolder,
        ServerGroup group) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.group = group;
    }
}
