/*
 * Builds and caches the app's network stack. The OkHttp client is created lazily, once, and shared
 * by every Retrofit. The Retrofit is cached in a volatile field; after notifyGatewayHostChanged
 * clears it, it is rebuilt on demand, taking its base URL from AppEndpoints.appAuthUrl at that
 * moment. A service already held by a caller keeps the old host, so repositories fetch a fresh
 * service for each call.
 */
package com.telrotro.shybase.net.classic

import com.telrotro.shybase.interceptor.ApiEncryptionInterceptor
import com.telrotro.shybase.interceptor.ConfigRequestTimeoutInterceptor
import com.telrotro.shybase.interceptor.DomainSwitchInterceptor
import com.telrotro.shybase.interceptor.HttpLogInterceptor
import com.telrotro.shybase.interceptor.RequestMetaInterceptor
import io.openim.android.ouicore.net.FallbackDns
import io.openim.android.ouicore.net.SSLSocketClient
import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.ouicore.utils.DeviceNetworkProbe
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP gateway: one OkHttp client and Retrofit services on the current gateway host
 * ([AppEndpoints.appAuthUrl]). After a host switch, [notifyGatewayHostChanged] makes the next
 * [createService] use the new host.
 */
object ImHttp {

    /**
     * Application interceptors, outermost first: the host switch retries the whole call; the
     * config timeout; the log sees plain bodies; the request meta and the login token come after
     * the log, so the token is not written to the diagnostic logs; the encryption is closest to the
     * network.
     */
    val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .dns(FallbackDns.INSTANCE)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(DomainSwitchInterceptor())
            .addInterceptor(ConfigRequestTimeoutInterceptor())
            .addInterceptor(HttpLogInterceptor())
            .addInterceptor(RequestMetaInterceptor())
            .addInterceptor(ApiEncryptionInterceptor())
        // When SSLSocketClient gives no factory, the platform's default TLS setup is kept. A
        // custom factory is always paired with its own trust manager.
        SSLSocketClient.getSSLSocketFactory()?.let {
            builder.sslSocketFactory(it, SSLSocketClient.getX509TrustManager())
        }
        // The hostname verifier from SSLSocketClient is set whether or not a custom factory was
        // installed.
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier()).build()
    }

    /**
     * Volatile, so the fast-path read in currentRetrofit sees a Retrofit published by another
     * thread, or the null written by notifyGatewayHostChanged.
     */
    @Volatile
    private var retrofit: Retrofit? = null

    /** Whether the device has a network connection. */
    val isNetworking: Boolean
        /**
         * The JVM name avoids a clash with the isNetworking() function, whose JVM signature would
         * otherwise equal this getter's.
         */
        @JvmName("isNetworkingNow") get() = DeviceNetworkProbe.isDeviceOnline()

    fun isNetworking(): Boolean = isNetworking

    /**
     * Each call creates a new proxy, bound to the base URL of the Retrofit that is current at that
     * moment.
     */
    fun <T> createService(service: Class<T>): T = currentRetrofit().create(service)

    /** Drops the Retrofit of the old host; the next service is made on the current host. */
    fun notifyGatewayHostChanged() {
        retrofit = null
    }

    /**
     * Double-checked: the lock is taken only when no Retrofit is cached, and the second check
     * inside it stops two threads from each building one.
     */
    private fun currentRetrofit(): Retrofit {
        retrofit?.let { return it }
        synchronized(this) {
            return retrofit ?: Retrofit.Builder()
                .baseUrl(AppEndpoints.appAuthUrl)
                .client(client)
                .build()
                .also { retrofit = it }
        }
    }
}
