/*
 * Stand-in for android.arch.lifecycle.Observer (livedata-core), which Maven Central does not serve:
 * what LiveData tells of each new value.
 */
package android.arch.lifecycle;

import android.support.annotation.Nullable;

public interface Observer<T> {
    void onChanged(@Nullable T t);
}
