/*
 * Resolves an integer URL reference to a request URL. Only URL_MASTER_SERVICE produces one. It
 * reads the base URL saved under "pref_base_url", falls back to URL_MASTER, and appends key. Every
 * other value, including the other declared constants, returns an empty string.
 */
package com.selrinor.utils;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.base.utils.PrefUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServerCall {

    public static final int URL_MASTER_SERVICE = 1;
    public static final int URL_USER_PROFILE = 2;
    static final int URL_USER_PROFILE_UPLOAD = 3;
    static final int URL_HTML_NONE = -1;
    public static final int URL_FRENCHISE_SERVICE_URL = 4;
    public static final int URL_FRENCHISE_SERVICE_ATTACHMENT_URL = 5;
    public static final int URL_FRENCHISE_ACCOUNT_URL = 6;
    private static final String URL_MASTER = "https://app.example/web_services/api.php?apicall=";

    /**
     * Lint-only check on getUrl's argument because of CLASS retention. The two package-private
     * constants are not in the allowed set.
     */
    @IntDef({URL_MASTER_SERVICE, URL_USER_PROFILE, URL_FRENCHISE_SERVICE_URL,
            URL_FRENCHISE_SERVICE_ATTACHMENT_URL, URL_FRENCHISE_ACCOUNT_URL,
    })
    @Retention(RetentionPolicy.CLASS)
    public @interface UrlReference {

    }

    @NonNull
    public static String getUrl(Context context, @UrlReference int urlReference, @Nullable String key) {
        switch (urlReference) {
            case URL_MASTER_SERVICE:
                // Example: with no saved preference and key "login", this returns URL_MASTER
                // followed by "login". A null key appends nothing.
                return PrefUtils.getPrefString(context, "pref_base_url", URL_MASTER) + (key == null ? "" : key);
            default:
                // Callers get an empty string rather than null here, so an unmapped reference has
                // to be detected by checking for emptiness.
                return "";
        }
    }

}
