/*
 * SignInRepo, SignUpRepo and ForgotPasswordRepo route through post, which builds the URL from the
 * master-service key, sends the JSON through OkHttpUtils and turns the reply into a Resource; USER
 * and BODY are readers that pick what a success carries.
 */
package com.selrinor.repo;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.StrictMode;

import com.base.utils.Resource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selrinor.R;
import com.selrinor.model.SignUpItem;
import com.selrinor.utils.Config;
import com.selrinor.utils.OkHttpUtils;
import com.selrinor.utils.ServerCall;

import java.io.IOException;

import okhttp3.Response;
import timber.log.Timber;

/**
 * Posts one call of the portal's web service and answers a LiveData that is loading until the portal
 * answers: success when its message is the expected one, otherwise an error with its message.
 */
class PortalCall {

    /**
     * Reads the reply's "user" member into a SignUpItem; a reply without that member yields null,
     * since Gson returns null for a null element.
     */
    static final Function<JsonObject, SignUpItem> USER = new Function<JsonObject, SignUpItem>() {
        @Override
        public SignUpItem apply(JsonObject input) {
            return new Gson().fromJson(input.get("user"), SignUpItem.class);
        }
    };

    /**
     * Passes the parsed reply through unchanged, for callers that read its fields themselves.
     */
    static final Function<JsonObject, JsonObject> BODY = new Function<JsonObject, JsonObject>() {
        @Override
        public JsonObject apply(JsonObject input) {
            return input;
        }
    };

    static <T> LiveData<Resource<T>> post(final Context context, String key, String json,
                                          final String successMessage, final Function<JsonObject, T> reader) {
        final MutableLiveData<Resource<T>> data = new MutableLiveData<>();
        // Loading is set before the request goes out, so an observer attached right after post
        // returns sees the pending state first.
        data.setValue(Resource.<T>loading(null));

        new OkHttpUtils().postData(context, ServerCall.getUrl(context, ServerCall.URL_MASTER_SERVICE, key), json,
                new OkHttpUtils.HttpUtil() {
                    @Override
                    public void onResponse(boolean isSuccess, IOException e, Response response) {
                        // This text stays when the transport failed or parsing threw before a
                        // message was read.
                        String message = context.getString(R.string.server_issue);
                        if (isSuccess) {
                            try {
                                if (response.isSuccessful()) {
                                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                                    JsonObject body = Config.getParseJsonObjectFromString(response.body().string());
                                    message = body.get("message").getAsString();
                                    // Any other message, even on an HTTP 2xx reply, ends as an
                                    // error carrying that message.
                                    if (message.equalsIgnoreCase(successMessage)) {
                                        data.setValue(Resource.success(reader.apply(body)));
                                        return;
                                    }
                                } else {
                                    // Non-2xx replies report the HTTP status text, not a body
                                    // message.
                                    message = response.message();
                                }
                            } catch (Exception ex) {
                                // A missing message field, a non-object body or a reader error is
                                // only logged; control falls through to the error with the last
                                // message set.
                                Timber.e(ex, "onResponse: %1$s", key);
                            }
                        }
                        data.setValue(Resource.<T>error(message, null));
                    }
                });
        return data;
    }
}
