/*
 * Fills the location screen from a GeoLocation. It stores the location on the activity, then, when
 * it carries an IP, shows the IP, a country flag loaded with Picasso, city, region, a country name
 * and shortened coordinates. The country name starts as the device locale's display country and is
 * replaced by ServerManager's name for the code when one exists. After the name and flag lookup
 * succeeds, the location is also posted as an "ip_info" event.
 */
package app.ui.location.listeners;

import base.common.util.event.EventCenter;

import android.text.TextUtils;

import com.app.any.vpn.R;
import app.vpn.manager.ServerManager;
import app.vpn.network.ServerInfo;
import app.vpn.server.GeoLocation;
import com.dradatro.app.anyvpn.ui.location.LocationActivity;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import io.reactivex.functions.Consumer;

import java.util.Locale;

public final class LocationInfoHandler implements Consumer {
    public final LocationActivity activity;

    public LocationInfoHandler(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        GeoLocation location = (GeoLocation) value;
        // The location is stored even when it is null or has no IP; in that case none of the views
        // change.
        activity.location = location;
        String countryName = Locale.getDefault().getDisplayCountry();
        if (location != null && !TextUtils.isEmpty(location.ip)) {
            String imageUrl;
            lookup: {
                try {
                    // If this map lookup throws, the flag path falls back to an empty string and
                    // the ip_info call below is skipped; a code the map lacks keeps the fallback.
                    String mappedName = ServerManager.instance.countryNames.get(location.country);
                    if (mappedName != null) {
                        countryName = mappedName;
                    }
                    imageUrl = ServerInfo.getCountryFlagAssetsPath(location.country);
                } catch (Exception e) {
                    imageUrl = "";
                    break lookup;
                }

                try {
                    EventCenter.instance.post("ip_info", location);
                } catch (Exception ignored) {
                }
            }

            activity.tvIP.setText(location.ip);
            RequestCreator request = Picasso.get().load(imageUrl);
            request.placeholder(R.drawable.ku);
            request.into(activity.ivCountryFlag, null);
            activity.tvCity.setText(location.city);
            // Spaces are removed first so names of two or more words compare as one: "Hong Kong"
            // becomes "HongKong" and matches regardless of case.
            countryName = countryName.replaceAll(" ", "");
            if ("hongkong".equalsIgnoreCase(countryName) || "macao".equalsIgnoreCase(countryName) || "taiwan".equalsIgnoreCase(countryName)) {
                countryName = "China";
            }

            activity.tvCountry.setText(countryName);
            if (!TextUtils.isEmpty(location.loc)) {
                // loc must hold "latitude,longitude" with a comma, or reading coordinates[1]
                // throws.
                String[] coordinates = location.loc.split(",");
                String latitude = coordinates[0];
                String longitude = coordinates[1];
                // Keep at most four digits after the decimal point
                int dotIndex = latitude.indexOf('.');
                if (dotIndex != -1) {
                    int length = latitude.length();
                    // Example: "37.386052" has its dot at 2, so end is 7 and the text becomes
                    // "37.3860"; shorter values stay as they are.
                    int end = dotIndex + 5;
                    if (length > end) {
                        latitude = latitude.substring(0, end);
                    }
                }

                dotIndex = longitude.indexOf('.');
                if (dotIndex != -1) {
                    // Longitude gets the same cut: "-122.083851" has its dot at 4 and becomes
                    // "-122.0838".
                    if (longitude.length() > dotIndex + 5) {
                        longitude = longitude.substring(0, dotIndex + 5);
                    }
                }

                activity.tvLat.setText(latitude);
                activity.tvLng.setText(longitude);
            }

            activity.tvRegion.setText(location.region);
        }
    }
}
