/*
 * Turns the JSON body of the app filter reply into an AppFilter, as a mapping step in an RxJava
 * chain.
 */
package app.vpn.lib.core.config;

import com.dradatro.app.anyvpn.bean.AppFilter;

import app.json.JsonUtils;
import io.reactivex.functions.Function;

/**
 * Parses the app filter list reply.
 */
public final class AppFilterParser implements Function<String, AppFilter> {
    @Override
    public AppFilter apply(String body) {
        return JsonUtils.fromJson(body, AppFilter.class);
    }
}
