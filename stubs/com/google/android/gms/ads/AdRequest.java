// Stand-in for the Google Mobile Ads SDK: an ad request holding the optional location.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    public final Location location;

    private AdRequest(Builder builder) {
        this.location = builder.location;
    }

    public static class Builder {
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
