package app.ads.identifier;

/**
 * Marker that the profile encryption is available; AppUtils holds the one instance.
 */
public class EncryptionHelper {
}
