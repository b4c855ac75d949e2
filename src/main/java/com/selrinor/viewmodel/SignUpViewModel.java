/*
 * Sends sign-up requests: getData stores a field map in a trigger LiveData. switchMap hands each
 * new map to SignUpRepo with the application context, and data exposes the result as a Resource of
 * SignUpItem. Only the latest map's result reaches observers.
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
import com.selrinor.model.SignUpItem;
import com.selrinor.repo.SignUpRepo;

import java.util.Map;

public class SignUpViewModel extends AndroidViewModel {
    // Trigger updates
    private final MutableLiveData<Map<String,String>> signUp = new MutableLiveData<>();
    /**
     * Calls the repository only while data() is observed; replacing the map detaches observers
     * from the previous request's LiveData.
     */
    private LiveData<Resource<SignUpItem>> signUpLD = Transformations.switchMap(signUp,
            new Function<Map<String,String>, LiveData<Resource<SignUpItem>>>() {
                @Override
                public LiveData<Resource<SignUpItem>> apply(Map<String,String> input) {
                    return SignUpRepo.get().getData(input, getApplication().getApplicationContext());
                }
            });

    public SignUpViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<SignUpItem>> data() {
        return signUpLD;
    }

    /**
     * Main thread only because of setValue; the trigger keeps the latest map, so setting it before
     * observing still starts a request later.
     */
    public void getData(@NonNull Map<String,String> input) {
        signUp.setValue(input);
    }

}
