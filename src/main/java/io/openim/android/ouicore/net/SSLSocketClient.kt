/*
 * Supplies the TLS parts for those clients. It holds one trust manager whose checks accept any
 * chain, a lazily built TLS socket factory initialised with it, and a hostname verifier that
 * returns true for every host.
 */
package io.openim.android.ouicore.net

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * 网关、域名列表与健康检查请求的 TLS 配置：接受网关的任意证书与主机名（网关可能是 IP 或自签证书，
 * 如本机的服务端替身）。
 */
object SSLSocketClient {

    /**
     * Both check methods return without inspecting the chain, and the list of accepted issuers is
     * empty.
     */
    private val trustAll = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = Unit
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = Unit
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }

    /**
     * Built once, on first use. If getting or initialising the SSLContext throws, the factory is
     * null, and getSSLSocketFactory returns null.
     */
    private val factory: SSLSocketFactory? by lazy {
        runCatching {
            SSLContext.getInstance("TLS").apply {
                init(null, arrayOf(trustAll), SecureRandom())
            }.socketFactory
        }.getOrNull()
    }

    @JvmStatic
    fun getSSLSocketFactory(): SSLSocketFactory? = factory

    @JvmStatic
    fun getX509TrustManager(): X509TrustManager = trustAll

    @JvmStatic
    fun getHostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ -> true }
}
