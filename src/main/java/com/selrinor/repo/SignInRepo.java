/*
 * Shared single instance for login: posts the given JSON object as-is and, on the reply "Login
 * Successful", yields the SignUpItem read from its user field.
 */
package com.selrinor.repo;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.base.utils.Resource;
import com.google.gson.JsonObject;
import com.selrinor.model.SignUpItem;

public class SignInRepo {

    private static final SignInRepo INSTANCE = new SignInRepo();

    public static SignInRepo get() {
        return INSTANCE;
    }

    public LiveData<Resource<SignUpItem>> getData(JsonObject input, Context context) {
        return PortalCall.post(context, "login", input.toString(), "Login Successful", PortalCall.USER);
    }
}
