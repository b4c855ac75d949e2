/*
 * Provides static phone-number helpers. They read the device's line number and trim a leading 1 or
 * +1, strip separators, check a loose format with a regex, and hash a string into lowercase hex
 * with a caller-supplied MessageDigest.
 */
package com.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import timber.log.Timber;

public class PhoneNumberUtils {
    /**
     * Allows an optional leading plus, then 10 to 14 characters drawn from digits, parentheses,
     * spaces, hyphens and dots; "(555) 123-4567" has 14 characters and matches.
     */
    private final static Pattern VALID_PHONE_NUMBER = Pattern.compile("^[+]?[0-9() \\-.]{10,14}$");

    @SuppressLint("HardwareIds")
    @NonNull
    public static String getDevicesPhoneNumber(@NonNull Context context) {
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (number == null) {
            Timber.d("getDevicesPhoneNumber: number from getLine1Number is null.");
            return "";
        }

        // The length test runs once, before both strips: "15551234567" loses its leading 1 and
        // becomes "5551234567"; "+15551234567" skips the first branch and loses "+1".
        if (number.length() >= 11) {
            if (number.startsWith("1"))
                number = number.substring(1, number.length());

            if (number.startsWith("+1"))
                number = number.substring(2, number.length());
        }

        return number;
    }

    public static String prepPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }

        //Remove separator characters
        return android.telephony.PhoneNumberUtils.stripSeparators(phone);
    }

    public static boolean isValidNumber(@NonNull String number) {
        return VALID_PHONE_NUMBER.matcher(number).matches();
    }

    /**
     * Synchronized on the class because the passed-in digest keeps internal state between calls;
     * returns an empty string if UTF-8 encoding is unavailable.
     */
    public static synchronized String getHash(@NonNull MessageDigest digest, @NonNull String value) {
        try {
            byte[] input = digest.digest(value.getBytes("UTF-8"));
            digest.reset();
            return HexCoder.toHex(input).toLowerCase();
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "getHash: ");
        }
        return "";
    }
}
