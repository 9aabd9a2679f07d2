/*
 * Each call, under one lock, marks the current host as tried. It builds the candidate list once
 * per round from the fetched remote list and the build-time host, then switches AppEndpointHosts
 * to the first untried candidate. Hosts are compared in lower case. When no candidate is left, it
 * resets to the build-time host and returns false.
 */
package io.openim.android.ouicore.utils

import java.util.concurrent.TimeUnit

/**
 * 普通 HTTP 网关切换：远程域名列表（已按健康度排序）在前，打包域名兜底在后，依次切到尚未试过的域名。
 *
 * 一轮切换内已试过的域名（含切换前的当前域名）不再重复；候选用尽时回到打包域名并结束本轮。
 * 距上次切换超过 [ROUND_IDLE_MS] 视为新一轮，重新拉取远程列表。阻塞调用，勿在主线程执行。
 */
object ApiGatewayHostSwitcher {

    private val ROUND_IDLE_MS = TimeUnit.MINUTES.toMillis(1)

    private val lock = Any()
    private var candidates: List<String>? = null
    private val tried = HashSet<String>()
    private var lastSwitchAtMs = 0L

    /**
     * @return 是否切到了新的域名；false 表示候选用尽，已回到打包域名。
     */
    fun trySwitchFromRemoteTxt(): Boolean = synchronized(lock) {
        // The time comes from nanoTime, so changes to the wall clock do not affect rounds.
        // Example: the last switch was at 10 000 ms and this call is at 75 000 ms; 65 000 is more
        // than 60 000, so candidates and tried are cleared.
        val now = TimeUnit.NANOSECONDS.toMillis(System.nanoTime())
        if (now - lastSwitchAtMs > ROUND_IDLE_MS) {
            candidates = null
            tried.clear()
        }
        lastSwitchAtMs = now
        // The current host is added first, so the switch never lands on the host already in use.
        tried += AppEndpointHosts.effectiveApiHost.lowercase()
        // The blocking remote fetch runs only when candidates is null, which means at the start of
        // a round or after a reset.
        val list = candidates ?: RemoteApiHostListRules.mergeCandidates(
            RemoteApiHostFetcher.fetchPlainTextHosts(),
            AppEndpointHosts.buildTimeApiHost,
        ).also { candidates = it }
        val next = list.firstOrNull { it.lowercase() !in tried }
        if (next == null) {
            XLog.w("RemoteHost", "switcher: candidates exhausted $list, back to build-time host")
            resetLocked()
            return false
        }
        AppEndpointHosts.switchTo(next)
        XLog.i("RemoteHost", "switcher: switched to $next (candidates=$list)")
        true
    }

    /** 打包域名兜底：丢弃切换结果与本轮状态。 */
    fun resetToBuildTimeHost() = synchronized(lock) { resetLocked() }

    private fun resetLocked() {
        candidates = null
        tried.clear()
        lastSwitchAtMs = 0L
        AppEndpointHosts.useBuildTimeHost()
    }
}
