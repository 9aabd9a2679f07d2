/*
 * Fetches a plain-text list of API hosts from configured source URLs, stopping at the first source
 * that yields any host. fetchPlainTextHosts walks the sources in order and hands each attempt to
 * fetchPlainTextHostsFromSource. That method downloads the body, parses it through
 * RemoteApiHostListRules and passes the hosts to RemoteApiHostHealthRanker for reordering. Every
 * network call is a blocking OkHttp execute, so callers must run this off the Android main thread.
 */
package io.openim.android.ouicore.utils

import io.openim.android.ouicore.net.FallbackDns
import io.openim.android.ouicore.net.SSLSocketClient
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 从远程纯文本接口拉取 API 域名列表（支持多地址按序主备切换）。
 *
 * 规则：
 * - 按 [RemoteApiHostListSource.urlsInOrder] 的顺序尝试每个源地址；
 * - 当前源可解析出域名即停止继续尝试；
 * - 解析成功后会对域名做健康度测速排序，再返回结果给调用方；
 * - 当前源返回空或请求失败才尝试下一个源地址。
 */
object RemoteApiHostFetcher {

    /**
     * Built on first use and shared by every fetch. Connect, read and write may each take up to 10
     * seconds, so one slow source can delay moving on to the next.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory()!!, SSLSocketClient.getX509TrustManager())
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
            .dns(FallbackDns.INSTANCE)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 按顺序尝试所有远程地址：
     * 返回“第一个成功拿到可用域名”的源的域名列表。
     */
    fun fetchPlainTextHosts(): List<String> {
        val urls = RemoteApiHostListSource.urlsInOrder()
        XLog.i("RemoteHost", "fetchPlainTextHosts: sources=${urls.size} urls=$urls")
        // With no sources configured the method returns at once without touching the network.
        if (urls.isEmpty()) {
            XLog.w("RemoteHost", "fetchPlainTextHosts: no source url configured")
            return emptyList()
        }
        // List order sets priority: a later source is contacted only when every earlier one
        // produced nothing.
        for ((index, url) in urls.withIndex()) {
            XLog.i("RemoteHost", "remote host list: try source#${index + 1}/${urls.size} $url")
            val hosts = fetchPlainTextHostsFromSource(url, index, urls.size)
            if (hosts.isNotEmpty()) {
                XLog.i("RemoteHost", "fetchPlainTextHosts: use source#${index + 1} hosts=$hosts")
                return hosts
            }
            XLog.w("RemoteHost", "remote host list: source#${index + 1} empty or failed, try next if any")
        }
        XLog.w("RemoteHost", "remote host list: all ${urls.size} source(s) exhausted, no hosts")
        return emptyList()
    }

    /**
     * index and total serve only the log messages. The result is the ranked host list, or empty
     * after an HTTP error, empty body, parse miss or exception, and the caller treats all of these
     * the same way.
     */
    private fun fetchPlainTextHostsFromSource(url: String, index: Int, total: Int): List<String> {
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        return try {
            client.newCall(request).execute().use { resp ->
                XLog.i("RemoteHost", "remote host list: HTTP ${resp.code} ${resp.message} from $url")
                if (!resp.isSuccessful) {
                    XLog.w("RemoteHost", "remote host list: non-success HTTP ${resp.code} from $url")
                    // use is inline, so this return leaves fetchPlainTextHostsFromSource directly
                    // while still closing the response.
                    return emptyList()
                }
                val raw = resp.body?.string()?.trim()
                if (raw.isNullOrEmpty()) {
                    XLog.w("RemoteHost", "remote host list: empty body from $url")
                    return emptyList()
                }
                XLog.i("RemoteHost", "remote host list: raw body len=${raw.length} preview=${raw.take(160)}")
                // The decoded text is only logged; hostsFromRemoteBody receives the raw trimmed
                // body and does its own parsing.
                val decoded = RemoteApiHostListRules.textForHostList(raw)
                XLog.i("RemoteHost", "remote host list: decoded text=$decoded")
                val hosts = RemoteApiHostListRules.hostsFromRemoteBody(raw)
                if (hosts.isEmpty()) {
                    XLog.w("RemoteHost", "remote host list: no usable host from $url raw=${raw.take(120)}")
                    return hosts
                }
                XLog.i("RemoteHost", "remote host list: parsed hosts=$hosts, start /openChat/health")
                // Ranking runs only for a source that produced hosts, and its output replaces the
                // parsed order in what the caller receives.
                val ranked = RemoteApiHostHealthRanker.rankByHealthLatency(hosts)
                XLog.i(
                    "RemoteHost",
                    "remote host list: success from source#${index + 1}/$total, final (count=${ranked.size}): $ranked",
                )
                ranked
            }
        } catch (e: Exception) {
            XLog.e("RemoteHost", "remote host list: request failed source#${index + 1} url=$url", e)
            emptyList()
        }
    }

    /**
     * 返回 [fetchPlainTextHosts] 的第一个域名；没有可用域名时为 null。
     */
    fun fetchPlainTextHost(): String? {
        // Each call repeats the whole fetch and all health probes, so a caller that needs several
        // hosts should call fetchPlainTextHosts once.
        return fetchPlainTextHosts().firstOrNull()
    }
}
