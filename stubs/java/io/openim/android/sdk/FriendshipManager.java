// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnFriendshipListener;
import io.openim.android.sdk.models.UserInfo;

import java.util.List;

public class FriendshipManager {
    private final OpenIMClient client;
    private final ImServerStore store = ImServerStore.getInstance();
    volatile OnFriendshipListener listener;

    FriendshipManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnFriendshipListener(OnFriendshipListener listener) {
        this.listener = listener;
    }

    /** Adds a friend; the stand-in's users need no approval, so both become friends at once. */
    public void addFriend(OnBase<String> callback, String userID, String reqMsg) {
        // reqMsg is ignored here, while the real SDK sends it as the message of the friend
        // application.
        client.call(callback, me -> {
            store.addFriend(me, userID);
            return "";
        });
    }

    /** Friends in the order they were added. The stand-in keeps no blacklist, so filterBlack changes nothing. */
    public void getFriendListPage(OnBase<List<UserInfo>> callback, int offset, int count, boolean filterBlack) {
        client.call(callback, me -> store.friendPage(me, offset, count));
    }
}
