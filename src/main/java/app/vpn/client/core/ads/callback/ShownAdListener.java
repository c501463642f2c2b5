package app.vpn.client.core.ads.callback;

/**
 * What happens when a shown ad is closed or clicked.
 */
public interface ShownAdListener {
    void onAdClosed();

    /**
     * Empty default, so an implementation only has to supply onAdClosed.
     */
    default void onAdClicked() {
    }
}
