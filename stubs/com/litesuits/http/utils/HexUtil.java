// Small replacement for LiteHttp's HexUtil: bytes as lower-case hex.
package com.litesuits.http.utils;

public class HexUtil {

    public static String encodeHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
