// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
// The client side of one logged-in user; the "server" is ImServerStore, shared in memory on this machine.
package io.openim.android.sdk;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.models.InitConfig;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class OpenIMClient {
    /** Values of getLoginStatus(). */
    public static final int LOGGED_OUT = 1;
    public static final int LOGGING = 2;
    public static final int LOGGED = 3;

    private static final OpenIMClient INSTANCE = new OpenIMClient();

    public final ConversationManager conversationManager = new ConversationManager(this);
    public final MessageManager messageManager = new MessageManager(this);
    public final FriendshipManager friendshipManager = new FriendshipManager(this);
    public final GroupManager groupManager = new GroupManager(this);
    public final UserInfoManager userInfoManager = new UserInfoManager(this);

    private final ImServerStore store = ImServerStore.getInstance();
    private volatile InitConfig config;
    private volatile OnConnListener connListener;
    private volatile int loginStatus = LOGGED_OUT;
    private volatile String loginUserID;
    /** Changes on every login and logout, so callbacks of an ended session are dropped. */
    private volatile int session;

    public static OpenIMClient getInstance() {
        return INSTANCE;
    }

    public boolean initSDK(Application app, InitConfig config, OnConnListener listener) {
        if (app == null || config == null || isBlank(config.getApiAddr()) || isBlank(config.getWsAddr())
                || isBlank(config.getDataDir())) {
            return false;
        }
        File dataDir = new File(config.getDataDir());
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) return false;
        this.config = config;
        this.connListener = listener;
        return true;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUserID() {
        return loginUserID;
    }

    public void login(OnBase<String> callback, String userID, String token) {
        if (config == null) {
            error(callback, ImServerStore.ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        int loginSession;
        synchronized (this) {
            if (loginStatus != LOGGED_OUT) {
                if (userID != null && userID.equals(loginUserID)) {
                    error(callback, ImServerStore.ERR_LOGIN_REPEAT, "login repeat: " + userID);
                } else {
                    error(callback, ImServerStore.ERR_ARGS, "another user is logged in, log out first");
                }
                return;
            }
            loginStatus = LOGGING;
            loginUserID = userID;
            loginSession = ++session;
        }
        OnConnListener conn = connListener;
        post(() -> {
            if (conn != null) conn.onConnecting();
            finishLogin(loginSession, callback, userID, token, conn);
        });
    }

    private void finishLogin(int loginSession, OnBase<String> callback, String userID, String token,
                             OnConnListener conn) {
        int code = 0;
        String message = null;
        try {
            // Checking the token against the in-memory store and writing a local SQLite file stand
            // in for the real SDK's server connection, and no network is used.
            store.checkToken(userID, token);
            openLocalDatabase(userID);
        } catch (ImServerStore.ImException e) {
            code = e.code;
            message = e.getMessage();
        } catch (SQLiteException e) {
            code = ImServerStore.ERR_DB;
            message = e.getMessage();
        }
        synchronized (this) {
            if (loginSession != session) {
                code = ImServerStore.ERR_ARGS;
                message = "login cancelled by logout";
            } else if (code != 0) {
                loginStatus = LOGGED_OUT;
                loginUserID = null;
                session++;
            } else {
                loginStatus = LOGGED;
            }
        }
        if (code != 0) {
            if (callback != null) callback.onError(code, message);
            if (conn != null) conn.onConnectFailed(code, message);
            return;
        }
        store.setUserOnline(userID, true);
        if (callback != null) callback.onSuccess("");
        if (conn != null) conn.onConnectSuccess();
        OnConversationListener l = conversationManager.listener;
        if (l != null) {
            // Sync start and finish are fired back to back here with no server data synced in
            // between, unlike the real SDK's sync after login.
            l.onSyncServerStart(false);
            l.onSyncServerFinish(false);
            l.onTotalUnreadMessageCountChanged(store.totalUnread(userID));
        }
    }

    /**
     * The user's local database file in dataDir (OpenIM_v3_<userID>.db), opened and written on each login, so a
     * damaged or read-only file fails the login with the SQLite error, as a real local store would.
     */
    private void openLocalDatabase(String userID) {
        File file = new File(config.getDataDir(), "OpenIM_v3_" + userID + ".db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY, broken -> { });
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS local_login (user_id TEXT PRIMARY KEY, login_time INTEGER)");
            db.execSQL("INSERT OR REPLACE INTO local_login (user_id, login_time) VALUES (?, ?)",
                    new Object[]{userID, System.currentTimeMillis()});
        } finally {
            db.close();
        }
    }

    public void logout(OnBase<String> callback) {
        String userID;
        boolean wasLogged;
        synchronized (this) {
            if (loginStatus == LOGGED_OUT) {
                error(callback, ImServerStore.ERR_NOT_LOGGED, "not logged in");
                return;
            }
            wasLogged = loginStatus == LOGGED;
            userID = loginUserID;
            endSession();
        }
        if (wasLogged) store.endSession(userID);
        success(callback, "");
    }

    /** Called by the store when the server drops this user's session. */
    void kickedOffline(String userID) {
        synchronized (this) {
            if (loginStatus != LOGGED || !userID.equals(loginUserID)) return;
            endSession();
        }
        store.endSession(userID);
        OnConnListener conn = connListener;
        if (conn != null) post(conn::onKickedOffline);
    }

    /** Called by ImServerStore.reset(): the session ends without callbacks. */
    synchronized void reset() {
        endSession();
    }

    private void endSession() {
        loginStatus = LOGGED_OUT;
        loginUserID = null;
        session++;
    }

    interface Call<T> {
        T run(String userID);
    }

    /** Runs a call for the logged-in user and answers on the main thread. */
    <T> void call(OnBase<T> callback, Call<T> call) {
        String userID = loginStatus == LOGGED ? loginUserID : null;
        if (userID == null) {
            error(callback, ImServerStore.ERR_NOT_LOGGED, "not logged in");
            return;
        }
        T result;
        try {
            result = call.run(userID);
        } catch (ImServerStore.ImException e) {
            error(callback, e.code, e.getMessage());
            return;
        }
        success(callback, result);
    }

    /** Hands an event to the listener that is set when it runs, if userID is still the logged-in user. */
    <L> void fire(String userID, Supplier<L> listener, Consumer<L> event) {
        int eventSession = session;
        if (loginStatus != LOGGED || !userID.equals(loginUserID)) return;
        post(() -> {
            L l = listener.get();
            if (l != null && eventSession == session) event.accept(l);
        });
    }

    <T> void success(OnBase<T> callback, T data) {
        if (callback != null) post(() -> callback.onSuccess(data));
    }

    void error(OnBase<?> callback, int code, String message) {
        if (callback != null) post(() -> callback.onError(code, message));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
