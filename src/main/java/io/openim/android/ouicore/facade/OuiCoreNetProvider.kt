package io.openim.android.ouicore.facade

import okhttp3.ResponseBody

/** 上层网络栈提供的下载能力。 */
interface OuiCoreNetProvider {
    /** 阻塞 GET，返回响应体（调用方负责关闭）；失败抛异常。 */
    fun downloadFile(url: String): ResponseBody
}
