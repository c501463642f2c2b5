// Stand-in for the engine's native helpers: encryptData/decryptData are one reversible transform (XOR
// with a fixed byte pattern), so data stored with encryptData reads back with decryptData.
package com.blinkt.openvpn.core;

public class NativeUtils {
    private static final byte[] KEY = {0x5a, 0x3c, (byte) 0xa7, 0x19, (byte) 0xe4, 0x62, 0x0d, (byte) 0x91};

    public static byte[] encryptData(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    public static byte[] decryptData(byte[] data) {
        return encryptData(data);
    }
}
