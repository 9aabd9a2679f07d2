// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.models.GroupInfo;

import java.util.List;

public class GroupManager {
    private final OpenIMClient client;
    private final ImServerStore store = ImServerStore.getInstance();
    volatile OnGroupListener listener;

    GroupManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnGroupListener(OnGroupListener listener) {
        this.listener = listener;
    }

    /** Groups the user is a member of (dismissed ones left out), in the order they were created. */
    public void getJoinedGroupListPage(OnBase<List<GroupInfo>> callback, int offset, int count) {
        client.call(callback, me -> store.joinedGroupPage(me, offset, count));
    }
}
