package app.vpn.lib.core.connection;

import io.reactivex.functions.Consumer;

/**
 * A failed app filter list fetch keeps the last list.
 */
public final class BlackListErrorConsumer implements Consumer<Throwable> {
    /**
     * Holds no state, so one shared instance serves every fetch.
     */
    public static final BlackListErrorConsumer INSTANCE = new BlackListErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        // Only logs; excludedPackages and the stored list stay as they were.
        throwable.printStackTrace();
    }
}
