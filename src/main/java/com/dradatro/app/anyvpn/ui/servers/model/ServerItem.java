/*
 * A server row filled from a ServerInfo once, when built; later changes to that server are not
 * reflected.
 */
package com.dradatro.app.anyvpn.ui.servers.model;

import app.vpn.network.ServerInfo;
import d.d.a.b.a.f.MultiItemEntity;

/**
 * One server row of the list: time is the server's ping time, level its load.
 */
public class ServerItem implements MultiItemEntity {
    public static final int TYPE = 1;

    public int serverId;
    public String name;
    public String country;
    public String countryName;
    public long time;
    public int level;
    public boolean pro;
    /**
     * Starts false; the constructor never sets it.
     */
    public boolean connected;

    public ServerItem(ServerInfo server) {
        serverId = server.id;
        name = server.name;
        country = server.country;
        countryName = server.countryName;
        // Copied as is; the adapter shows no ping text when this is negative.
        time = server.pingTime;
        level = server.load;
        pro = server.isPro;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
