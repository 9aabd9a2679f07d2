/*
 * Downloads a file with a blocking call on ImHttp's client and hands the open body to the caller,
 * who must close it.
 */
package com.telrotro.shybase.facade

import com.telrotro.shybase.interceptor.HttpBodyLogPolicy
import com.telrotro.shybase.net.classic.ImHttp
import io.openim.android.ouicore.facade.OuiCoreNetProvider
import java.io.IOException
import okhttp3.Request
import okhttp3.ResponseBody

/** ouicore 下载经本模块的 HTTP 客户端；文件正文不进日志。 */
internal object OuiCoreNetProviderImpl : OuiCoreNetProvider {
    override fun downloadFile(url: String): ResponseBody {
        val request = with(HttpBodyLogPolicy) { Request.Builder().url(url).get().skipBodyLog().build() }
        val response = ImHttp.client.newCall(request).execute()
        // A failed status closes the response before throwing; a success keeps the response open
        // for the returned body.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("download failed: HTTP ${response.code} $url")
        }
        return response.body ?: throw IOException("download failed: empty body $url")
    }
}
