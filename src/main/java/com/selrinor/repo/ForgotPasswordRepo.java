/*
 * Shared single instance for the forgotpassword and verifyotp portal calls: each method posts its
 * input map as Gson JSON and succeeds only when the reply message matches the given text, ignoring
 * case, handing back the whole reply body.
 */
package com.selrinor.repo;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.base.utils.Resource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public class ForgotPasswordRepo {

    private static final ForgotPasswordRepo INSTANCE = new ForgotPasswordRepo();

    public static ForgotPasswordRepo get() {
        return INSTANCE;
    }

    public LiveData<Resource<JsonObject>> getData(Map<String, String> input, Context context) {
        return PortalCall.post(context, "forgotpassword", new Gson().toJson(input), "OTP sent to your email",
                PortalCall.BODY);
    }

    public LiveData<Resource<JsonObject>> verifyOTP(Map<String, String> input, Context context) {
        return PortalCall.post(context, "verifyotp", new Gson().toJson(input), "OTP verified successfully",
                PortalCall.BODY);
    }
}
