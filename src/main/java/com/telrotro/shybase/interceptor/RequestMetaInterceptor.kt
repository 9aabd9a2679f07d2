/*
 * An OkHttp interceptor that rewrites only requests whose URL begins with the chat API base. Each
 * header call replaces any header of the same name already on the request.
 */
package com.telrotro.shybase.interceptor

import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.ouicore.utils.AppRequestMeta
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求元信息与登录 token：每个 API 请求带上 [AppRequestMeta] 的 appId、包名、版本，
 * 登录后再带上当前登录凭证的 token（登录前不带）。
 * <p>
 * Adds the request meta and, once logged in, the login certificate's token to every chat API
 * request; the server identifies the caller by that token.
 */
class RequestMetaInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only the chat API (AppEndpoints.appAuthUrl) gets them; file downloads through the same
        // client may go to other hosts.
        if (!request.url.toString().startsWith(AppEndpoints.appAuthUrl)) return chain.proceed(request)
        // newBuilder carries over the original URL, method, body and headers before these headers
        // are set.
        val builder = request.newBuilder()
            .header(HEADER_APP_ID, AppRequestMeta.apiAppId)
            .header(HEADER_APPLICATION_ID, AppRequestMeta.applicationId)
            .header(HEADER_VERSION_NAME, AppRequestMeta.versionName)
            .header(HEADER_VERSION_CODE, AppRequestMeta.versionCode.toString())
        // The certificate is read for each request, so a new login takes effect at once.
        val token = BaseApp.inst().loginCertificate?.imToken
        // A null or empty token sends no token header at all, so a logged-out request goes without
        // it rather than with an empty value.
        if (!token.isNullOrEmpty()) builder.header(HEADER_TOKEN, token)
        // The chain proceeds with the rebuilt request, and the original request object is left
        // unchanged.
        return chain.proceed(builder.build())
    }

    companion object {
        const val HEADER_TOKEN = "token"
        const val HEADER_APP_ID = "app_id"
        const val HEADER_APPLICATION_ID = "application_id"
        const val HEADER_VERSION_NAME = "version_name"
        const val HEADER_VERSION_CODE = "version_code"
    }
}
