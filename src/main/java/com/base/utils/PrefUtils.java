/*
 * Reads and writes typed values in the app's default SharedPreferences, with key constants for
 * stored user, institute and config data. Every getter, setter and removePref runs inside one
 * shared static lock, so reads and writes from different threads are serialized. Setters use
 * commit, which writes synchronously and returns whether the write succeeded. The batch methods
 * put several edits into one editor and commit once.
 */
package com.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class PrefUtils {
    public static final String PREF_USER_ID = "pref_user_id";
    public static final String PREF_USER_EMAIL = "pref_user_email";
    public static final String PREF_USER_NAME = "pref_user_name";
    public static final String PREF_DISPLAY_NAME = "pref_display_name";
    public static final String PREF_IS_SIGNED_IN = "pref_is_signed_in";
    public static final String PREF_LOGO_URL = "pref_logo_url";
    public static final String PREF_BASE_URL = "pref_base_url";
    public static final String PREF_INSTITUTE_NAME = "pref_institute_name";
    public static final String PREF_CONFIG_ARRAY = "pref_config_array";

    /**
     * A single monitor shared by every locked method, since they all target the same default
     * preferences file.
     */
    private final static Object lock = new Object();

    public PrefUtils() {

    }

    /**
     * Key/value pair for use with setPrefStrings.
     */
    public static class PrefString {
        /**
         * These fields are package-private so setPrefStrings can read them directly when it builds
         * its batch edit.
         */
        String key = "";
        String value = "";

        public PrefString(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * String preference.
     */
    public static String getPrefString(@NonNull Context context, @NonNull String pref, @Nullable String missing) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(pref, missing);
        }
    }

    /**
     * A null value makes putString remove the key; the returned boolean is the commit result.
     */
    public static boolean setPrefString(@NonNull Context context, @NonNull String pref, @Nullable String value) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(pref, value).commit();
        }
    }

    /**
     * All pairs go through one editor and one commit, so they land in a single write; a duplicate
     * key keeps the last value in list order, and an empty list commits no changes.
     */
    public static boolean setPrefStrings(@NonNull Context context, @NonNull List<PrefString> prefNames) {
        synchronized (lock) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            for (PrefString prefName : prefNames) {
                editor.putString(prefName.key, prefName.value);
            }
            return editor.commit();
        }
    }

    /**
     * Long preference.
     */
    public static long getPrefLong(@NonNull Context context, @NonNull String pref, long missing) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong(pref, missing);
        }
    }

    public static boolean setPrefLong(@NonNull Context context, @NonNull String pref, long value) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(pref, value).commit();
        }
    }

    /**
     * Int preference.
     */
    public static int getPrefInt(@NonNull Context context, @NonNull String pref, int missing) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(pref, missing);
        }
    }

    public static boolean setPrefInt(@NonNull Context context, @NonNull String pref, int value) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(pref, value).commit();
        }
    }

    /**
     * Float preference.
     */
    public static float getPrefFloat(@NonNull Context context, @NonNull String pref, float missing) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(pref, missing);
        }
    }

    public static boolean setPrefFloat(@NonNull Context context, @NonNull String pref, float value) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(pref, value).commit();
        }
    }

    /**
     * Boolean preference.
     */
    public static boolean getPrefBoolean(@NonNull Context context, @NonNull String pref, boolean missing) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, missing);
        }
    }

    public static boolean setPrefBoolean(@NonNull Context context, @NonNull String pref, boolean value) {
        synchronized (lock) {
            return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(pref, value).commit();
        }
    }

    /**
     * Removes every named key in one commit; absent names are ignored, and passing no names
     * commits no changes.
     */
    public static boolean removePref(@NonNull Context context, @NonNull String... prefs) {
        synchronized (lock) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            for (String name : prefs) {
                editor.remove(name);
            }

            return editor.commit();
        }
    }

    /**
     * Clears every key in the default file, not only the constants above; it runs outside the lock
     * and discards the commit result.
     */
    @SuppressLint("CommitPrefEdits")
    public static void cleanAllPreferences(@NonNull Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }
}
