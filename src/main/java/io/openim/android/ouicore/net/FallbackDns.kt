/*
 * Resolves hostnames through the injected system resolver first and falls back to DNS-over-HTTPS
 * (DoH) when that resolver times out, fails with UnknownHostException or returns nothing. lookup
 * runs the system query on a daemon pool with a short wait, then calls lookupViaDoh. lookupViaDoh
 * serves from a TTL cache, or makes concurrent callers for the same name share one in-flight
 * resolution. resolveDoh sends A and AAAA queries to both providers at once and merges the answers
 * that arrive in time. QueueCallback and parseDohAnswer turn each HTTP reply into one queued
 * result.
 */
package io.openim.android.ouicore.net

import com.google.gson.JsonParser
import io.openim.android.ouicore.utils.XLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.Proxy
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * 系统 DNS 超时、失败或无结果时，在 3s 总超时内同时问阿里 DoH 与 Cloudflare DoH，解析结果进程内缓存（TTL 夹紧到 [30s,300s]）。
 * DoH HTTP 请求自身使用固定 bootstrap 地址解析、不走代理，无递归。
 */
class FallbackDns(
    private val systemDns: Dns = Dns.SYSTEM,
    private val dohLookup: ((String) -> DohAnswer?)? = null,
    private val nowMs: () -> Long = System::currentTimeMillis,
    private val log: (String) -> Unit = { XLog.w(TAG, it) }
) : Dns {
    // IP list and TTL from one DoH resolution; a non-null dohLookup that returns one replaces
    // resolveDoh for that name.
    class DohAnswer(val ips: List<InetAddress>, val ttlSeconds: Long)

    // Keyed by lowercased hostname; entries stay until a later store sweeps them out, and reads
    // skip expired ones.
    private val cache = ConcurrentHashMap<String, Entry>()
    // Holds the running resolution per key so concurrent lookups of one name make a single set of
    // DoH requests.
    private val inflight = ConcurrentHashMap<String, FutureTask<List<InetAddress>>>()

    // 系统 DNS 在独立的守护线程池中执行。
    private val systemExecutor = Executors.newCachedThreadPool { r ->
        Thread(r, "FallbackDns-system").apply { isDaemon = true }
    }

    // 备用 DNS 客户端懒加载到首次需要兜底时；用 bootstrap 地址解析 DoH 主机，自身 DNS 解析不递归，且不走 HTTP 代理。
    private val dohClient: OkHttpClient by lazy {
        // Every DoH request goes through this client; a 3xx reply is not followed and is treated
        // as a failure by QueueCallback.
        OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .dns(object : Dns {
                // Only the provider hosts resolve here, so the client cannot reach other names; a
                // non-empty bootstrapSetting replaces every provider's own list.
                override fun lookup(hostname: String): List<InetAddress> =
                    DOH_PROVIDERS.firstOrNull { it.host == hostname }?.bootstrap
                        ?.let { bootstrapSetting.ifEmpty { it } }?.map(InetAddress::getByName)
                        ?: throw UnknownHostException("" + hostname)
            })
            .followRedirects(false)
            .connectTimeout(DOH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(DOH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .callTimeout(DOH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build()
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // IP literals skip the timeout race and the DoH path entirely.
        if (isIpLiteral(hostname)) return systemDns.lookup(hostname)

        // A FutureTask keeps the system query running after a timeout, so its late result can
        // still be collected below.
        val systemTask = FutureTask { systemDns.lookup(hostname) }
        systemExecutor.execute(systemTask)
        // Holds the reason the system path gave no answer: a timeout, an UnknownHostException, or
        // an empty result wrapped as one.
        val systemFailure: Exception = try {
            val answer = systemTask.get(SYSTEM_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            if (answer.isNotEmpty()) return answer
            UnknownHostException("系统 DNS 无结果：$hostname")
        } catch (e: TimeoutException) {
            e
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            throw asUnknownHost(hostname, e)
        } catch (e: ExecutionException) {
            // Only UnknownHostException allows fallback; any other cause is rethrown unchanged.
            e.cause as? UnknownHostException ?: throw (e.cause ?: e)
        }
        // Single-label and .local/.localhost names never go to DoH and fail with the system error.
        if (!canUseDoh(hostname)) throw asUnknownHost(hostname, systemFailure)

        return try {
            lookupViaDoh(hostname).also { fallbackIps ->
                log("system dns failed (" + systemFailure.javaClass.simpleName + "" + hostname + " -> " + fallbackIps)
            }
        } catch (fallbackFailure: UnknownHostException) {
            // After a system timeout, the still-running system query gets up to 3s more; worst
            // case is about 1.5s + 3s DoH + 3s here.
            if (systemFailure is TimeoutException) {
                try {
                    val laggingAnswer = systemTask.get(SYSTEM_LATE_WAIT_MS, TimeUnit.MILLISECONDS)
                    if (laggingAnswer.isNotEmpty()) return laggingAnswer
                } catch (_: Exception) {
                    // 使用下面的统一 DNS 失败摘要。
                }
            }
            log("system dns and doh both failed for $hostname: ${fallbackFailure.message}")
            throw fallbackFailure
        }
    }

    /** 清空 DoH 结果缓存。 */
    fun clearCache() = cache.clear()

    private fun lookupViaDoh(hostname: String): List<InetAddress> {
        val key = hostname.lowercase(Locale.ROOT)
        // Cache hit only while untilMs is still in the future.
        cache[key]?.takeIf { it.untilMs > nowMs() }?.let { return it.ips }

        val running = FutureTask {
            val answer = dohLookup?.invoke(key) ?: resolveDoh(key)
            if (answer.ips.isEmpty()) throw UnknownHostException("" + key)
            // Example: merged TTL 10 is stored as 30s, and 3600 as 300s.
            val ttl = answer.ttlSeconds.coerceIn(MIN_TTL_SECONDS, MAX_TTL_SECONDS)
            val now = nowMs()
            // Sweeps expired entries on each store; when 128 live entries remain, the new result
            // is returned but not cached.
            cache.entries.removeIf { it.value.untilMs <= now }
            if (cache.size < MAX_CACHE_SIZE) cache[key] = Entry(answer.ips, now + ttl * 1000)
            answer.ips
        }
        // The caller whose putIfAbsent wins runs the task on its own thread; the others block on
        // the winner's get.
        val task = inflight.putIfAbsent(key, running)
        try {
            if (task == null) running.run()
            return (task ?: running).get()
        } catch (e: ExecutionException) {
            // Unwraps the failure from the task so callers see an UnknownHostException.
            throw asUnknownHost(key, e.cause ?: e)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            throw asUnknownHost(key, e)
        } finally {
            // Only the winner removes the entry, and only if it is still its own task.
            if (task == null) inflight.remove(key, running)
        }
    }

    private fun resolveDoh(host: String): DohAnswer {
        val results = LinkedBlockingQueue<Result<DohAnswer>>()
        val calls = mutableListOf<Call>()
        for (provider in DOH_PROVIDERS) {
            // Two providers times two record types gives four calls, and the loop below expects
            // one result for each.
            for (type in listOf("A", "AAAA")) {
                val url = provider.endpoint.toHttpUrl().newBuilder()
                    .addQueryParameter("name", host)
                    .addQueryParameter("type", type)
                    .build()
                val request = Request.Builder()
                    .url(url)
                    .header("Accept", "application/dns-json")
                    .build()
                val call = dohClient.newCall(request)
                call.enqueue(QueueCallback(results))
                calls += call
            }
        }
        try {
            val ips = LinkedHashSet<InetAddress>()
            var minTtl = MAX_TTL_SECONDS
            var lastFailure: Throwable? = null
            // Bounds the whole DoH wait at 3s, however many results are still pending.
            val totalDeadline = nowMs() + DOH_TIMEOUT_MS
            var mergeDeadline = Long.MAX_VALUE
            var received = 0
            while (received < calls.size) {
                val waitMs = minOf(totalDeadline, mergeDeadline) - nowMs()
                if (waitMs <= 0) break
                // A null poll means the deadline passed with results still pending.
                val answerResult = results.poll(waitMs, TimeUnit.MILLISECONDS) ?: break
                received++
                answerResult.onSuccess { answer ->
                    // 首个成功应答后再等一小段时间合并其余应答。
                    if (ips.isEmpty()) {
                        // Example: first success at 400ms closes the merge window at 550ms unless
                        // all four results arrive sooner.
                        mergeDeadline = nowMs() + MERGE_WAIT_MS
                    }
                    ips.addAll(answer.ips)
                    // 覆盖 A/AAAA 及两个 provider 的 TTL，避免固定时间缓存晚于实际记录过期。
                    minTtl = minOf(minTtl, answer.ttlSeconds)
                }.onFailure { lastFailure = it }
            }
            // Failures alone, or a deadline hit before any success, end here with the last
            // failure's message.
            if (ips.isEmpty()) {
                throw UnknownHostException("备用 DNS 解析失败：$host ${lastFailure?.message.orEmpty()}")
            }
            // IPv4 地址排在 IPv6 之前。
            return DohAnswer(ips.sortedBy { it is Inet6Address }, minTtl)
        } finally {
            // 首个可用结果返回后立即取消慢请求，释放连接池，而不等待每个 read/call timeout。
            calls.forEach(Call::cancel)
        }
    }

    private class QueueCallback(
        private val results: LinkedBlockingQueue<Result<DohAnswer>>
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            results.offer(Result.failure(e))
        }

        /**
         * Every reply, good or bad, offers exactly one Result, so each call adds one to the
         * received count.
         */
        override fun onResponse(call: Call, response: Response) {
            runCatching {
                response.use { resp ->
                    if (resp.code != 200) throw IOException("备用 DNS HTTP ${resp.code}")
                    val body = resp.body ?: throw IOException("")
                    // A declared length above 64 KiB is rejected before the body is read.
                    if (body.contentLength() > MAX_BODY_BYTES) throw IOException("备用 DNS 应答过大")
                    parseDohAnswer(body.string())
                }
            }.also(results::offer)
        }
    }

    // untilMs is an absolute time from nowMs.
    private class Entry(val ips: List<InetAddress>, val untilMs: Long)

    private data class DohProvider(
        val endpoint: String,
        val host: String,
        val bootstrap: List<String>
    )

    companion object {
        private const val TAG = "FallbackDns"
        private const val DOH_TIMEOUT_MS = 3000L
        /**
         * Short window after the first success for the other answers to merge in.
         */
        private const val MERGE_WAIT_MS = 150L
        private const val SYSTEM_TIMEOUT_MS = 1500L
        /**
         * Extra wait for a timed-out system query once DoH has also failed.
         */
        private const val SYSTEM_LATE_WAIT_MS = 3000L
        private const val MIN_TTL_SECONDS = 30L
        private const val MAX_TTL_SECONDS = 300L
        private const val MAX_CACHE_SIZE = 128
        private const val MAX_BODY_BYTES = 64 * 1024L
        private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
        private val IPV6 = Regex("^[0-9A-Fa-f:]*:[0-9A-Fa-f:]*(:(\\d{1,3}\\.){3}\\d{1,3})?(%[0-9A-Za-z_.-]+)?$")
        private val DOH_PROVIDERS = listOf(
            DohProvider(
                endpoint = "https://dns.alidns.com/resolve",
                host = "dns.alidns.com",
                bootstrap = listOf("", "")
            ),
            DohProvider(
                endpoint = "https://cloudflare-dns.com/dns-query",
                host = "cloudflare-dns.com",
                bootstrap = listOf("1.1.1.1", "1.0.0.1")
            )
        )

        /**
         * Shared instance built with all defaults on first access.
         */
        @JvmStatic
        val INSTANCE: FallbackDns by lazy { FallbackDns() }

        /** Build-time setting: when set, the DoH hosts are reached at these addresses instead of their bootstrap ones. */
        @Volatile
        private var bootstrapSetting: List<String> = emptyList()

        /**
         * Takes a comma-separated list; blanks are dropped, so an empty string restores the
         * per-provider addresses.
         */
        fun installBootstrap(addresses: String) {
            bootstrapSetting = addresses.split(',').map(String::trim).filter(String::isNotEmpty)
        }

        /**
         * Brackets are stripped and a colon is required, so a name like "example.com" never
         * matches IPV6.
         */
        internal fun isIpLiteral(host: String): Boolean =
            IPV4.matches(host) || (host.contains(':') && IPV6.matches(host.trim('[', ']')))

        /**
         * Example: "Printer.LOCAL." becomes "printer.local" and is rejected; "localhost" has no
         * dot and is rejected.
         */
        internal fun canUseDoh(host: String) = host.lowercase(Locale.ROOT).trimEnd('.').let {
            '.' in it && !it.endsWith(".local") && !it.endsWith(".localhost")
        }

        @Throws(IOException::class)
        internal fun parseDohAnswer(json: String): DohAnswer {
            val root = JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject
                ?: throw IOException("备用 DNS 无有效应答")
            // Only Status 0 with an Answer array counts; anything else is an IOException that
            // QueueCallback queues as a failure.
            val status = root.get("Status")?.takeIf { it.isJsonPrimitive }?.asInt
            val answers = root.get("Answer")?.takeIf { it.isJsonArray }?.asJsonArray
            if (status != 0 || answers == null) throw IOException("备用 DNS 无有效应答")
            val result = mutableListOf<InetAddress>()
            // TTL of the shortest kept record, capped at 300; a missing TTL counts as 0 and is
            // later raised to 30s.
            var minTtl = 300L
            for (item in answers) {
                val obj = item.takeIf { it.isJsonObject }?.asJsonObject ?: continue
                val type = obj.get("type")?.takeIf { it.isJsonPrimitive }?.asInt
                val value = obj.get("data")?.takeIf { it.isJsonPrimitive }?.asString
                    ?.trim() ?: continue
                // Record type 1 (A) must hold IPv4 text and 28 (AAAA) IPv6 text; CNAME and other
                // records are skipped.
                val matches = when (type) {
                    1 -> IPV4.matches(value)
                    28 -> value.contains(':') && IPV6.matches(value)
                    else -> false
                }
                if (!matches) continue
                // Unparseable values are skipped rather than failing the whole answer.
                val address = runCatching { InetAddress.getByName(value) }.getOrNull() ?: continue
                result += address
                minTtl = minOf(
                    minTtl,
                    obj.get("TTL")?.takeIf { it.isJsonPrimitive }?.asLong?.coerceAtLeast(0) ?: 0
                )
            }
            if (result.isEmpty()) throw IOException("")
            return DohAnswer(result, minTtl)
        }

        /**
         * Existing UnknownHostExceptions pass through; others are wrapped with the host and the
         * cause attached.
         */
        private fun asUnknownHost(host: String, cause: Throwable): UnknownHostException =
            cause as? UnknownHostException ?: UnknownHostException("" + host + " " + cause.message.orEmpty()).apply {
                initCause(cause)
            }
    }
}
