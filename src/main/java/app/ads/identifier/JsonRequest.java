/*
 * Wraps one blocking OkHttp GET as an RxJava Single source. subscribe runs the call on the
 * subscribing thread through the shared AppUtils.httpClient, parses the body with
 * JsonUtils.fromJson, and emits either the value or an IOException.
 */
package app.ads.identifier;

import app.json.JsonUtils;
import app.util.common.AppUtils;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs a URL and emits its JSON reply parsed as the given type; an error when that fails.
 */
public final class JsonRequest<T> implements SingleOnSubscribe<T> {
    public final String url;
    public final Class<T> type;

    public JsonRequest(String url, Class<T> type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public void subscribe(SingleEmitter<T> emitter) {
        try (Response response = AppUtils.httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            // Three cases give null here: a non-2xx status, a missing body, or text that JsonUtils
            // cannot parse. That null becomes the IOException that names the url.
            T value = response.isSuccessful() && response.body() != null ? JsonUtils.fromJson(response.body().string(), type) : null;
            if (value != null) {
                emitter.onSuccess(value);
            } else {
                emitter.onError(new IOException("request failed: " + url));
            }
        } catch (IOException e) {
            // tryOnError drops the error without reaching the global RxJava handler when the
            // subscriber has already disposed.
            emitter.tryOnError(e);
        }
    }
}
