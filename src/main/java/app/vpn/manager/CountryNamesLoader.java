/*
 * Fills a map from region code to English country name using every locale the platform reports,
 * and puts that one map in both the watcher and ServerManager. An error is printed and leaves
 * whatever map was already installed.
 */
package app.vpn.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public final class CountryNamesLoader implements Runnable {
    public final NetworkWatcher watcher;

    public CountryNamesLoader(NetworkWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        try {
            // maps each country code to its English display name
            Locale english = Locale.ENGLISH;
            Locale[] availableLocales = Locale.getAvailableLocales();
            watcher.countryNames = ServerManager.instance.countryNames = new HashMap<String, String>();
            for (Locale locale : availableLocales) {
                String countryCode = locale.getCountry();
                String countryName = locale.getDisplayCountry(english);
                // Language-only locales have an empty region code and are skipped, and a repeated
                // code just overwrites its entry with the same name.
                if (!TextUtils.isEmpty(countryCode)) {
                    watcher.countryNames.put(countryCode, countryName);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
