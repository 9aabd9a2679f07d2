/*
 * Keeps developer debug switches as volatile in-memory booleans that other code reads directly.
 * Each setter updates its field, then writes the same value to a private SharedPreferences file
 * under that field's key. loadFromPersistedPrefs copies every stored value back into the fields,
 * defaulting to false, so the fields reflect earlier choices only after it runs. The
 * conversation-list failure switch is one-shot: consumeSimulateConversationListFetchFailure clears
 * it in memory and on disk as it reports true. isSimulatedConvListFetchError lets callers
 * recognise the fake code and message pair.
 */
package io.openim.android.ouicore.debug

import android.content.Context
import android.content.SharedPreferences

/**
 * 开发调试开关：默认 **false**，修改后持久化到 SharedPreferences，可通过 [loadFromPersistedPrefs] 恢复。
 */
object ImDebugFlags {
    /**
     * Every setter and the loader open this same file name, so renaming it orphans the values
     * already saved.
     */
    private const val PREFS = "im_debug_flags"
    private const val KEY_SIMULATE_CONV_LIST_FETCH_FAIL = "simulate_conv_list_fetch_fail"
    private const val KEY_CHAT_TEXT_LINK_LOG = "chat_text_link_log"
    private const val KEY_GLIDE_LOG = "glide_log"
    private const val KEY_GROUP_HISTORY_RAW_LOG = "group_history_raw_log"
    private const val KEY_GROUP_HISTORY_DIAG_FILE = "group_history_diag_file"

    /** 模拟会话列表拉取失败（经 [consumeSimulateConversationListFetchFailure] 消耗一次后自动清除） */
    @Volatile
    var simulateConversationListFetchFailure: Boolean = false

    /** 消息文本中链接分段的调试日志；默认关闭。 */
    @Volatile
    var chatTextLinkLogEnabled: Boolean = false

    /** Glide 相关调试日志；默认关闭。 */
    @Volatile
    var glideLogEnabled: Boolean = false

    /** 群历史排查：原始日志开关；默认关闭。 */
    @Volatile
    var groupHistoryRawLogEnabled: Boolean = false

    /** 群历史排查：诊断文件日志开关；默认关闭。 */
    @Volatile
    var groupHistoryDiagFileEnabled: Boolean = false

    /** 模拟的会话列表拉取错误码与错误信息。 */
    const val SIMULATED_CONV_LIST_FETCH_ERROR_CODE = 10001
    /**
     * This text is matched by exact string equality in isSimulatedConvListFetchError, so editing
     * it changes which error messages are recognised as simulated.
     */
    const val SIMULATED_CONV_LIST_FETCH_ERROR_MSG =
        "Error: disk I/O error: read-only file system GetAllConversationList failed"

    /**
     * The field is updated first and the write is queued with apply, so readers see the new value
     * at once, before it reaches disk.
     */
    fun setSimulateConversationListFetchFailure(context: Context, enabled: Boolean) {
        simulateConversationListFetchFailure = enabled
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_SIMULATE_CONV_LIST_FETCH_FAIL, enabled)
            .apply()
    }

    fun setChatTextLinkLogEnabled(context: Context, enabled: Boolean) {
        chatTextLinkLogEnabled = enabled
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_CHAT_TEXT_LINK_LOG, enabled)
            .apply()
    }

    fun setGlideLogEnabled(context: Context, enabled: Boolean) {
        glideLogEnabled = enabled
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_GLIDE_LOG, enabled)
            .apply()
    }

    fun setGroupHistoryRawLogEnabled(context: Context, enabled: Boolean) {
        groupHistoryRawLogEnabled = enabled
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_GROUP_HISTORY_RAW_LOG, enabled)
            .apply()
    }

    fun setGroupHistoryDiagFileEnabled(context: Context, enabled: Boolean) {
        groupHistoryDiagFileEnabled = enabled
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_GROUP_HISTORY_DIAG_FILE, enabled)
            .apply()
    }

    /**
     * 若已打开模拟开关，返回 true 并**立即**写回关闭状态（单次消耗）。
     */
    fun consumeSimulateConversationListFetchFailure(context: Context): Boolean {
        // Locking on the object makes the check and the reset one step for callers of this method,
        // so two concurrent consumers cannot both get true from a single enabled flag.
        synchronized(this) {
            if (!simulateConversationListFetchFailure) return false
            setSimulateConversationListFetchFailure(context, false)
            return true
        }
    }

    /**
     * Both parts must match: code 10001 with a null or different message returns false.
     */
    fun isSimulatedConvListFetchError(code: Int, error: String?): Boolean =
        code == SIMULATED_CONV_LIST_FETCH_ERROR_CODE &&
            error == SIMULATED_CONV_LIST_FETCH_ERROR_MSG

    /** 从持久化的 SharedPreferences 恢复各开关，未保存过的均为 false。 */
    fun loadFromPersistedPrefs(context: Context) {
        val sp: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        simulateConversationListFetchFailure = sp.getBoolean(KEY_SIMULATE_CONV_LIST_FETCH_FAIL, false)
        chatTextLinkLogEnabled = sp.getBoolean(KEY_CHAT_TEXT_LINK_LOG, false)
        glideLogEnabled = sp.getBoolean(KEY_GLIDE_LOG, false)
        groupHistoryRawLogEnabled = sp.getBoolean(KEY_GROUP_HISTORY_RAW_LOG, false)
        groupHistoryDiagFileEnabled = sp.getBoolean(KEY_GROUP_HISTORY_DIAG_FILE, false)
    }
}
