/*
 * Renders a flat list of ServerGroup and ServerItem entries in two row layouts chosen by item
 * type, on top of the ExpandableAdapter base. Group rows show the country name with its server
 * count, hand taps to ExpandItemClickListener and their auto button to GroupAutoSelectListener;
 * server rows hand taps to ServerItemSelectListener. Each of these click listeners is given this
 * adapter.
 */
package com.dradatro.app.anyvpn.ui.servers.click;

import android.view.View;
import android.widget.TextView;

import com.app.any.vpn.R;

import com.dradatro.app.anyvpn.ui.servers.model.ServerGroup;
import com.dradatro.app.anyvpn.ui.servers.model.ServerItem;

import d.d.a.b.a.ExpandableAdapter;
import d.d.a.b.a.BaseViewHolder;
import d.d.a.b.a.f.MultiItemEntity;

import java.util.List;

/**
 * Country groups that expand into their servers; a group row also offers a pick by ServerManager.
 */
public class ServerListAdapter extends ExpandableAdapter {
    /**
     * Fixed for the adapter's life; when true every server row shows the pro badge.
     */
    public final boolean vip;
    public Listener listener;

    public interface Listener {
        void connectServer(int serverId, long time, boolean pro);
    }

    public ServerListAdapter(List<MultiItemEntity> data, boolean vip) {
        super(data);
        this.vip = vip;
    }

    @Override
    public int getLayoutId(int itemType) {
        // Any type other than ServerGroup.TYPE gets the server row layout, and convert likewise
        // treats every non-group entity as a ServerItem.
        return itemType == ServerGroup.TYPE ? R.layout.servers_group : R.layout.servers_item;
    }

    @Override
    public void convert(BaseViewHolder holder, MultiItemEntity entity) {
        View view = holder.itemView;
        if (entity instanceof ServerGroup) {
            ServerGroup group = (ServerGroup) entity;
            ((TextView) view.findViewById(R.id.servers_name)).setText(view.getContext().getString(
                    R.string.servers_group, group.countryName, group.items == null ? 0 : group.items.size()));
            view.findViewById(R.id.servers_connected).setVisibility(group.connected ? View.VISIBLE : View.GONE);
            // New listeners are made on each bind, so a recycled row never acts on the group it
            // showed before.
            view.setOnClickListener(new ExpandItemClickListener(this, holder, group));
            view.findViewById(R.id.servers_auto).setOnClickListener(new GroupAutoSelectListener(this, group));
        } else {
            ServerItem item = (ServerItem) entity;
            ((TextView) view.findViewById(R.id.servers_name)).setText(item.name);
            ((TextView) view.findViewById(R.id.servers_ping)).setText(item.time < 0 ? ""
                    : view.getContext().getString(R.string.servers_ping, item.time));
            // Shown when the adapter is vip or the server itself is pro.
            view.findViewById(R.id.servers_pro).setVisibility(vip || item.pro ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.servers_connected).setVisibility(item.connected ? View.VISIBLE : View.GONE);
            view.setOnClickListener(new ServerItemSelectListener(this, item));
        }
    }
}
