package app.vpn.manager;

import app.vpn.network.ConnectionLogger;
import io.reactivex.internal.functions.Functions;

import java.util.Map;

/**
 * Country names by code, and the device's location from the IP lookup (once it is loaded).
 */
public final class NetworkWatcher {
    public Map<String, String> countryNames;
    public boolean locationLoaded;

    public static final class Holder {
        public static final NetworkWatcher INSTANCE = new NetworkWatcher();
    }

    public void start() {
        // Country names load on every start, on the calling thread.
        new CountryNamesLoader(this).run();
        // The IP lookup runs only while no location is loaded; its errors are dropped.
        if (!locationLoaded) {
            ConnectionLogger.fetchIpInfo().subscribe(new CountryLocationConsumer(this), Functions.emptyConsumer());
        }
    }
}
