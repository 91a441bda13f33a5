package com.welvidex.ebooklib.common.download;

/**
 * The hexadecimal text form of binary data that the download links (UrlBuilder.getEncodedParamsUrl),
 * the server's values and the stored device id share; decode reads either letter case.
 */
public class ByteEncoder {

    public static byte[] decode(String text) {
        String hex = text.trim();
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + hex.length());
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hexadecimal at " + (2 * i));
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }

    public static String encode(byte[] data) {
        return encodeHex(data);
    }

    public static String encodeHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
