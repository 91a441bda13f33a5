package com.welvidex.ebooklib.common.download;

import android.util.Base64;

/**
 * Text forms of binary data: Base64 (as CryptoUtil.encryptAes writes it) and hexadecimal.
 */
public class ByteEncoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String encodeHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
