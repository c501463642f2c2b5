package app.codec.text;

import android.util.Base64;

/**
 * Bytes to text and back (Base64, no line breaks).
 */
public final class ByteEncoder {
    public static String encode(byte[] data) {
        // NO_WRAP on both sides: encoded text is a single line, and decode expects that form.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
