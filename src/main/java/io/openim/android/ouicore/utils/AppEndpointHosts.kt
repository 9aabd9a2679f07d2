/*
 * Holds three volatile host strings and derives the one in effect from them. Application startup
 * writes the build-time host, the switcher writes switchedApiHost, and debugApiHost can be set
 * directly. effectiveApiHost is recomputed on every read, so URL builders pick up a switch at
 * once.
 */
package io.openim.android.ouicore.utils

/**
 * API 网关域名（裸 host，可带端口，如 `api.example.com` 或 `localhost:18443`）。
 *
 * 生效顺序：调试域名 > [ApiGatewayHostSwitcher] 切换到的域名 > 打包域名。
 * 打包域名由 Application 启动时 [installFromApp] 写入。
 */
object AppEndpointHosts {

    /** 打包（build-time）域名。 */
    @Volatile
    var buildTimeApiHost: String = ""
        private set

    /** 远程列表切换后的域名；为空时回落到打包域名。 */
    @Volatile
    var switchedApiHost: String = ""
        private set

    /** 调试域名；非空时固定使用且不再切换网关。 */
    @Volatile
    var debugApiHost: String = ""

    val useDebugApiHost: Boolean
        get() = debugApiHost.isNotBlank()

    /**
     * The JVM getter is renamed so it does not clash with getEffectiveApiHost. The debug host is
     * trimmed, so a blank one falls through. Example: debug " " and switched "" give the
     * build-time host.
     */
    @get:JvmName("effectiveApiHostValue")
    val effectiveApiHost: String
        get() = debugApiHost.trim().ifEmpty { switchedApiHost.ifEmpty { buildTimeApiHost } }

    fun getEffectiveApiHost(): String = effectiveApiHost

    fun installFromApp(buildTimeApiHost: String) {
        this.buildTimeApiHost = normalize(buildTimeApiHost)
        XLog.i("RemoteHost", "AppEndpointHosts.install: buildTime=${this.buildTimeApiHost}")
    }

    /** 切换到远程列表中的域名；与打包域名相同时等同于回到打包域名。 */
    fun switchTo(host: String) {
        val h = normalize(host)
        // The host is normalised and then compared without case. Switching to the build-time host
        // therefore clears the override instead of storing a copy.
        switchedApiHost = if (h.equals(buildTimeApiHost, ignoreCase = true)) "" else h
    }

    /** 丢弃切换结果，回到打包域名。 */
    fun useBuildTimeHost() {
        switchedApiHost = ""
    }

    private fun normalize(host: String): String = RemoteApiHostListRules.normalizeHost(host)
}
