// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnUserListener;
import io.openim.android.sdk.models.UserInfo;
import io.openim.android.sdk.models.UserInfoReq;
import io.openim.android.sdk.models.UsersOnlineStatus;

import java.util.List;

/** Users and their online status: subscribed users' changes reach OnUserListener.onUserStatusChanged. */
public class UserInfoManager {
    private final OpenIMClient client;
    private final ImServerStore store = ImServerStore.getInstance();
    volatile OnUserListener listener;

    UserInfoManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnUserListener(OnUserListener listener) {
        this.listener = listener;
    }

    /** The known users among userIDs. */
    public void getUsersInfo(OnBase<List<UserInfo>> callback, List<String> userIDs) {
        client.call(callback, me -> store.usersInfo(userIDs));
    }

    /** Changes the logged-in user's profile; their friends hear onFriendInfoChanged. */
    public void setSelfInfo(OnBase<String> callback, UserInfoReq req) {
        client.call(callback, me -> {
            UserInfo self = store.usersInfo(List.of(me)).get(0);
            // This stub applies only req's nickname and keeps the stored face URL, while the real
            // SDK applies each field that is set in req.
            String nickname = req.getNickname() != null ? req.getNickname() : self.getNickname();
            store.registerUser(me, nickname, self.getFaceURL());
            return "";
        });
    }

    public void subscribeUsersOnlineStatus(OnBase<List<UsersOnlineStatus>> callback, List<String> userIDs) {
        client.call(callback, me -> store.subscribe(me, userIDs));
    }

    public void unsubscribeOnlineUsersStatus(OnBase<String> callback, List<String> userIDs) {
        client.call(callback, me -> {
            store.unsubscribe(me, userIDs);
            return "";
        });
    }

    public void getSubscribeOnlineUsersStatus(OnBase<List<UsersOnlineStatus>> callback) {
        client.call(callback, store::subscribedStatuses);
    }
}
