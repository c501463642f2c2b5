package app.vpn.manager;

import com.dradatro.app.anyvpn.bean.AppFilter;

import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.Set;

/**
 * Takes a fetched app filter list: it becomes the excluded package set, is stored with the time
 * of the update.
 */
public final class BlackListConsumer implements Consumer<AppFilter> {
    public final VpnManager manager;

    public BlackListConsumer(VpnManager vpnManager) {
        this.manager = vpnManager;
    }

    @Override
    public void accept(AppFilter appFilter) {
        // A reply without a package list keeps both the current list and the stored one.
        if (appFilter == null || appFilter.packages == null) {
            return;
        }
        // A new set, so later changes to the reply's list do not reach excludedPackages or the
        // store.
        Set<String> packages = new HashSet<>(appFilter.packages);
        AppFilter.excludedPackages = packages;
        // The list and its update time are written in one edit.
        manager.preferences.edit().putStringSet("app_black_list", packages)
                .putLong("app_black_list_update_time", System.currentTimeMillis()).apply();
    }
}
