/*
 * Shared single instance for registration: serializes the input map with Gson, posts it to signup,
 * and on "User registered successfully" yields the SignUpItem from the reply's user field.
 */
package com.selrinor.repo;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.base.utils.Resource;
import com.google.gson.Gson;
import com.selrinor.model.SignUpItem;

import java.util.Map;

public class SignUpRepo {

    private static final SignUpRepo INSTANCE = new SignUpRepo();

    public static SignUpRepo get() {
        return INSTANCE;
    }

    public LiveData<Resource<SignUpItem>> getData(Map<String, String> input, Context context) {
        return PortalCall.post(context, "signup", new Gson().toJson(input), "User registered successfully",
                PortalCall.USER);
    }
}
