// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
// This is its server side, in memory and shared by the whole process: users, tokens, friendships, groups and each
// user's conversations and messages. Tests and the server stand-in add users, friends and groups and deliver messages
// from other users here; the logged-in OpenIMClient hears of them through its listeners (on the main thread).
package io.openim.android.sdk;

import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.ConversationReq;
import io.openim.android.sdk.models.FriendInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.RevokedInfo;
import io.openim.android.sdk.models.NotificationElem;
import io.openim.android.sdk.models.TextElem;
import io.openim.android.sdk.models.UserInfo;
import io.openim.android.sdk.models.UsersOnlineStatus;
import io.openim.android.sdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImServerStore {
    /** Error codes of the stand-in (OnBase.onError). */
    public static final int ERR_ARGS = 1001;
    public static final int ERR_NO_PERMISSION = 1002;
    public static final int ERR_RECORD_NOT_FOUND = 1004;
    public static final int ERR_TOKEN_INVALID = 1501;
    public static final int ERR_NOT_LOGGED = 10002;
    public static final int ERR_NOT_INIT = 10004;
    public static final int ERR_DB = 10006;
    public static final int ERR_LOGIN_REPEAT = 10102;

    /** Message content types. */
    public static final int TEXT = 101;
    public static final int PICTURE = 102;
    public static final int SOUND = 103;
    public static final int VIDEO = 104;
    public static final int FILE = 105;
    public static final int CUSTOM = 110;
    public static final int GROUP_CREATED = 1501;
    public static final int REVOKED = 2101;
    public static final int MEMBER_KICKED = 1508;
    public static final int MEMBER_INVITED = 1509;
    public static final int GROUP_DISMISSED = 1511;

    public static final int SINGLE_CHAT = 1;
    public static final int GROUP_CHAT = 3;

    public static final class ImException extends RuntimeException {
        public final int code;

        public ImException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Group {
        GroupInfo info;
        final Map<String, GroupMembersInfo> members = new LinkedHashMap<>();
    }

    private static final class Conversation {
        final ConversationInfo info = new ConversationInfo();
        final List<Message> messages = new ArrayList<>();
    }

    private static final ImServerStore INSTANCE = new ImServerStore();

    private final Map<String, UserInfo> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> tokens = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    /** user -> friends, in the order added */
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** user -> conversationID -> that user's copy of the conversation */
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    /** subscriber -> users whose online status it follows */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();

    private ImServerStore() {
    }

    public static ImServerStore getInstance() {
        return INSTANCE;
    }

    public static String singleConversationID(String userA, String userB) {
        return userA.compareTo(userB) <= 0 ? "si_" + userA + "_" + userB : "si_" + userB + "_" + userA;
    }

    public static String groupConversationID(String groupID) {
        return "sg_" + groupID;
    }

    /** Forgets everything and ends the client's session (for tests). */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        online.clear();
        friends.clear();
        groups.clear();
        conversations.clear();
        subscriptions.clear();
        OpenIMClient.getInstance().reset();
    }

    // ---- users -------------------------------------------------------------------------------------------------

    /** Adds a user, or changes a known user's nickname and face (their friends hear onFriendInfoChanged). */
    public synchronized UserInfo registerUser(String userID, String nickname, String faceURL) {
        if (OpenIMClient.isBlank(userID)) throw new ImException(ERR_ARGS, "userID is empty");
        UserInfo user = users.get(userID);
        boolean known = user != null;
        if (!known) {
            user = new UserInfo();
            user.setUserID(userID);
            users.put(userID, user);
        }
        user.setNickname(nickname);
        user.setFaceURL(faceURL);
        if (known) {
            FriendInfo changed = copy(user, FriendInfo.class);
            for (String other : friendsOf(userID)) {
                client().fire(other, () -> client().friendshipManager.listener, l -> l.onFriendInfoChanged(changed));
            }
        }
        return copy(user, UserInfo.class);
    }

    /** Lets userID log in with token (the user is added, named by the id, when unknown). */
    public synchronized void registerToken(String userID, String token) {
        if (!users.containsKey(userID)) registerUser(userID, userID, null);
        tokens.computeIfAbsent(userID, k -> new HashSet<>()).add(token);
    }

    synchronized void checkToken(String userID, String token) {
        if (OpenIMClient.isBlank(userID) || OpenIMClient.isBlank(token)) {
            throw new ImException(ERR_ARGS, "userID or token is empty");
        }
        Set<String> valid = tokens.get(userID);
        if (valid == null || !valid.contains(token)) throw new ImException(ERR_TOKEN_INVALID, "token invalid");
    }

    /** Online status as other users see it; the client sets its own user online at login, offline at logout. */
    public synchronized void setUserOnline(String userID, boolean isOnline) {
        boolean changed = isOnline ? online.add(userID) : online.remove(userID);
        if (!changed) return;
        for (Map.Entry<String, Set<String>> e : subscriptions.entrySet()) {
            if (!e.getValue().contains(userID)) continue;
            UsersOnlineStatus status = status(userID);
            client().fire(e.getKey(), () -> client().userInfoManager.listener, l -> l.onUserStatusChanged(status));
        }
    }

    /** Drops the user's session: a client logged in as userID is logged out and hears onKickedOffline. */
    public synchronized void kickOffline(String userID) {
        client().kickedOffline(userID);
    }

    synchronized void endSession(String userID) {
        subscriptions.remove(userID);
        setUserOnline(userID, false);
    }

    synchronized List<UsersOnlineStatus> subscribe(String me, List<String> userIDs) {
        Set<String> set = subscriptions.computeIfAbsent(me, k -> new LinkedHashSet<>());
        List<UsersOnlineStatus> out = new ArrayList<>();
        if (userIDs == null) return out;
        for (String id : userIDs) {
            if (OpenIMClient.isBlank(id)) continue;
            set.add(id);
            out.add(status(id));
        }
        return out;
    }

    synchronized void unsubscribe(String me, List<String> userIDs) {
        Set<String> set = subscriptions.get(me);
        if (set != null && userIDs != null) set.removeAll(userIDs);
    }

    synchronized List<UsersOnlineStatus> subscribedStatuses(String me) {
        List<UsersOnlineStatus> out = new ArrayList<>();
        Set<String> set = subscriptions.get(me);
        if (set != null) for (String id : set) out.add(status(id));
        return out;
    }

    private UsersOnlineStatus status(String userID) {
        UsersOnlineStatus s = new UsersOnlineStatus();
        s.setUserID(userID);
        s.setStatus(online.contains(userID) ? 1 : 0);
        return s;
    }

    // ---- friends -----------------------------------------------------------------------------------------------

    /** Makes two users friends; each hears onFriendAdded with the other. */
    public synchronized void addFriend(String userA, String userB) {
        UserInfo a = user(userA);
        UserInfo b = user(userB);
        if (userA.equals(userB)) throw new ImException(ERR_ARGS, "a user cannot befriend itself");
        if (!friends.computeIfAbsent(userA, k -> new LinkedHashSet<>()).add(userB)) return;
        friends.computeIfAbsent(userB, k -> new LinkedHashSet<>()).add(userA);
        FriendInfo ofB = copy(b, FriendInfo.class);
        FriendInfo ofA = copy(a, FriendInfo.class);
        client().fire(userA, () -> client().friendshipManager.listener, l -> l.onFriendAdded(ofB));
        client().fire(userB, () -> client().friendshipManager.listener, l -> l.onFriendAdded(ofA));
    }

    /** Ends a friendship on both sides; each hears onFriendDeleted with the other. */
    public synchronized void deleteFriend(String userA, String userB) {
        if (!friendsOf(userA).remove(userB)) return;
        friendsOf(userB).remove(userA);
        FriendInfo ofB = copy(user(userB), FriendInfo.class);
        FriendInfo ofA = copy(user(userA), FriendInfo.class);
        client().fire(userA, () -> client().friendshipManager.listener, l -> l.onFriendDeleted(ofB));
        client().fire(userB, () -> client().friendshipManager.listener, l -> l.onFriendDeleted(ofA));
    }

    synchronized List<UserInfo> friendPage(String me, int offset, long count) {
        List<UserInfo> all = new ArrayList<>();
        for (String id : friendsOf(me)) all.add(copy(users.get(id), UserInfo.class));
        return page(all, offset, count);
    }

    synchronized List<UserInfo> usersInfo(List<String> userIDs) {
        List<UserInfo> out = new ArrayList<>();
        for (String id : userIDs) if (users.containsKey(id)) out.add(copy(users.get(id), UserInfo.class));
        return out;
    }

    private Set<String> friendsOf(String userID) {
        Set<String> set = friends.get(userID);
        return set != null ? set : new LinkedHashSet<>();
    }

    // ---- groups ------------------------------------------------------------------------------------------------

    /**
     * Creates a group owned by ownerUserID with the owner and the given users as members: each hears
     * onJoinedGroupAdded and receives the "group created" notification (1501), which opens the group conversation.
     */
    public synchronized GroupInfo createGroup(String ownerUserID, String groupName, List<String> memberUserIDs) {
        user(ownerUserID);
        Group g = new Group();
        g.info = new GroupInfo();
        g.info.setGroupID(newId().substring(0, 12));
        g.info.setGroupName(groupName);
        g.info.setOwnerUserID(ownerUserID);
        g.info.setCreatorUserID(ownerUserID);
        g.info.setCreateTime(System.currentTimeMillis());
        addMember(g, ownerUserID, 100);
        if (memberUserIDs != null) for (String id : memberUserIDs) addMember(g, id, 20);
        groups.put(g.info.getGroupID(), g);
        for (String member : g.members.keySet()) {
            GroupInfo info = copy(g.info, GroupInfo.class);
            client().fire(member, () -> client().groupManager.listener, l -> l.onJoinedGroupAdded(info));
        }
        groupNotification(g, GROUP_CREATED, ownerUserID, new ArrayList<>(g.members.values()), g.members.keySet());
        return copy(g.info, GroupInfo.class);
    }

    /** Adds users to a group (notification 1509 to all members; the new ones hear onJoinedGroupAdded). */
    public synchronized void inviteToGroup(String groupID, String opUserID, List<String> userIDs) {
        Group g = activeGroup(groupID);
        requireMember(g, opUserID);
        enterGroup(g, opUserID, userIDs);
    }

    /** The user joins a group by its ID (no approval): the same as being invited by itself. */
    synchronized void joinGroup(String me, String groupID) {
        enterGroup(activeGroup(groupID), me, Collections.singletonList(me));
    }

    private void enterGroup(Group g, String opUserID, List<String> userIDs) {
        List<GroupMembersInfo> added = new ArrayList<>();
        for (String id : userIDs) {
            if (g.members.containsKey(id)) continue;
            added.add(addMember(g, id, 20));
            GroupInfo info = copy(g.info, GroupInfo.class);
            client().fire(id, () -> client().groupManager.listener, l -> l.onJoinedGroupAdded(info));
        }
        if (!added.isEmpty()) groupNotification(g, MEMBER_INVITED, opUserID, added, g.members.keySet());
    }

    /**
     * The owner removes members: all members, the removed ones included, receive notification 1508, and the
     * removed ones hear onJoinedGroupDeleted; their conversation reports notInGroup.
     */
    public synchronized void kickFromGroup(String groupID, String opUserID, List<String> userIDs) {
        Group g = activeGroup(groupID);
        requireOwner(g, opUserID);
        List<GroupMembersInfo> kicked = new ArrayList<>();
        for (String id : userIDs) {
            GroupMembersInfo m = g.members.get(id);
            if (m != null && !id.equals(opUserID)) kicked.add(m);
        }
        if (kicked.isEmpty()) return;
        List<String> recipients = new ArrayList<>(g.members.keySet());
        for (GroupMembersInfo m : kicked) g.members.remove(m.getUserID());
        g.info.setMemberCount(g.members.size());
        groupNotification(g, MEMBER_KICKED, opUserID, kicked, recipients);
        for (GroupMembersInfo m : kicked) {
            GroupInfo info = copy(g.info, GroupInfo.class);
            client().fire(m.getUserID(), () -> client().groupManager.listener, l -> l.onJoinedGroupDeleted(info));
        }
    }

    /** The owner dismisses a group: members receive notification 1511 and hear onGroupDismissed. */
    public synchronized void dismissGroup(String groupID, String opUserID) {
        Group g = activeGroup(groupID);
        requireOwner(g, opUserID);
        g.info.setStatus(2);
        groupNotification(g, GROUP_DISMISSED, opUserID, Collections.emptyList(), g.members.keySet());
        for (String member : g.members.keySet()) {
            GroupInfo info = copy(g.info, GroupInfo.class);
            client().fire(member, () -> client().groupManager.listener, l -> l.onGroupDismissed(info));
        }
    }

    synchronized List<GroupInfo> joinedGroupPage(String me, int offset, long count) {
        List<GroupInfo> all = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.info.getStatus() != 2 && g.members.containsKey(me)) all.add(copy(g.info, GroupInfo.class));
        }
        return page(all, offset, count);
    }

    synchronized List<GroupInfo> groupsInfo(List<String> groupIDs) {
        List<GroupInfo> out = new ArrayList<>();
        if (groupIDs != null) for (String id : groupIDs) {
            Group g = groups.get(id);
            if (g != null) out.add(copy(g.info, GroupInfo.class));
        }
        return out;
    }

    synchronized List<GroupMembersInfo> groupMembersInfo(String me, String groupID, List<String> userIDs) {
        Group g = groups.get(groupID);
        if (g == null) throw new ImException(ERR_RECORD_NOT_FOUND, "unknown group " + groupID);
        requireMember(g, me);
        List<GroupMembersInfo> out = new ArrayList<>();
        if (userIDs != null) for (String id : userIDs) {
            GroupMembersInfo m = g.members.get(id);
            if (m != null) out.add(copy(m, GroupMembersInfo.class));
        }
        return out;
    }

    private GroupMembersInfo addMember(Group g, String userID, int roleLevel) {
        UserInfo u = user(userID);
        GroupMembersInfo m = new GroupMembersInfo();
        m.setGroupID(g.info.getGroupID());
        m.setUserID(userID);
        m.setNickname(u.getNickname());
        m.setFaceURL(u.getFaceURL());
        m.setRoleLevel(roleLevel);
        m.setJoinTime(System.currentTimeMillis());
        g.members.put(userID, m);
        g.info.setMemberCount(g.members.size());
        return m;
    }

    private Group activeGroup(String groupID) {
        Group g = groups.get(groupID);
        if (g == null) throw new ImException(ERR_RECORD_NOT_FOUND, "unknown group " + groupID);
        if (g.info.getStatus() == 2) throw new ImException(ERR_NO_PERMISSION, "group dismissed " + groupID);
        return g;
    }

    private static void requireMember(Group g, String userID) {
        if (!g.members.containsKey(userID)) throw new ImException(ERR_NO_PERMISSION, "not in group: " + userID);
    }

    private static void requireOwner(Group g, String userID) {
        if (!userID.equals(g.info.getOwnerUserID())) {
            throw new ImException(ERR_NO_PERMISSION, "only the owner may do this: " + userID);
        }
    }

    /** A notification message from opUserID to the recipients; detail = {group, opUser, memberList}. */
    private void groupNotification(Group g, int contentType, String opUserID, List<GroupMembersInfo> memberList,
                                   Collection<String> recipients) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("group", g.info);
        detail.put("opUser", g.members.get(opUserID));
        detail.put("memberList", memberList);
        NotificationElem elem = new NotificationElem();
        elem.setDetail(JsonUtil.toJson(detail));
        Message m = new Message();
        m.setClientMsgID(newId());
        m.setServerMsgID(newId());
        m.setSendID(opUserID);
        m.setGroupID(g.info.getGroupID());
        m.setSessionType(GROUP_CHAT);
        m.setContentType(contentType);
        m.setNotificationElem(elem);
        m.setStatus(2);
        m.setCreateTime(System.currentTimeMillis());
        m.setSendTime(m.getCreateTime());
        String conversationID = groupConversationID(g.info.getGroupID());
        for (String member : new ArrayList<>(recipients)) {
            deliver(member, conversationID, GROUP_CHAT, g.info.getGroupID(), m, true);
        }
    }

    // ---- messages ----------------------------------------------------------------------------------------------

    /** Delivers a text from fromUserID to recvID (single chat) or groupID, as if another client had sent it. */
    public Message sendText(String fromUserID, String recvID, String groupID, String text) {
        Message m = new Message();
        m.setClientMsgID(newId());
        m.setSendID(fromUserID);
        m.setContentType(TEXT);
        TextElem elem = new TextElem();
        elem.setContent(text);
        m.setTextElem(elem);
        return send(m, recvID, groupID);
    }

    /**
     * Sends msg from msg.sendID to recvID or, when groupID is not empty, to the group: the sender and each receiver
     * keep a copy in their conversation; receivers hear onRecvNewMessage and their unread count goes up.
     * Returns the sent copy (status 2).
     */
    public synchronized Message send(Message msg, String recvID, String groupID) {
        String from = msg.getSendID();
        UserInfo sender = user(from);
        Message m = copy(msg, Message.class);
        if (OpenIMClient.isBlank(m.getClientMsgID())) m.setClientMsgID(newId());
        m.setServerMsgID(newId());
        m.setSendTime(System.currentTimeMillis());
        if (m.getCreateTime() == 0) m.setCreateTime(m.getSendTime());
        m.setSenderNickname(sender.getNickname());
        m.setSenderFaceUrl(sender.getFaceURL());
        m.setStatus(2);
        if (!OpenIMClient.isBlank(groupID)) {
            Group g = activeGroup(groupID);
            requireMember(g, from);
            m.setSessionType(GROUP_CHAT);
            m.setGroupID(groupID);
            m.setRecvID(null);
            String conversationID = groupConversationID(groupID);
            for (String member : g.members.keySet()) {
                deliver(member, conversationID, GROUP_CHAT, groupID, m, !member.equals(from));
            }
        } else {
            user(recvID);
            m.setSessionType(SINGLE_CHAT);
            m.setRecvID(recvID);
            m.setGroupID(null);
            String conversationID = singleConversationID(from, recvID);
            deliver(from, conversationID, SINGLE_CHAT, recvID, m, false);
            if (!recvID.equals(from)) deliver(recvID, conversationID, SINGLE_CHAT, from, m, true);
        }
        return copy(m, Message.class);
    }

    /** A message never sent (only on the client) has nothing to delete here. */
    synchronized void deleteMessage(String me, String conversationID, String clientMsgID) {
        Conversation c = conversation(me, conversationID);
        if (c.messages.removeIf(m -> m.getClientMsgID().equals(clientMsgID))) latestChanged(me, c);
    }

    synchronized void revokeMessage(String me, String conversationID, String clientMsgID) {
        for (Message m : conversation(me, conversationID).messages) {
            if (!m.getClientMsgID().equals(clientMsgID)) continue;
            if (!me.equals(m.getSendID())) throw new ImException(ERR_NO_PERMISSION, "only the sender may revoke");
            RevokedInfo info = new RevokedInfo();
            info.setClientMsgID(clientMsgID);
            for (Map.Entry<String, Map<String, Conversation>> e : conversations.entrySet()) {
                Conversation c = e.getValue().get(conversationID);
                if (c == null) continue;
                for (Message own : c.messages) if (own.getClientMsgID().equals(clientMsgID)) own.setContentType(REVOKED);
                latestChanged(e.getKey(), c);
                if (!e.getKey().equals(me)) {
                    client().fire(e.getKey(), () -> client().messageManager.listener, l -> l.onRecvMessageRevokedV2(info));
                }
            }
            return;
        }
        throw new ImException(ERR_RECORD_NOT_FOUND, "unknown message " + clientMsgID);
    }

    private void latestChanged(String owner, Conversation c) {
        c.info.setLatestMsg(c.messages.isEmpty() ? "" : JsonUtil.toJson(c.messages.get(c.messages.size() - 1)));
        conversationEvent(owner, c, false);
    }

    /** Copies of the messages userID keeps in a conversation, oldest first (for tests). */
    public synchronized List<Message> getMessages(String userID, String conversationID) {
        Conversation c = conversationsOf(userID).get(conversationID);
        List<Message> out = new ArrayList<>();
        if (c != null) for (Message m : c.messages) out.add(copy(m, Message.class));
        return out;
    }

    private void deliver(String owner, String conversationID, int type, String sourceID, Message m,
                         boolean received) {
        Map<String, Conversation> convs = conversationsOf(owner);
        Conversation c = convs.get(conversationID);
        boolean isNew = c == null;
        if (isNew) {
            c = newConversation(conversationID, type, sourceID);
            convs.put(conversationID, c);
        }
        Message own = copy(m, Message.class);
        own.setRead(!received);
        c.messages.add(own);
        c.info.setLatestMsg(JsonUtil.toJson(own));
        c.info.setLatestMsgSendTime(own.getSendTime());
        boolean unread = received && m.getContentType() < 1000;
        if (unread) c.info.setUnreadCount(c.info.getUnreadCount() + 1);
        if (received) {
            Message copy = copy(own, Message.class);
            client().fire(owner, () -> client().messageManager.listener, l -> l.onRecvNewMessage(copy));
        }
        conversationEvent(owner, c, isNew);
        if (unread) unreadEvent(owner);
    }

    // ---- conversations (the logged-in user's, for the managers) --------------------------------------------------

    synchronized List<ConversationInfo> conversationPage(String me, int offset, long count) {
        List<Conversation> sorted = new ArrayList<>(conversationsOf(me).values());
        sorted.sort((a, b) -> {
            if (a.info.isPinned() != b.info.isPinned()) return a.info.isPinned() ? -1 : 1;
            return Long.compare(lastTime(b.info), lastTime(a.info));
        });
        List<ConversationInfo> out = new ArrayList<>();
        for (Conversation c : page(sorted, offset, count)) out.add(out(me, c));
        return out;
    }

    synchronized ConversationInfo oneConversation(String me, String sourceID, int sessionType) {
        String conversationID;
        if (sessionType == GROUP_CHAT) {
            if (!groups.containsKey(sourceID)) throw new ImException(ERR_RECORD_NOT_FOUND, "unknown group " + sourceID);
            conversationID = groupConversationID(sourceID);
        } else {
            user(sourceID);
            conversationID = singleConversationID(me, sourceID);
        }
        Map<String, Conversation> convs = conversationsOf(me);
        Conversation c = convs.get(conversationID);
        if (c == null) {
            c = newConversation(conversationID, sessionType == GROUP_CHAT ? GROUP_CHAT : SINGLE_CHAT, sourceID);
            convs.put(conversationID, c);
            conversationEvent(me, c, true);
        }
        return out(me, c);
    }

    synchronized void setConversation(String me, String conversationID, ConversationReq req) {
        Conversation c = conversation(me, conversationID);
        if (req != null && req.isPinned() != null) c.info.setPinned(req.isPinned());
        conversationEvent(me, c, false);
    }

    synchronized void deleteConversation(String me, String conversationID) {
        Conversation c = conversation(me, conversationID);
        conversationsOf(me).remove(conversationID);
        if (c.info.getUnreadCount() > 0) unreadEvent(me);
    }

    synchronized void clearConversation(String me, String conversationID) {
        Conversation c = conversation(me, conversationID);
        boolean hadUnread = c.info.getUnreadCount() > 0;
        c.messages.clear();
        c.info.setUnreadCount(0);
        latestChanged(me, c);
        if (hadUnread) unreadEvent(me);
    }

    synchronized void markRead(String me, String conversationID) {
        Conversation c = conversation(me, conversationID);
        for (Message m : c.messages) m.setRead(true);
        if (c.info.getUnreadCount() == 0) return;
        c.info.setUnreadCount(0);
        conversationEvent(me, c, false);
        unreadEvent(me);
    }

    synchronized List<Message> history(String me, String conversationID, String startClientMsgID, int count) {
        Conversation c = conversationsOf(me).get(conversationID);
        List<Message> out = new ArrayList<>();
        if (c == null) return out;
        int end = c.messages.size();
        if (startClientMsgID != null) {
            for (int i = 0; i < c.messages.size(); i++) {
                if (startClientMsgID.equals(c.messages.get(i).getClientMsgID())) end = i;
            }
        }
        for (Message m : c.messages.subList(Math.max(0, end - Math.max(count, 0)), end)) {
            out.add(copy(m, Message.class));
        }
        return out;
    }

    synchronized int totalUnread(String me) {
        int total = 0;
        for (Conversation c : conversationsOf(me).values()) total += c.info.getUnreadCount();
        return total;
    }

    private Conversation newConversation(String conversationID, int type, String sourceID) {
        Conversation c = new Conversation();
        c.info.setConversationID(conversationID);
        c.info.setConversationType(type);
        if (type == GROUP_CHAT) c.info.setGroupID(sourceID);
        else c.info.setUserID(sourceID);
        return c;
    }

    private Conversation conversation(String me, String conversationID) {
        Conversation c = conversationsOf(me).get(conversationID);
        if (c == null) throw new ImException(ERR_RECORD_NOT_FOUND, "unknown conversation " + conversationID);
        return c;
    }

    /** A copy for the client, with the peer's or group's current name and face. */
    private ConversationInfo out(String me, Conversation c) {
        ConversationInfo info = copy(c.info, ConversationInfo.class);
        if (info.getConversationType() == GROUP_CHAT) {
            Group g = groups.get(info.getGroupID());
            info.setShowName(g != null ? g.info.getGroupName() : info.getGroupID());
            info.setFaceURL(g != null ? g.info.getFaceURL() : null);
            info.setNotInGroup(g == null || !g.members.containsKey(me));
        } else {
            UserInfo u = users.get(info.getUserID());
            info.setShowName(u != null && !OpenIMClient.isBlank(u.getNickname()) ? u.getNickname() : info.getUserID());
            info.setFaceURL(u != null ? u.getFaceURL() : null);
        }
        return info;
    }

    private void conversationEvent(String me, Conversation c, boolean isNew) {
        List<ConversationInfo> list = new ArrayList<>(Collections.singletonList(out(me, c)));
        client().fire(me, () -> client().conversationManager.listener,
                isNew ? l -> l.onNewConversation(list) : l -> l.onConversationChanged(list));
    }

    private void unreadEvent(String me) {
        int total = totalUnread(me);
        client().fire(me, () -> client().conversationManager.listener, l -> l.onTotalUnreadMessageCountChanged(total));
    }

    private static long lastTime(ConversationInfo info) {
        return Math.max(info.getLatestMsgSendTime(), info.getDraftTextTime());
    }

    private Map<String, Conversation> conversationsOf(String userID) {
        return conversations.computeIfAbsent(userID, k -> new HashMap<>());
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private UserInfo user(String userID) {
        UserInfo u = userID == null ? null : users.get(userID);
        if (u == null) throw new ImException(ERR_RECORD_NOT_FOUND, "unknown user " + userID);
        return u;
    }

    private static <T> List<T> page(List<T> all, int offset, long count) {
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = (int) Math.min(all.size(), from + Math.max(count, 0));
        return new ArrayList<>(all.subList(from, to));
    }

    private static OpenIMClient client() {
        return OpenIMClient.getInstance();
    }

    static <T> T copy(Object value, Class<T> cls) {
        return JsonUtil.toObj(JsonUtil.toJson(value), cls);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
