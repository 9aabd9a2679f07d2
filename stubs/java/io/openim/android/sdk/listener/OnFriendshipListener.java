// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.FriendInfo;

public interface OnFriendshipListener {
    default void onFriendAdded(FriendInfo u) {
    }

    default void onFriendDeleted(FriendInfo u) {
    }

    default void onFriendInfoChanged(FriendInfo u) {
    }
}
