/*
 * Reorders a host list by probing each host's health endpoint in parallel and timing the
 * responses. rankByHealthLatency submits one probe per host to a short-lived thread pool and
 * collects one HealthProbeResult per host, building one itself on timeout. It then turns the
 * results into samples for RemoteApiHostListRules.rankHealthyFirst. probe catches its own errors,
 * so one failing host never aborts the batch.
 */
package io.openim.android.ouicore.utils

import android.os.SystemClock
import io.openim.android.ouicore.net.FallbackDns
import io.openim.android.ouicore.net.SSLSocketClient
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 远程域名列表拿到后，按 `/openChat/health` 测速排序：
 * - 必须 HTTP 2xx 且 body 判定为 ok 才视为健康；
 * - 请求失败一律视为不健康；
 * - 每个请求硬超时（连接/读取/写入），每个探测结果最多等待 12 秒。
 */
object RemoteApiHostHealthRanker {

    const val OPEN_CHAT_HEALTH_PATH = "/openChat/health"

    /**
     * Kept separate from the fetcher's client so that probes give up sooner: 3 seconds to connect
     * and 5 to read or write.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory()!!, SSLSocketClient.getX509TrustManager())
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
            .dns(FallbackDns.INSTANCE)
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build()
    }

    fun rankByHealthLatency(hosts: List<String>): List<String> {
        if (hosts.isEmpty()) return hosts
        XLog.i("RemoteHost", "health: start probes count=${hosts.size} hosts=$hosts")
        // Pool size is the host count capped at 8: 3 hosts get 3 threads, while 20 hosts get 8 and
        // the other 12 probes queue behind them.
        val pool = Executors.newFixedThreadPool(minOf(8, maxOf(1, hosts.size)))
        return try {
            val futures = hosts.map { host -> pool.submit(Callable { probe(host) }) }
            // A probe that outlasts its wait counts as unhealthy; the other results still rank.
            val results = futures.mapIndexed { i, f ->
                try {
                    // Futures are awaited one after another, and each 12-second wait starts only
                    // when its get is called. A slow early host therefore delays checking the
                    // later ones, and the whole ranking can take longer than 12 seconds.
                    f.get(12, TimeUnit.SECONDS)
                } catch (e: TimeoutException) {
                    // Long.MAX_VALUE latency gives a timed-out host the same sample as a probe
                    // that threw.
                    HealthProbeResult(hosts[i], false, Long.MAX_VALUE, bodyPreview = "timeout")
                }
            }
            results.forEach { r ->
                XLog.i(
                    "RemoteHost",
                    "health: result host=${r.host} ok=${r.healthy} latencyMs=${r.latencyMs} " +
                        "http=${r.httpCode} url=${r.url} body=${r.bodyPreview}",
                )
            }
            val samples = results.map {
                RemoteApiHostListRules.HostHealthSample(it.host, it.healthy, it.latencyMs)
            }
            // Results line up with hosts by index because the futures were created from hosts in
            // order.
            val ranked = RemoteApiHostListRules.rankHealthyFirst(hosts, samples)
            if (results.none { it.healthy }) {
                XLog.w(
                    "RemoteHost",
                    "health: no host returned status=ok, keep original order hosts=$hosts",
                )
            }
            XLog.i("RemoteHost", "health: ranked (status=ok, faster first) -> $ranked")
            ranked
        } catch (e: Exception) {
            XLog.w("RemoteHost", "health: ranking failed, use original list: ${e.message}")
            hosts
        } finally {
            // shutdown accepts no new work but does not interrupt running probes, so a timed-out
            // probe keeps its thread until the client's own timeouts end it.
            pool.shutdown()
        }
    }

    private data class HealthProbeResult(
        val host: String,
        val healthy: Boolean,
        val latencyMs: Long,
        val httpCode: Int = -1,
        val url: String = "",
        val bodyPreview: String = "",
    )

    /**
     * Every result carries the original host string, not the normalized one, so samples map back
     * to entries in the input list.
     */
    private fun probe(host: String): HealthProbeResult {
        val normalized = host.trim().trimEnd('.')
        if (normalized.isEmpty()) {
            XLog.i("RemoteHost", "health: skip empty host")
            return HealthProbeResult(host, false, Long.MAX_VALUE)
        }
        val bare = normalized
            .removePrefix("https://")
            .removePrefix("http://")
            .substringBefore('/')
        val url = try {
            "https://$bare$OPEN_CHAT_HEALTH_PATH".toHttpUrl()
        } catch (e: Exception) {
            XLog.i("RemoteHost", "health: bad host string host=$host err=${e.message}")
            return HealthProbeResult(host, false, Long.MAX_VALUE)
        }
        XLog.i("RemoteHost", "health: GET $url")
        val t0 = SystemClock.elapsedRealtime()
        return try {
            val req = Request.Builder().url(url).get().build()
            client.newCall(req).execute().use { resp ->
                val elapsed = SystemClock.elapsedRealtime() - t0
                val body = resp.body?.string().orEmpty()
                val preview = body.replace("\n", " ").take(160)
                if (!resp.isSuccessful) {
                    XLog.i(
                        "RemoteHost",
                        "health: $url -> HTTP ${resp.code} ${elapsed}ms body=$preview",
                    )
                    // A non-2xx answer is unhealthy but keeps its real latency, unlike an
                    // exception, which records Long.MAX_VALUE.
                    return HealthProbeResult(host, false, elapsed, resp.code, url.toString(), preview)
                }
                // A 2xx response counts as healthy only if isHealthStatusOk accepts the full body;
                // the flattened 160-character preview is used only for logs.
                val ok = RemoteApiHostListRules.isHealthStatusOk(body)
                XLog.i(
                    "RemoteHost",
                    "health: $url -> HTTP ${resp.code} ok=$ok ${elapsed}ms body=$preview",
                )
                HealthProbeResult(host, ok, elapsed, resp.code, url.toString(), preview)
            }
        } catch (e: Exception) {
            val elapsed = SystemClock.elapsedRealtime() - t0
            XLog.i("RemoteHost", "health: $url err=${e.javaClass.simpleName} ${e.message} ${elapsed}ms")
            HealthProbeResult(host, false, Long.MAX_VALUE, url = url.toString(), bodyPreview = e.message.orEmpty())
        }
    }
}
