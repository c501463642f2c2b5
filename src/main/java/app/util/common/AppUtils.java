/*
 * Static helpers shared across the app, many of which read the application context stored by init
 * and so need init to have run first. Preference reads and writes pick the SharedPreferences
 * method from the value's runtime type. The OkHttp client rewrites each request's host when
 * backendHost is set. requestJson and post wrap that client in Observables that make the call only
 * when subscribed.
 */
package app.util.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.ads.identifier.EncryptionHelper;
import app.json.JsonUtils;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * App-wide helpers: named preference stores ("app_vpn2" is the default one), activity starts,
 * app and device info, the network check and the OkHttp client.
 */
public final class AppUtils {
    /**
     * The default preference store, used by every call that names no store.
     */
    public static final String defaultPrefs = "app_vpn2";

    /**
     * Holds the application context, so keeping it static does not keep a screen alive. It is null
     * until init, and helpers that read it fail before then.
     */
    public static Context context;
    public static EncryptionHelper encryptionHelper = new EncryptionHelper();
    public static String advertisingId;

    /**
     * The one host setting: empty by default; when set (e.g. "http://127.0.0.1:8080") every request
     * of httpClient goes to that host, keeping its path and query.
     */
    public static String backendHost = "";
    public static String apiBase = "https://api.vpn.example/";

    /**
     * backendHost is read on every request, so changing it applies to later calls without
     * rebuilding the client. Scheme, host and port are replaced while path and query stay. A value
     * HttpUrl.parse rejects leaves the request unchanged, and a value with no port takes the
     * scheme's default.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        HttpUrl host = TextUtils.isEmpty(backendHost) ? null : HttpUrl.parse(backendHost);
        if (host != null) {
            HttpUrl url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }).build();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    // ---- preference stores ----

    @SuppressWarnings("unchecked")
    public static <T> T get(Context ctx, String file, String key, T def) {
        // def's runtime type picks the branch and so decides how the stored value is read. A null
        // def falls to the String branch and gives null when the key is absent.
        SharedPreferences sp = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        try {
            Object value;
            if (def instanceof Integer) value = sp.getInt(key, (Integer) def);
            else if (def instanceof Long) value = sp.getLong(key, (Long) def);
            else if (def instanceof Boolean) value = sp.getBoolean(key, (Boolean) def);
            else if (def instanceof Float) value = sp.getFloat(key, (Float) def);
            else value = sp.getString(key, (String) def);
            return (T) value;
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void save(Context ctx, String file, String key, Object value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Other types are stored as their toString text, so a Double 1.5 comes back only as the
        // String "1.5". A null value goes to putString, which SharedPreferences treats as removing
        // the key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply updates the in-memory store at once and writes to disk in the background, so a get
        // right after sees the new value.
        editor.apply();
    }

    public static <T> T getPreference(String key, T def) {
        return get(context, defaultPrefs, key, def);
    }

    public static void putPreference(String key, Object value) {
        save(context, defaultPrefs, key, value);
    }

    /**
     * True once the user picked a country by hand ("app.local.country.user" set).
     */
    public static boolean isCountryOverridden() {
        // A missing key and an empty string both count as not overridden.
        return !TextUtils.isEmpty(getPreference("app.local.country.user", ""));
    }

    // ---- activity starts ----

    public static void openActivity(Context ctx, Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        // Starting an activity from a non-Activity context, such as the stored application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void openActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * Opens the store app for the package, or its web page when no store app is installed.
     */
    public static void openStorePage(Activity activity, String pkg) {
        try {
            // The market URI resolves only when a store app is installed. Otherwise startActivity
            // throws ActivityNotFoundException and the package's web page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static Intent buildEmailIntent(String to, String subject, String text) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. The address also goes
        // into EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Opens a mail chooser from the app context.
     */
    public static void sendEmail(String to, String subject, String text) {
        Intent chooser = Intent.createChooser(buildEmailIntent(to, subject, text), subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // ---- app and device info ----

    public static PackageInfo packageInfo() {
        try {
            // Any lookup failure gives null, which getVersionCode and getVersionName turn into 0
            // and an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceInfo() {
        return String.format(Locale.ENGLISH, "App: %s %s(%d)\nDevice: %s %s\nAndroid: %s (API %d)\nLanguage: %s",
                getAppName(), getVersionName(), getVersionCode(), Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Locale.getDefault().toString());
    }

    public static boolean isTranslucentOrFloating(Activity activity) {
        // Values come back in this array's order: index 0 is windowIsTranslucent and index 1 is
        // windowIsFloating. The array is recycled after both are read.
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating});
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return result;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static long getTotalDownloadBytes() {
        // TrafficStats gives a negative UNSUPPORTED value where the counters are absent, and max
        // turns that into 0.
        return Math.max(0L, TrafficStats.getTotalRxBytes());
    }

    public static long getTotalUploadBytes() {
        return Math.max(0L, TrafficStats.getTotalTxBytes());
    }

    // ---- network ----

    /**
     * GETs the url and hands the body to the parser; emits the parsed value.
     */
    public static <T> Observable<T> requestJson(String url, Function<String, T> parser, Class<T> type) {
        // fromCallable defers the call until subscription and turns any throw into onError. The
        // call blocks whichever thread subscribes, and a null parser result also ends as an error.
        return Observable.fromCallable(() -> {
            try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new Exception("request failed: " + response.code());
                }
                return parser.apply(response.body().string());
            }
        });
    }

    /**
     * POSTs the body as JSON to a path under apiBase and emits the parsed reply.
     */
    public static <T> Observable<T> post(String path, Object body, Class<T> type) {
        return Observable.fromCallable(() -> {
            // path is appended to apiBase as it is, and apiBase ends in a slash, so a path such as
            // "client/useserver" must not start with one.
            RequestBody requestBody = RequestBody.create(JsonUtils.toJson(body), MediaType.parse("application/json"));
            Request request = new Request.Builder().url(apiBase + path).post(requestBody).build();
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new Exception("request failed: " + response.code());
                }
                // fromJson gives null for empty or unparseable text, and fromCallable rejects a
                // null result, so a bad reply reaches onError instead of emitting null.
                return JsonUtils.fromJson(response.body().string(), type);
            }
        });
    }
}
