package io.openim.android.ouicore.utils

/**
 * 由 [AppEndpointHosts.effectiveApiHost] 拼出的各类地址；每次读取都取当前生效域名。
 */
object AppEndpoints {

    /** 聊天端 API 的 base url，以 `/` 结尾。 */
    val appAuthUrl: String
        get() = "https://${AppEndpointHosts.effectiveApiHost}/openChat/"

    /** IM SDK 的 API 地址（https）。 */
    fun getImApiUrl(): String = "https://${AppEndpointHosts.effectiveApiHost}/api"

    /** IM SDK 的长连接地址（wss）。 */
    fun getImWsUrl(): String = "wss://${AppEndpointHosts.effectiveApiHost}/msg_gateway"

    /**
     * 上传返回的 object name 转为可访问地址；已是 http(s) 地址时原样返回，空值返回 ""。
     */
    fun resolveObjectUrl(objectName: String): String {
        val name = objectName.trim()
        if (name.isEmpty()) return ""
        if (isHttpUrl(name)) return name
        return "https://${AppEndpointHosts.effectiveApiHost}/object/" + name.removePrefix("/")
    }

    /** 文件消息里存的地址或 object name 转为下载地址。 */
    fun resolveFileAccessUrl(url: String): String = resolveObjectUrl(url).ifEmpty { url }

    private fun isHttpUrl(s: String): Boolean =
        s.startsWith("https://", ignoreCase = true) || s.startsWith("http://", ignoreCase = true)
}
