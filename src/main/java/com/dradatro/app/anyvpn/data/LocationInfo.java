package com.dradatro.app.anyvpn.data;

import android.location.Location;
import android.text.TextUtils;

import app.vpn.server.GeoLocation;

import java.io.Serializable;

/**
 * The device's location as found by the IP lookup, saved to the location_ifno file.
 */
public class LocationInfo implements Serializable {
    public String countryCode;
    public String loc;

    public static LocationInfo transform(GeoLocation location) {
        LocationInfo info = new LocationInfo();
        // The lookup's country field is kept as the country code.
        info.countryCode = location.country;
        info.loc = location.loc;
        return info;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Null when the lookup gave no coordinates.
     */
    public Location getLocation() {
        if (TextUtils.isEmpty(loc) || !loc.contains(",")) {
            return null;
        }
        // Only the first two parts are read. Example: "12.5,-3.2" gives latitude 12.5 and
        // longitude -3.2. A non-numeric part throws NumberFormatException.
        String[] coordinates = loc.split(",");
        Location location = new Location("ip");
        location.setLatitude(Double.parseDouble(coordinates[0].trim()));
        location.setLongitude(Double.parseDouble(coordinates[1].trim()));
        return location;
    }
}
