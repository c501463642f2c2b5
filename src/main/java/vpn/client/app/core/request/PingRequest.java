package vpn.client.app.core.request;

import java.util.concurrent.TimeUnit;

import app.util.common.AppUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A timed GET of the url through AppUtils' client: emits the HTTP status code when any answer
 * arrives within the timeout (null timeout: 10 s), or the error when none does.
 */
public class PingRequest implements ObservableOnSubscribe<Integer> {
    public final String url;
    public final Long timeoutMs;

    public PingRequest(String url, Long timeoutMs) {
        this.url = url;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        long timeout = timeoutMs == null ? 10000L : timeoutMs;
        Request request = new Request.Builder().url(url).build();
        // A per-call copy of the shared client: callTimeout bounds the whole call, and
        // try-with-resources closes the response.
        try (Response response = AppUtils.httpClient.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS)
                .build().newCall(request).execute()) {
            // Any status counts, 4xx and 5xx included; only a missing answer is an error.
            emitter.onNext(response.code());
            emitter.onComplete();
        } catch (Exception e) {
            // tryOnError, so an error after disposal is dropped instead of going to the global
            // RxJava error handler.
            emitter.tryOnError(e);
        }
    }
}
