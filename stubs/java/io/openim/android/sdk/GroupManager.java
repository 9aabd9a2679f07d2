// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;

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

    /** The known groups among groupIDs, dismissed ones included. */
    public void getGroupsInfo(OnBase<List<GroupInfo>> callback, List<String> groupIDs) {
        client.call(callback, me -> store.groupsInfo(groupIDs));
    }

    /** Creates a group owned by the user with the given members; its conversation opens with the "created" notification. */
    public void createGroup(OnBase<GroupInfo> callback, GroupInfo groupInfo, List<String> memberUserIDs) {
        // Only the name is read from groupInfo, while the real SDK also sends its other fields,
        // such as the face URL.
        client.call(callback, me -> store.createGroup(me, groupInfo.getGroupName(), memberUserIDs));
    }

    /** Joins a group by its ID; the stand-in's groups need no approval. */
    public void joinGroup(OnBase<String> callback, String groupID, String reqMsg) {
        // reqMsg is ignored here, while the real SDK sends it with the join request.
        client.call(callback, me -> {
            store.joinGroup(me, groupID);
            return "";
        });
    }

    /** The given users' member records in a group the user is a member of. */
    public void getGroupMembersInfo(OnBase<List<GroupMembersInfo>> callback, String groupID, List<String> userIDs) {
        client.call(callback, me -> store.groupMembersInfo(me, groupID, userIDs));
    }
}
