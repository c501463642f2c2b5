package app.vpn.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Fills the watcher's countryNames from every locale the runtime knows.
 */
public final class CountryNamesLoader implements Runnable {
    public final NetworkWatcher state;

    public CountryNamesLoader(NetworkWatcher vpnStateService) {
        this.state = vpnStateService;
    }

    @Override
    public final void run() {
        NetworkWatcher state = this.state;
        Objects.requireNonNull(state);
        try {
            // maps each country code to its English display name
            Locale aDefault = Locale.ENGLISH;
            Locale[] availableLocales = Locale.getAvailableLocales();
            // A fresh map replaces the old one before filling, so a failure midway leaves a
            // partial map.
            state.countryNames = ServerManager.instance.countryNames = new HashMap<String, String>();
            for (Locale locale : availableLocales) {
                String mcc = locale.getCountry();
                String cname = locale.getDisplayCountry(aDefault);
                // Language-only locales have an empty country and are skipped; later locales with
                // the same country overwrite earlier names.
                if (!TextUtils.isEmpty(mcc)) {
                    state.countryNames.put(mcc, cname);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
