package com.dradatro.app.anyvpn.bean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app filter list from the backend: packages that are never routed through the VPN.
 */
public class AppFilter {
    /**
     * One process-wide set, separate from the packages list of each parsed instance.
     */
    public static Set<String> excludedPackages = new HashSet<>();

    public List<String> packages;
}
