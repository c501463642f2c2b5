/*
 * Holds the VPN client's static helpers. Connection and API outcomes go to Firebase Analytics as
 * events. A VpnProfileConfig is kept as encrypted JSON in MmkvPreferences or read as plain JSON
 * from a bundled asset. An RSA signature over a string can be checked, and an IP lookup starts as
 * an RxJava Single on the io scheduler. The remaining methods are standalone range, counter,
 * string, array and Kotlin-type utilities. saveLocalCert and loadLocalCert share one preference
 * key, and each applies the same JSON, encryption and ByteEncoder steps in reverse order of the
 * other.
 */
package app.vpn.network;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.util.BillingHelper;
import com.blinkt.openvpn.core.NativeUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradatro.app.anyvpn.crypt.Utils;
import com.dradatro.app.anyvpn.data.LocationInfo;

import app.util.common.AppUtils;
import app.codec.text.ByteEncoder;
import app.json.JsonUtils;
import app.vpn.analytics.AnalyticsHelper;
import app.ads.identifier.EncryptionHelper;
import app.ads.identifier.JsonRequest;
import d.l.a.b.storage.MmkvPreferences;
import app.vpn.server.GeoLocation;
import app.vpn.server.VpnProfileConfig;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;
import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Has only static members and keeps no instance state.
 */
public class ConnectionLogger {

    private static final String TAG_SECURITY = "IABUtil/GPaySecurity";

    /**
     * Sends one "vps_connect_status" event with status, use type, elapsed milliseconds, VPN mode,
     * server IP and region; any exception is swallowed so reporting cannot break the caller.
     */
    public static void sendConnectStatus(String ip, String status, String useType, long startTime) {
        try {
            if (TextUtils.isEmpty(ip)) return;
            // startTime must come from SystemClock.elapsedRealtime(). A start time later than now
            // would give a negative duration, so the event is dropped.
            if (SystemClock.elapsedRealtime() - startTime < 0) return;

            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("useType", useType);
            // The clock is read again here, so useTime can be slightly above the value checked
            // earlier; e.g. a start of 10000 read at 12500 gives 2500.
            bundle.putLong("useTime", SystemClock.elapsedRealtime() - startTime);
            int mode = ConfigStore.getVpnMode(0);
            // The mode is sent as text, so 2 becomes "2".
            bundle.putString("type", "" + mode);
            bundle.putString("ip", ip);

            // Region prefers the saved location's country code and falls back to the device
            // locale's country, which can itself be an empty string.
            LocationInfo locationInfo = ConfigStore.readLocationInfo();
            if (locationInfo!=null && !TextUtils.isEmpty(locationInfo.getCountryCode())) {
                bundle.putString("region", locationInfo.getCountryCode());
            } else {
                bundle.putString("region", Locale.getDefault().getCountry());
            }
            FirebaseAnalytics analytics = AnalyticsHelper.Holder.INSTANCE.firebaseAnalytics;
            // When the analytics instance is not set up, the event is dropped without any error.
            if (analytics!=null){
                analytics.logEvent("vps_connect_status", bundle);
            }

        } catch(Throwable e) {

        }


    }




    /**
     * Sends a "vps_api_status" event, putting the API name under the "url" key; failures are
     * swallowed.
     */
    public static void sendApiStatus( String apiName, String status)  {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("url", apiName);
            FirebaseAnalytics analytics = AnalyticsHelper.Holder.INSTANCE.firebaseAnalytics;
            if (analytics!=null){
                analytics.logEvent("vps_api_status", bundle);
            }
        }catch(Throwable e) { }
    }

    /**
     * Shared by saveLocalCert and loadLocalCert, so the two must keep the same key.
     */
    private final static  String KEY_LOCAL_VPN_CONFIG="local_cert";
    /**
     * Turns the config into JSON, then UTF-8 bytes, encrypts them natively, encodes the result as
     * a string and stores it; if any step throws, nothing is stored and the caller is not told.
     */
    public static void saveLocalCert(Context context, VpnProfileConfig cert){
        try {
            String msg = JsonUtils.toJson(cert);

            EncryptionHelper helper = AppUtils.encryptionHelper;
            byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
            // Throws when the helper is unset, which ends the save through the catch below.
            Objects.requireNonNull(helper);
            byte[] encrypt = NativeUtils.encryptData(bytes);
            MmkvPreferences preferences = MmkvPreferences.getDefault(context, true);
            String value = ByteEncoder.encode(encrypt);
            preferences.edit().putString(KEY_LOCAL_VPN_CONFIG, value).commit();

        }catch(Throwable ignored){ }
    }

    /**
     * Undoes saveLocalCert step by step: read, decode, decrypt, UTF-8 text, JSON; returns null if
     * any of those steps throws.
     */
    public static VpnProfileConfig loadLocalCert(Context context){
        try {

            MmkvPreferences pf = MmkvPreferences.getDefault(context, true);
            String data = pf.getString(KEY_LOCAL_VPN_CONFIG,null);
            byte[] encrypt = ByteEncoder.decode(data);
            Objects.requireNonNull(AppUtils.encryptionHelper);
            byte[] decoded = NativeUtils.decryptData(encrypt);
            String json = new String(decoded, StandardCharsets.UTF_8);
            return JsonUtils.fromJson(json, VpnProfileConfig.class);
        }catch(Throwable e) { }
        return  null;
    }

    // 验证签名
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) throws IOException {
        // Decodes an X.509 public key from base64 and checks a SHA1withRSA signature over
        // signedData. Returns false for empty input, an undecodable signature, a mismatch, a bad
        // key or a signature error. Throws IOException for an invalid key spec and
        // RuntimeException when the algorithm is missing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(base64PublicKey)) {
            BillingHelper.logWarn(TAG_SECURITY, "Purchase verification failed: missing data.");
            return false;
        }

        // Each catch below leaves the method, so key is always set once this block completes.
        PublicKey key = null;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, 0)));
        } catch (NoSuchAlgorithmException e) {
            // This should never happen.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            BillingHelper.logWarn(TAG_SECURITY, msg);
            throw new IOException(msg);
        }

        byte[] signatureBytes;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input makes the platform decoder throw
            // IllegalArgumentException.
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            BillingHelper.logWarn(TAG_SECURITY, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes() uses the platform default charset, so the signed text must match the
            // signer's bytes in that charset.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                BillingHelper.logWarn(TAG_SECURITY, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            BillingHelper.logWarn(TAG_SECURITY, "Invalid key specification.");
        } catch (SignatureException e) {
            BillingHelper.logWarn(TAG_SECURITY, "Signature exception.");
        }
        // Reached only after an InvalidKeyException or a SignatureException.
        return false;
    }

    /**
     * Same result as verifySignature, including the exceptions it throws.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException { return verifySignature(base64PublicKey, signedData, signature); }


    /**
     * Single.create is lazy, so no request is made until something subscribes; the work then runs
     * on the io scheduler and JsonRequest maps the reply to GeoLocation.
     */
    public static Single<GeoLocation> fetchIpInfo(){
        JsonRequest request = new JsonRequest("http://api.example/util/ipJson", GeoLocation.class);
        return Single.create(request)
                    .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the bundled "cert.da" asset as UTF-8 JSON; prints the stack trace and returns null on
     * failure, and the stream is closed in finally either way.
     */
    public static VpnProfileConfig loadAssetCert(Context context) {
        InputStream open = null;
        try {
            open = context.getAssets().open("cert.da");
            byte[] bytes = Utils.readBytes(open);
            String s = new String(bytes, StandardCharsets.UTF_8);
            return JsonUtils.fromJson(s, VpnProfileConfig.class);
        }  catch (Exception e){
            e.printStackTrace();
        }finally {
            if (open!=null) try{ open.close();} catch(IOException e){ e.printStackTrace(); }
        }
        return null;
    }

    /**
     * Returns the half-open range from..to-1, e.g. until(0, 3) is 0..2 and until(5, 5) is the
     * empty 5..4; to == MIN_VALUE gets EMPTY because to - 1 would wrap to MAX_VALUE.
     */
    public static IntRange until(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(from, to - 1);
    }

    /**
     * Always throws; the Void return type lets a call stand where a value is expected.
     */
    public static Void throwLocalPropertyNotSupported() {
        throw new UnsupportedOperationException("Not supported for local property reference.");
    }

    // Adds n to the counter, saturating at Long.MAX_VALUE; returns the previous value.
    public static long addCapped(AtomicLong counter, long n) {
        long current;
        // Compare-and-set loop: retries when another thread changed the counter in between; e.g.
        // counter 10, n 5 stores 15 and returns 10.
        do {
            current = counter.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!counter.compareAndSet(current, addCap(current, n)));
        return current;
    }

    /**
     * Appends one element: a transform wins; null or a CharSequence is appended as is; a Character
     * goes in as a char; anything else goes through String.valueOf. IOException is rethrown
     * unchecked.
     */
    public static <T> void appendElement(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform) {
        try {
            if (transform != null) {
                appendable.append(transform.invoke(element));
            } else if (element == null || element instanceof CharSequence) {
                appendable.append((CharSequence) element);
            } else if (element instanceof Character) {
                appendable.append(((Character) element).charValue());
            } else {
                appendable.append(String.valueOf(element));
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static <T> List<T> asList(T[] array) {
        // The list is fixed-size and backed by the array, so set writes through and add throws.
        return Arrays.asList(array);
    }

    /**
     * Only a Collection knows its size without being iterated; other iterables get the caller's
     * estimate.
     */
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    /**
     * Linear scan that stops at the first match; null is matched by identity and anything else by
     * equals, so a null element never calls equals.
     */
    public static <T> boolean contains(T[] array, T element) {
        int index = -1;
        if (element == null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < array.length; i++) {
                if (element.equals(array[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index >= 0;
    }

    // Bit 2 of mask selects the default (case-sensitive) comparison.
    public static boolean endsWith(String s, String suffix, boolean ignoreCase, int mask) {
        boolean ignore = (mask & 2) != 0 ? false : ignoreCase;
        // With case ignored, the last suffix.length() characters are compared; e.g. "Photo.PNG"
        // ends with ".png" at offset 5, and a suffix longer than s gives a negative offset, which
        // regionMatches rejects.
        return !ignore ? s.endsWith(suffix) : regionMatches(s, s.length() - suffix.length(), suffix, 0, suffix.length(), true);
    }

    public static boolean charEquals(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // Checks both upper and lower case because some characters match under only one of the two
        // mappings.
        if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
            return true;
        }
        return Character.toLowerCase(first) == Character.toLowerCase(second);
    }

    public static boolean stringEquals(String s, String other, boolean ignoreCase) {
        return !ignoreCase ? s.equals(other) : s.equalsIgnoreCase(other);
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> javaObjectType(KClass<T> kClass) {
        // The cast requires a class-backed KClass; a non-primitive class is returned unchanged and
        // a primitive maps to its wrapper by name, e.g. "int" to Integer.class.
        Class type = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (!type.isPrimitive()) {
            return type;
        }
        switch (type.getName()) {
            case "double":
                type = Double.class;
                break;
            case "int":
                type = Integer.class;
                break;
            case "byte":
                type = Byte.class;
                break;
            case "char":
                type = Character.class;
                break;
            case "long":
                type = Long.class;
                break;
            case "void":
                type = Void.class;
                break;
            case "boolean":
                type = Boolean.class;
                break;
            case "float":
                type = Float.class;
                break;
            case "short":
                type = Short.class;
                break;
            default:
                break;
        }
        return type;
    }

    public static <T> List<T> listOf(T element) {
        // The returned list is immutable and holds exactly one element, which may be null.
        return Collections.singletonList(element);
    }

    public static int mod(int value, int divisor) {
        // Java's % keeps the dividend's sign, so a negative remainder is shifted up; e.g. mod(-7,
        // 3): -7 % 3 = -1, giving 2. A zero divisor throws ArithmeticException.
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    public static boolean regionMatches(String s, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        return !ignoreCase ? s.regionMatches(thisOffset, other, otherOffset, length)
                : s.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    // Bit 4 of mask selects the default (case-sensitive) comparison.
    public static String replace(String s, String oldValue, String newValue, boolean ignoreCase, int mask) {
        // Splits s on oldValue and joins the parts with newValue; e.g. "a-b-c" with "-" to "+"
        // gives parts a, b, c and then "a+b+c". The count puts newValue before every part except
        // the first.
        int count = 0;
        boolean ignore = (mask & 4) != 0 ? false : ignoreCase;
        Sequence<String> parts = StringsKt.splitToSequence(s, new String[]{oldValue}, ignore, 0);
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = parts.iterator();
        while (iterator.hasNext()) {
            String part = iterator.next();
            if (++count > 1) {
                builder.append(newValue);
            }
            appendElement(builder, part, null);
        }
        return builder.toString();
    }

    public static int roundToPowerOfTwo(int value) {
        // Subtraction binds tighter than <<, so this is 1 << (32 - nlz(value - 1)); e.g. 5 gives
        // nlz(4) = 29 and 1 << 3 = 8, 8 stays 8 and 1 gives 1.
        return 1 << 32 - Integer.numberOfLeadingZeros(value - 1);
    }

    // Bit 2 of mask selects the default (case-sensitive) comparison.
    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int mask) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return !ignoreCase ? s.startsWith(prefix) : regionMatches(s, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    /**
     * Rethrows errors that a catch-all handler must not swallow; any other throwable returns
     * normally.
     */
    public static void throwIfFatal(Throwable e) {
        if (e instanceof VirtualMachineError) {
            throw (VirtualMachineError) e;
        }
        if (e instanceof ThreadDeath) {
            throw (ThreadDeath) e;
        }
        if (e instanceof LinkageError) {
            throw (LinkageError) e;
        }
    }

    public static void throwOnFailure(Object result) {
        // A successful Result passes; a failure rethrows its stored exception unchecked.
        if (result instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) result).exception);
        }
    }

    public static long addCap(long a, long b) {
        // Correct for non-negative arguments, where a negative sum can only mean overflow; e.g.
        // MAX_VALUE + 1 wraps to MIN_VALUE and becomes MAX_VALUE.
        long sum = a + b;
        return sum < 0L ? Long.MAX_VALUE : sum;
    }

    public static int mapCapacity(int expectedSize) {
        // Returns a map capacity that holds expectedSize entries under a 0.75 load factor: 0 to 2
        // gain one, 12 becomes 12 / 0.75 + 1 = 17, 2^30 and up becomes MAX_VALUE, and negatives
        // come back unchanged.
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                expectedSize++;
            } else if (expectedSize < 1073741824) {
                expectedSize = (int) (expectedSize / 0.75F + 1.0F);
            } else {
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable leaves as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
