/*
 * Handles a LocationInfo pushed by an RxJava stream. It stores the country code unchanged in the
 * app.local.country preference unless overridden, turns connecting off for a code containing "cn"
 * or equal to "china", and caches the object in the private file location_ifno before marking the
 * watcher's location as loaded. Any throwable outside the file write is swallowed without a trace.
 */
package app.vpn.manager;

import android.content.Context;

import com.dradatro.app.anyvpn.data.LocationInfo;

import app.util.common.AppUtils;
import app.io.ObjectSerializer;

import java.io.OutputStream;

public final class LocationInfoConsumer implements io.reactivex.functions.Consumer {
    public final NetworkWatcher watcher;

    public LocationInfoConsumer(NetworkWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void accept(Object obj) {
        LocationInfo locationInfo = (LocationInfo) obj;
        try {
            String countryCode = locationInfo.getCountryCode();
            if (!AppUtils.isCountryOverridden()) {
                AppUtils.putPreference("app.local.country",countryCode);
            }
            String lowerCountry = countryCode.toLowerCase();
            if (lowerCountry.contains("cn") || lowerCountry.equals("china")) {
                VpnManager.instance.connectAllowed = false;
            }
            try {
                // Replaces any earlier content.
                OutputStream outputStream = AppUtils.context.openFileOutput("location_ifno", Context.MODE_PRIVATE);
                ObjectSerializer.writeObject(outputStream, locationInfo, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the write, so a failed write is printed but still counts as the
            // location being loaded.
            watcher.locationLoaded = true;
        } catch (Throwable th) {
        }
    }
}
