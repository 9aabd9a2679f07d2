// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.GroupInfo;

public interface OnGroupListener {
    default void onJoinedGroupAdded(GroupInfo info) {
    }

    default void onJoinedGroupDeleted(GroupInfo info) {
    }

    default void onGroupDismissed(GroupInfo info) {
    }
}
