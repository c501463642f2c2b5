package app.vpn.server;

/**
 * Reply of the IP lookup (JSON keys are the field names); loc is "latitude,longitude".
 */
public class GeoLocation {
    public String ip;
    public String city;
    public String region;
    public String country;
    /**
     * E.g. "48.85,2.35": split at the comma into latitude and longitude.
     */
    public String loc;
}
