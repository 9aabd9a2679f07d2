package com.telrotro.app

import com.telrotro.shybase.net.classic.ImHttp
import okhttp3.OkHttpClient
import okhttp3.tls.HandshakeCertificates
import stubs.server.StandInServer

/**
 * The app's HTTP client trusts the system's CAs only; a test points it at a stand-in by swapping in
 * the same client (same interceptors) that also trusts that stand-in's self-signed certificate.
 */
object StandInTls {
    private var original: OkHttpClient? = null

    fun trust(server: StandInServer) {
        val base = original ?: ImHttp.client.also { original = it }
        val certs = HandshakeCertificates.Builder()
            .addTrustedCertificate(server.certificate.certificate)
            .addPlatformTrustedCertificates()
            .build()
        val client = base.newBuilder().sslSocketFactory(certs.sslSocketFactory(), certs.trustManager).build()
        // ImHttp.client is `by lazy`: its (already initialised) Lazy keeps the value in _value.
        val lazy = ImHttp::class.java.getDeclaredField("client\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, client)
        ImHttp.notifyGatewayHostChanged()
    }
}
