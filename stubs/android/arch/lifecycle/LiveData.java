/*
 * Stand-in for android.arch.lifecycle.LiveData (livedata-core), which Maven Central does not serve:
 * it holds its value and tells its observers of each new one, on the thread that sets it.
 */
package android.arch.lifecycle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {

    private final List<Observer<T>> observers = new ArrayList<>();
    private boolean isSet;
    private T value;

    @Nullable
    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
        isSet = true;
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    public void observeForever(@NonNull Observer<T> observer) {
        observers.add(observer);
        if (isSet) {
            observer.onChanged(value);
        }
    }

    public void removeObserver(@NonNull Observer<T> observer) {
        observers.remove(observer);
    }
}
