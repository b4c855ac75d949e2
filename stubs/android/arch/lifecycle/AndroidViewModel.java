/*
 * Stand-in for android.arch.lifecycle.AndroidViewModel (viewmodel), which Maven Central does not
 * serve: a view model that knows its Application.
 */
package android.arch.lifecycle;

import android.app.Application;
import android.support.annotation.NonNull;

public class AndroidViewModel {

    private final Application application;

    public AndroidViewModel(@NonNull Application application) {
        this.application = application;
    }

    @NonNull
    public Application getApplication() {
        return application;
    }
}
