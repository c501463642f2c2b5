/*
 * Tries each configured URL in turn, POSTing a JSON-encoded ConfigRequest as an octet-stream body.
 * A successful response is parsed into CertInfo. The first URL that yields a non-null CertInfo
 * emits it and completes the stream. If every URL fails, or none is given, the emitter gets an
 * error instead.
 */
package app.vpn.network;

import app.json.JsonUtils;
import app.util.common.AppUtils;
import app.vpn.server.ConfigRequest;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.nio.charset.Charset;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ConfigPuller implements ObservableOnSubscribe<CertInfo> {

    public final String[] urls;

    public ConfigPuller(String[] urls) {
        this.urls = urls;
    }

    @Override
    public final void subscribe(ObservableEmitter<CertInfo> emitter) {
        String[] urls = this.urls;
        if (urls == null || urls.length <= 0) {
            // In RxJava, onError ends the emitter, so the onComplete that follows has no effect.
            emitter.onError(new IllegalArgumentException("url cannot be empty !!"));
            emitter.onComplete();
            return;
        }
        OkHttpClient okHttpClient = AppUtils.httpClient;
        Request request = null;
        for (String url : urls) {
            // Any exception during an attempt is swallowed without logging a status, and the loop
            // moves on to the next URL.
            try {
                String trimmedUrl = url.trim();
                ConfigRequest configRequest = new ConfigRequest();
                String json = JsonUtils.toJson(configRequest);
                if (json != null) {
                    byte[] bytes = json.getBytes(Charset.forName("UTF-8"));
                    // FORCE_NETWORK skips the HTTP cache, so each attempt goes to the server.
                    Request.Builder builder = new Request.Builder().post(RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).cacheControl(CacheControl.FORCE_NETWORK);
                    builder.url(trimmedUrl);
                    request = builder.build();
                }
                if (request != null) {
                    // execute is synchronous and blocks the subscribing thread until the call
                    // finishes or fails.
                    Response response = okHttpClient.newCall(request).execute();
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        String body = new String(response.body().bytes());
                        CertInfo certInfo = JsonUtils.fromJson(body, CertInfo.class);
                        if (certInfo != null) {
                            // The status is reported against the untrimmed URL string from the
                            // array.
                            ConnectionLogger.sendApiStatus(url, "success");
                            emitter.onNext(certInfo);
                            emitter.onComplete();
                            return;
                        }
                    }
                    // A response that fails or does not parse is closed before the next URL is
                    // tried.
                    if (response != null) {
                        response.close();
                    }
                    ConnectionLogger.sendApiStatus(url, "failed");
                }
            } catch (Throwable ignored) {
            }
        }
        // Reached only after every URL has been tried without emitting.
        emitter.onError(new Exception("cannot pull data !!"));
        emitter.onComplete();
    }
}
