package app.ui.home.listeners;

import app.vpn.main.core.server.UseServerResponse;
import io.reactivex.functions.Consumer;

/**
 * Takes the backend's answer to the "client/useserver" report; nothing in it is used.
 */
public final class UseServerConsumer implements Consumer<UseServerResponse> {
    /**
     * Stateless, so one shared instance serves every subscription.
     */
    public static final UseServerConsumer INSTANCE = new UseServerConsumer();

    @Override
    public void accept(UseServerResponse response) {
    }
}
