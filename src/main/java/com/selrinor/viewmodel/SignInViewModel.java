/*
 * Sends sign-in requests through a trigger LiveData. getData stores the JSON request. switchMap
 * passes each new value to SignInRepo with the application context, and data exposes the result as
 * a Resource of SignUpItem. A new input replaces the stream of the previous one.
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
import com.selrinor.model.SignUpItem;
import com.selrinor.repo.SignInRepo;

public class SignInViewModel extends AndroidViewModel {
    // Trigger updates
    private final MutableLiveData<JsonObject> signIn = new MutableLiveData<>();
    /**
     * Evaluated lazily: the repository is called only while data() has an active observer, once
     * for each distinct trigger value.
     */
    private LiveData<Resource<SignUpItem>> signInLD = Transformations.switchMap(signIn,
            new Function<JsonObject, LiveData<Resource<SignUpItem>>>() {
                @Override
                public LiveData<Resource<SignUpItem>> apply(JsonObject input) {
                    return SignInRepo.get().getData(input, getApplication().getApplicationContext());
                }
            });

    public SignInViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<SignUpItem>> data() {
        return signInLD;
    }

    /**
     * Must be called on the main thread because it uses setValue; each call starts a new sign-in
     * request once observed.
     */
    public void getData(@NonNull JsonObject input) {
        signIn.setValue(input);
    }

}
