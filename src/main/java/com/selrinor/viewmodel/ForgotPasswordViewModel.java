/*
 * Drives two independent request flows, forgot-password and OTP verification, through trigger
 * LiveData. getData and verifyOTPData push an input map into their trigger. switchMap turns each
 * new map into a fresh LiveData from the ForgotPasswordRepo singleton, and data and dataOtp expose
 * the switched results. A request starts only while the matching result LiveData has an active
 * observer.
 */
package com.selrinor.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.base.utils.Resource;
import com.google.gson.JsonObject;
import com.selrinor.repo.ForgotPasswordRepo;

import java.util.Map;

public class ForgotPasswordViewModel extends AndroidViewModel {
    // Trigger updates
    private final MutableLiveData<Map<String, String>> forgotPassword = new MutableLiveData<>();
    /**
     * Separate trigger, so an OTP request never cancels or replaces a pending forgot-password
     * result.
     */
    private final MutableLiveData<Map<String, String>> verifyOTP = new MutableLiveData<>();
    /**
     * When a new map arrives, switchMap stops following the previous repository LiveData, so
     * observers see only the latest request's results.
     */
    private LiveData<Resource<JsonObject>> forgotPasswordLD = Transformations.switchMap(forgotPassword,
            new Function<Map<String, String>, LiveData<Resource<JsonObject>>>() {
                @Override
                public LiveData<Resource<JsonObject>> apply(Map<String, String> input) {
                    // The application context lets the repository work without holding a reference
                    // to an activity.
                    return ForgotPasswordRepo.get().getData(input, getApplication().getApplicationContext());
                }
            });
    private LiveData<Resource<JsonObject>> verifyOTPLD = Transformations.switchMap(verifyOTP,
            new Function<Map<String, String>, LiveData<Resource<JsonObject>>>() {
                @Override
                public LiveData<Resource<JsonObject>> apply(Map<String, String> input) {
                    return ForgotPasswordRepo.get().verifyOTP(input, getApplication().getApplicationContext());
                }
            });

    public ForgotPasswordViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<JsonObject>> data() {
        return forgotPasswordLD;
    }

    public void getData(@NonNull Map<String, String> input) {
        // setValue must run on the main thread. The trigger keeps the map, so a request set before
        // anyone observes data() runs once observation starts.
        forgotPassword.setValue(input);
    }

    public LiveData<Resource<JsonObject>> dataOtp() {
        return verifyOTPLD;
    }

    public void verifyOTPData(@NonNull Map<String, String> input) {
        verifyOTP.setValue(input);
    }
}
