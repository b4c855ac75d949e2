/*
 * Turns bytes into lowercase hex, two characters per byte, high nibble first; masking with 0x0f
 * undoes sign extension, so byte -1 gives "ff".
 */
package com.base.utils;

import android.support.annotation.NonNull;

public class HexCoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    @NonNull
    public static String toHex(@NonNull byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
