package com.dradatro.app.anyvpn.ui.proxyapps.model;

import java.util.List;

/**
 * A FAQ question (name) with its answer strings; items stays null until assigned.
 */
public class FaqGroup {
    public String name;
    public List<String> items;

    /**
     * Only the name is set, so items has to be assigned before it is read.
     */
    public FaqGroup(String name) {
        this.name = name;
    }
}
