/*
 * Tracks, per group, whether the current user is an owner or admin, and decides whether staff-only
 * notices may be shown. While the resource switch is on, canSee returns false for a group until
 * rememberRole has recorded it as an owner or admin group.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import java.util.concurrent.ConcurrentHashMap

/**
 * 「群主/群管理员公告」：仅群主或管理员可见（客户端隐藏）。
 *
 * 通过 [rememberRole] 记录当前用户在各群是否为群主或管理员；[canSee] 据此判断是否可见。
 */
object GroupStaffNoticeVisibility {

    private val adminGroupIds = ConcurrentHashMap.newKeySet<String>()

    /** 开关由资源布尔 `R.bool.config_group_staff_notice_owner_admin_only` 决定。 */
    fun ownerAdminOnly(): Boolean =
        BaseApp.inst().resources.getBoolean(R.bool.config_group_staff_notice_owner_admin_only)

    fun rememberRole(groupId: String?, isOwnerOrAdmin: Boolean) {
        if (groupId.isNullOrBlank()) return
        // The latest call wins, so a later false removes the group. Storing an id that is already
        // present changes nothing.
        if (isOwnerOrAdmin) adminGroupIds.add(groupId)
        else adminGroupIds.remove(groupId)
    }

    fun canSee(groupId: String?, sessionType: Int): Boolean {
        if (!ownerAdminOnly()) return true
        // 会话类型 1 不受限制
        if (sessionType == 1) return true
        return !groupId.isNullOrBlank() && adminGroupIds.contains(groupId)
    }
}
