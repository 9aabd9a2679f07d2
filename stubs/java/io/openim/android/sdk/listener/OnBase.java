// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.listener;

/** Result of one SDK call; delivered on the main thread. */
public interface OnBase<T> {
    void onError(int code, String error);

    default void onSuccess(T data) {
    }
}
