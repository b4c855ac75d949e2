/*
 * Parses JSON text into a JsonObject; if the top level is not an object, getAsJsonObject throws.
 */
package com.selrinor.utils;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Config {

    @NonNull
    public static JsonObject getParseJsonObjectFromString(@NonNull String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
