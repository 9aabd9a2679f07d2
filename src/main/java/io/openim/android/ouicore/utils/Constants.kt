/*
 * Holds the runtime switches copied from the app config, the official account ids and list, and
 * directory paths. The fields are volatile, so writes are visible to readers on other threads. The
 * id set and the list are replaced whole, never changed in place. The directory getters recompute
 * on each read and fall back to internal files storage when there is no external files directory.
 */
package io.openim.android.ouicore.utils

import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.OfficialServiceItem
import java.io.File

/**
 * 运行时配置（由 AppConfig 写入）与本地目录。
 */
object Constants {

    /** 单聊语音通话开关，1 为开。 */
    @Volatile
    var voice_switch: Int = 0

    /** 单聊视频通话开关，1 为开。 */
    @Volatile
    var video_switch: Int = 0

    @Volatile
    var h5_url_button: String = ""

    @Volatile
    var group_lookMemberInfo: Int = 0

    @Volatile
    var group_applyMemberFriend: Int = 0

    @Volatile
    var register_captcha_enabled: Int = 0

    @Volatile
    private var gfUserIds: Set<String> = emptySet()

    /** 官方号列表（通讯录置顶）。 */
    @Volatile
    var officialServiceListForContact: List<OfficialServiceItem?> = emptyList()
        private set

    /** 配置里的官方号 id，逗号分隔；官方群 id 目前无人读取。 */
    fun applyGfIdsFromConfig(gfUserId: String?, @Suppress("UNUSED_PARAMETER") gfGroupId: String?) {
        // Ids are trimmed and blanks are dropped. Example: " a, ,b " gives {a, b}. A null input
        // clears the set.
        gfUserIds = splitIds(gfUserId)
    }

    fun isGfUser(uid: String?): Boolean {
        val id = uid?.trim()
        // The uid is trimmed the same way, so " a " matches a stored a. A null or blank uid is
        // never official.
        return !id.isNullOrEmpty() && id in gfUserIds
    }

    fun applyOfficialServiceList(list: List<OfficialServiceItem>) {
        // The list is copied, so later changes to the caller's list do not show through.
        officialServiceListForContact = ArrayList(list)
    }

    private fun splitIds(raw: String?): Set<String> =
        raw.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()

    /** 图片（视频封面、拍照）目录。 */
    val PICTURE_DIR: String
        get() = File(BaseApp.inst().getExternalFilesDir(null) ?: BaseApp.inst().filesDir, "picture").absolutePath

    /** 文件消息下载目录。 */
    val file_DIR: String
        get() = File(BaseApp.inst().getExternalFilesDir(null) ?: BaseApp.inst().filesDir, "file").absolutePath
}
