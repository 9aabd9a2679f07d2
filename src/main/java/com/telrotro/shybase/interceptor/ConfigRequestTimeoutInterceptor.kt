package com.telrotro.shybase.interceptor

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 配置接口（路径以 /common/config 结尾）使用较短超时。
 * 仅匹配配置接口 URL，不影响其他业务请求。
 * <p>
 * Applies a short connect/read timeout only for config endpoints
 * without affecting other API requests.
 */
class ConfigRequestTimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The shorter timeouts apply only to this call's chain. All other requests keep the
        // client's defaults.
        val newChain = if (isConfigRequest(request.url.encodedPath)) {
            chain
                .withConnectTimeout(CONFIG_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .withReadTimeout(CONFIG_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } else {
            chain
        }
        return newChain.proceed(request)
    }

    companion object {
        const val CONFIG_TIMEOUT_SECONDS = 10

        fun isConfigRequest(encodedPath: String): Boolean {
            // The trailing slash is trimmed, so for example "/api/common/config/" also matches.
            val path = encodedPath.trimEnd('/')
            return path.endsWith("/common/config") || path.endsWith("common/config")
        }
    }
}
