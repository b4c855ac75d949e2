/*
 * Stand-in for android.arch.core.util.Function of Android's architecture components, which Maven
 * Central does not serve: only what the project's view models call.
 */
package android.arch.core.util;

public interface Function<I, O> {
    O apply(I input);
}
