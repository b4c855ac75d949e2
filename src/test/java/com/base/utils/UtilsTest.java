/*
 * Robolectric tests for the phone number helpers and the preference wrapper. Phone checks cover
 * validation, stripping to digits, reading the device's line number through a shadow
 * TelephonyManager, and hex hashing. Preference checks write each type, overwrite in a batch,
 * remove by key and clear everything, reading defaults back afterwards.
 */
package com.base.utils;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneNumbers() throws Exception {
        // Ten digits pass whatever the punctuation; seven digits fail, and so do x separators.
        assertTrue(PhoneNumberUtils.isValidNumber("+(555) 123-4567"));
        assertFalse(PhoneNumberUtils.isValidNumber("555-1234"));
        assertFalse(PhoneNumberUtils.isValidNumber("555x123x4567"));
        // Everything but digits and the leading plus is dropped; empty input stays empty.
        assertEquals("+15551234567", PhoneNumberUtils.prepPhoneNumber("+1 (555) 123-4567"));
        assertEquals("", PhoneNumberUtils.prepPhoneNumber(""));

        // Granted first because reading the line number needs READ_PHONE_STATE.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Each pair is a line number and the expected result: a leading 1 or +1 is cut, a plain
        // ten-digit number is kept and null becomes empty.
        String[][] lines = {{"15551234567", "5551234567"}, {"+15551234567", "5551234567"},
                {"5551234567", "5551234567"}, {null, ""}};
        for (String[] line : lines) {
            shadowOf(telephony).setLine1Number(line[0]);
            assertEquals(line[1], PhoneNumberUtils.getDevicesPhoneNumber(context));
        }

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        String abc = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        // The digest comes back as lower-case hex; the second call on the same MessageDigest gives
        // the same value, so no earlier input stays in it.
        assertEquals(abc, PhoneNumberUtils.getHash(sha256, "abc"));
        assertEquals(abc, PhoneNumberUtils.getHash(sha256, "abc"));
    }

    @Test
    public void preferences() {
        // Robolectric starts each test with empty preferences, so the default comes back.
        assertNull(PrefUtils.getPrefString(context, "s", null));
        assertTrue(PrefUtils.setPrefString(context, "s", "text"));
        // 1L << 40 is past the int range, showing longs are kept whole.
        assertTrue(PrefUtils.setPrefLong(context, "l", 1L << 40));
        assertTrue(PrefUtils.setPrefInt(context, "i", 7));
        assertTrue(PrefUtils.setPrefFloat(context, "f", 2.5f));
        assertTrue(PrefUtils.setPrefBoolean(context, "b", true));
        assertEquals("text", PrefUtils.getPrefString(context, "s", null));
        assertEquals(1L << 40, PrefUtils.getPrefLong(context, "l", 0));
        assertEquals(7, PrefUtils.getPrefInt(context, "i", 0));
        assertEquals(2.5f, PrefUtils.getPrefFloat(context, "f", 0), 0);
        assertTrue(PrefUtils.getPrefBoolean(context, "b", false));

        // The batch overwrites s and adds a, returning true once stored.
        assertTrue(PrefUtils.setPrefStrings(context, Arrays.asList(
                new PrefUtils.PrefString("a", "1"), new PrefUtils.PrefString("s", "2"))));
        assertEquals("1", PrefUtils.getPrefString(context, "a", null));
        assertEquals("2", PrefUtils.getPrefString(context, "s", null));

        // Several keys go in one call, while s is untouched.
        assertTrue(PrefUtils.removePref(context, "a", "i"));
        assertNull(PrefUtils.getPrefString(context, "a", null));
        assertEquals(-1, PrefUtils.getPrefInt(context, "i", -1));
        assertEquals("2", PrefUtils.getPrefString(context, "s", null));

        // Clearing drops every key, so each getter returns its default.
        PrefUtils.cleanAllPreferences(context);
        assertNull(PrefUtils.getPrefString(context, "s", null));
        assertFalse(PrefUtils.getPrefBoolean(context, "b", false));
    }
}
