/*
 * Handles a GeoLocation pushed by an RxJava stream. It stores the lowercased country in the
 * app.local.country preference unless the country is overridden, turns connecting off for some
 * countries, marks the watcher's location as loaded, and caches a LocationInfo copy in the private
 * file location_ifno. Errors are printed and swallowed, so a null country skips every later step.
 */
package app.vpn.manager;

import android.content.Context;

import com.dradatro.app.anyvpn.data.LocationInfo;

import app.vpn.server.GeoLocation;

import app.util.common.AppUtils;
import app.io.ObjectSerializer;

import java.io.OutputStream;

public final class CountryLocationConsumer implements io.reactivex.functions.Consumer {
    public final NetworkWatcher watcher;

    public CountryLocationConsumer(NetworkWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void accept(Object obj) {
        GeoLocation location = (GeoLocation) obj;
        try {
            String lowerCountry = location.country.toLowerCase();
            if (!AppUtils.isCountryOverridden()) {

                AppUtils.putPreference("app.local.country",lowerCountry);
            }
            // This is a substring test, so any country value containing "cn" anywhere turns
            // connecting off.
            if (lowerCountry.contains("cn")) {
                VpnManager.instance.connectAllowed = false;
            }
            watcher.locationLoaded = true;
            LocationInfo locationInfo = LocationInfo.transform(location);
            try {
                OutputStream outputStream = AppUtils.context.openFileOutput("location_ifno", Context.MODE_PRIVATE);
                ObjectSerializer.writeObject(outputStream, locationInfo, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
