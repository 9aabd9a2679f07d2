/*
 * Computes the member count to display as the real count plus a per-group virtual count held in an
 * in-memory cache. Only refresh fills the cache, by calling the injected fetchVirtualCount, which
 * must be assigned first or every value is 0. display reads the cache synchronously. prefetch runs
 * refresh on the main dispatcher and calls back only when the cached value changed.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.XLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 群成员数显示层：真实成员数 + virtual_count。
 *
 * 开关由资源布尔 `R.bool.config_group_virtual_member_count` 决定。
 * - 开启：展示 real + virtual。
 * - 关闭：仅展示 real。
 */
object GroupVirtualMemberCount {

    private const val TAG = "GroupVirtualMemberCount"

    /** groupId -> 缓存的 virtual_count */
    private val cache = ConcurrentHashMap<String, Int>()

    /** 后台预取用的协程作用域。 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** 业务层注入的 virtual_count 拉取实现，默认返回 0。 */
    @Volatile
    var fetchVirtualCount: suspend (groupId: String) -> Int = { 0 }

    /** 显示用人数开关。 */
    fun isEnabled(): Boolean =
        BaseApp.inst().resources.getBoolean(R.bool.config_group_virtual_member_count)

    /** 真实人数 + 虚拟人数（均不小于 0）。 */
    fun total(realCount: Int, virtualCount: Int): Int =
        realCount.coerceAtLeast(0) + virtualCount.coerceAtLeast(0)

    /** 按群直接取用于展示的总人数（同步只读，缓存未就绪时 virtual 视作 0）。 */
    fun display(groupId: String?, realCount: Int): Int {
        // When disabled, the cache is ignored and only the clamped real count is returned, so a
        // real count of -3 displays as 0.
        if (!isEnabled() || groupId.isNullOrBlank()) return realCount.coerceAtLeast(0)
        return total(realCount, cache[groupId] ?: 0)
    }

    /** 从后端拉取并刷新缓存，返回最新 virtual_count；功能关闭返回 0，失败返回旧缓存（或 0）。 */
    suspend fun refresh(groupId: String?): Int {
        if (!isEnabled() || groupId.isNullOrBlank()) return 0
        // A negative fetch result is stored as 0. A thrown exception keeps the old cached value,
        // and a group that was never cached gets 0 written.
        val v = runCatching { fetchVirtualCount(groupId).coerceAtLeast(0) }
            .onFailure { XLog.e(TAG, "fetch virtual_count failed groupId=$groupId", it) }
            .getOrElse { cache[groupId] ?: 0 }
        cache[groupId] = v
        return v
    }

    /** 清空缓存。 */
    fun clearCache() {
        cache.clear()
    }

    /**
     * 后台预取并在虚拟人数变化时回调。
     * 功能关闭时不拉取；缓存值未变化时不回调。
     */
    fun prefetch(groupId: String?, onUpdated: () -> Unit) {
        if (!isEnabled() || groupId.isNullOrBlank()) return
        scope.launch {
            val before = cache[groupId]
            refresh(groupId)
            // before is null for a group that was never cached. A first fetch of 0 still differs
            // from null, so onUpdated fires once even though the displayed count does not change.
            if (cache[groupId] != before) onUpdated()
        }
    }

}
