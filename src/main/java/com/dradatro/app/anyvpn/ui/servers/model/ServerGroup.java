/*
 * An expandable list row for one country, holding its name and the server items it expands into.
 */
package com.dradatro.app.anyvpn.ui.servers.model;

import d.d.a.b.a.f.ExpandableItem;

import java.util.List;

/**
 * The servers of one country; expands into its items.
 */
public class ServerGroup extends ExpandableItem {
    public static final int TYPE = 0;

    public String country;
    public String countryName;
    public long minTime;
    public int minLevel;
    public boolean connected;
    public List<ServerItem> items;

    /**
     * Takes the country and the first item's time and level as starting values; items stays null
     * until assigned, so getSubItems returns null until then.
     */
    public ServerGroup(ServerItem item) {
        country = item.country;
        countryName = item.countryName;
        minTime = item.time;
        minLevel = item.level;
    }

    @Override
    public List<ServerItem> getSubItems() {
        return items;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
