/*
 * Stand-in for android.arch.lifecycle.Transformations (livedata), which Maven Central does not serve:
 * switchMap calls the function for each new trigger value and then follows the LiveData it returned.
 */
package android.arch.lifecycle;

import android.arch.core.util.Function;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Transformations {

    public static <X, Y> LiveData<Y> switchMap(@NonNull LiveData<X> trigger,
                                               @NonNull final Function<X, LiveData<Y>> func) {
        final MutableLiveData<Y> result = new MutableLiveData<>();
        final Observer<Y> follower = new Observer<Y>() {
            @Override
            public void onChanged(@Nullable Y y) {
                result.setValue(y);
            }
        };
        // Unlike the library, which observes the trigger only while the result has active
        // observers, this stub subscribes at once and never unsubscribes.
        trigger.observeForever(new Observer<X>() {
            private LiveData<Y> source;

            @Override
            public void onChanged(@Nullable X x) {
                LiveData<Y> newSource = func.apply(x);
                if (source == newSource) {
                    return;
                }
                if (source != null) {
                    source.removeObserver(follower);
                }
                source = newSource;
                if (source != null) {
                    source.observeForever(follower);
                }
            }
        });
        return result;
    }
}
