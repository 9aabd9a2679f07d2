/*
 * Wraps each OkHttp call so that an IOException which still looks like a host failure moves the
 * request to another gateway and resends it. The first attempt goes through chain.proceed. On
 * failure, shouldTriggerDomainSwitch decides whether to act, trySwitchFromRemoteTxtOnIo asks
 * ApiGatewayHostSwitcher for a new gateway, and newUrlWithCurrentGateway rebuilds the URL from
 * AppEndpoints.appAuthUrl. The request is then resent with a marker header. The new gateway is
 * read back from AppEndpoints rather than returned by the switch call, so this class depends on
 * state kept outside it.
 */
package com.telrotro.shybase.interceptor

import android.os.Looper
import com.telrotro.shybase.net.classic.ImHttp
import io.openim.android.ouicore.utils.ApiGatewayHostSwitcher
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.ouicore.utils.XLog
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 普通 HTTP 网关域名切换拦截器。
 *
 * - 调用 chain.proceed 遇到 IOException 且判定为可切换场景时，调用 trySwitchFromRemoteTxt 切换网关并用新网关重试；
 * - 只要仍可切换就继续切换重试；重试请求带请求头 X-Api-Domain-Retry，再次经过本拦截器时直接放行，不再切换；
 * - 无可切换候选或不再满足切换条件时抛出最后一次的异常。
 */
class DomainSwitchInterceptor : Interceptor {

    companion object {
        /**
         * Only the presence of this header is tested; the value "1" set on retries is never read.
         */
        private const val HEADER_DOMAIN_RETRY = "X-Api-Domain-Retry"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // A resent request carries the marker, so its failure goes straight back to the loop below
        // instead of starting a nested round of switching.
        if (originalRequest.header(HEADER_DOMAIN_RETRY) != null) {
            return chain.proceed(originalRequest)
        }

        try {
            return chain.proceed(originalRequest)
        } catch (firstException: IOException) {
            // A call its caller cancelled is no failure of the host, so it switches nothing.
            if (chain.call().isCanceled() || !shouldTriggerDomainSwitch(firstException)) {
                logDomainSwitchNotTriggered(originalRequest, firstException)
                throw firstException
            }
            XLog.w(
                "RemoteHost",
                "DomainSwitch: initial failure ${firstException.javaClass.simpleName} url=${originalRequest.url} " +
                    "msg=${firstException.message} causeMsg=${firstException.cause?.message}",
            )

            // Holds the most recent failure, so the caller always gets the last error rather than
            // the first one.
            var exception: IOException = firstException
            var retryCount = 0
            // Each pass re-checks the latest exception, so the loop ends once the call is cancelled,
            // the device goes offline, the debug host is enabled, or the error text no longer
            // qualifies. Otherwise it ends when the switcher runs out of candidates.
            while (!chain.call().isCanceled() && shouldTriggerDomainSwitch(exception)) {
                val switched = trySwitchFromRemoteTxtOnIo()
                if (!switched) {
                    XLog.w(
                        "RemoteHost",
                        "DomainSwitch: no more switch candidates, use build-time fallback",
                    )
                    ImHttp.notifyGatewayHostChanged()
                    throw exception
                }
                retryCount++
                ImHttp.notifyGatewayHostChanged()
                // Built after each successful switch, so every retry targets the gateway just
                // chosen.
                val newUrl = newUrlWithCurrentGateway(originalRequest)
                val newBase = AppEndpoints.appAuthUrl
                XLog.i(
                    "RemoteHost",
                    "DomainSwitch: retry#$retryCount newBase=$newBase requestUrl=$newUrl",
                )
                // newBuilder keeps the method, body and other headers of the original request, and
                // header() replaces any existing marker value.
                val newRequest = originalRequest
                    .newBuilder()
                    .url(newUrl)
                    .header(HEADER_DOMAIN_RETRY, "1")
                    .build()
                try {
                    val retryResponse = chain.proceed(newRequest)
                    XLog.i(
                        "RemoteHost",
                        "DomainSwitch: retry#$retryCount success url=${retryResponse.request.url} code=${retryResponse.code}",
                    )
                    return retryResponse
                } catch (nextException: IOException) {
                    // The while condition is checked again against this new exception before any
                    // further switch.
                    exception = nextException
                    XLog.w(
                        "RemoteHost",
                        "DomainSwitch: retry#$retryCount still failed ${exception.javaClass.simpleName} " +
                            "msg=${exception.message}",
                    )
                }
            }

            XLog.i(
                "RemoteHost",
                "DomainSwitch: shouldTrigger false after loop, throw last (no longer retriable)",
            )
            // Reached only when the loop condition fails, that is, on cancellation or when the
            // latest exception no longer qualifies for a switch.
            throw exception
        }
    }

    /** 与 shouldTriggerDomainSwitch 对应：未触发切换时记录原因。 */
    private fun logDomainSwitchNotTriggered(originalRequest: Request, e: IOException) {
        // Runs the same checks in the same order as shouldTriggerDomainSwitch, without the
        // debug-host test. A skip caused by cancellation or the debug host therefore reaches the
        // end and logs nothing.
        if (!ImHttp.isNetworking) {
            XLog.i(
                "RemoteHost",
                "DomainSwitch: skip (device not networking) url=${originalRequest.url} ex=${e.javaClass.simpleName}",
            )
            return
        }
        // Uses the trimmed message, or the trimmed cause message when that is blank. For example,
        // message "  " with cause "timeout" gives "timeout".
        val message = (e.message?.trim().takeIf { !it.isNullOrEmpty() }
            ?: e.cause?.message?.trim().takeIf { !it.isNullOrEmpty() })
        if (message.isNullOrEmpty()) {
            XLog.i(
                "RemoteHost",
                "DomainSwitch: skip (no message/cause text) url=${originalRequest.url} ex=${e.javaClass.simpleName}",
            )
            return
        }
        if (message.contains("无网络")) {
            XLog.i(
                "RemoteHost",
                "DomainSwitch: skip (message contains 无网络) url=${originalRequest.url}",
            )
            return
        }
    }

    /**
     * 仅在未使用调试域名、设备联网，且异常文本（message，为空时取 cause 的 message）非空、
     * 不含「无网络」时触发切换。
     */
    private fun shouldTriggerDomainSwitch(e: IOException): Boolean {
        // With the debug host enabled, no failure ever leads to a switch.
        if (AppEndpointHosts.useDebugApiHost) {
            return false
        }
        if (!ImHttp.isNetworking) {
            return false
        }
        val message = (e.message?.trim().takeIf { !it.isNullOrEmpty() }
            ?: e.cause?.message?.trim().takeIf { !it.isNullOrEmpty() })
        if (message.isNullOrEmpty()) {
            return false
        }
        // A message such as "无网络连接" returns false, because it contains the substring.
        return !message.contains("无网络")
    }

    /** 在主线程上调用时切到 IO 线程阻塞执行切换，避免在主线程做网络请求。 */
    private fun trySwitchFromRemoteTxtOnIo(): Boolean {
        // On the main thread, runBlocking on Dispatchers.IO blocks the caller until the switch
        // returns. On any other thread, including OkHttp's own, the switch runs directly.
        return if (Looper.getMainLooper() == Looper.myLooper()) {
            runBlocking(Dispatchers.IO) {
                ApiGatewayHostSwitcher.trySwitchFromRemoteTxt()
            }
        } else {
            ApiGatewayHostSwitcher.trySwitchFromRemoteTxt()
        }
    }

    /**
     * Only the scheme, host and port come from the gateway, while the path, query and fragment
     * stay those of the request. A gateway URL that has its own path therefore adds nothing to the
     * path.
     */
    private fun newUrlWithCurrentGateway(request: Request): HttpUrl {
        // toHttpUrl throws IllegalArgumentException when appAuthUrl is not a valid http or https
        // URL, and that exception is not an IOException.
        val gatewayUrl = AppEndpoints.appAuthUrl.toHttpUrl()
        return request.url
            .newBuilder()
            .scheme(gatewayUrl.scheme)
            .host(gatewayUrl.host)
            .port(gatewayUrl.port)
            .build()
    }
}
