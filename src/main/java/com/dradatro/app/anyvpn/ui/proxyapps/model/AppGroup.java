package com.dradatro.app.anyvpn.ui.proxyapps.model;

import java.util.List;

/**
 * Named group of package-name strings; items stays null until assigned.
 */
public class AppGroup {
    public String name;
    public List<String> items;

    public AppGroup(String name) {
        this.name = name;
    }
}
