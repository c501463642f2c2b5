package app.vpn.client.core.ui.location;

import io.reactivex.functions.Consumer;

/**
 * Location lookup failure on the location screen: logged, the screen keeps its texts.
 */
public final class LocationErrorHandler implements Consumer<Throwable> {
    public static final LocationErrorHandler INSTANCE = new LocationErrorHandler();

    @Override
    public void accept(Throwable error) {
        // Handling the error here keeps RxJava from passing it on to its global error handler.
        error.printStackTrace();
    }
}
