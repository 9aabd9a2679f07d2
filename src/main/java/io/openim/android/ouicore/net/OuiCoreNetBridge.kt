/*
 * Hands blocking downloads to the network provider installed in OuiCoreFacades. The caller owns
 * the returned body and must close it.
 */
package io.openim.android.ouicore.net

import io.openim.android.ouicore.facade.OuiCoreFacades
import okhttp3.ResponseBody
import java.io.IOException

/** ouicore 的网络出口，经 [OuiCoreFacades.net] 交给上层网络栈。 */
object OuiCoreNetBridge {

    /** 阻塞下载，须在后台线程调用。 */
    fun downloadFile(url: String): ResponseBody {
        // Throws IOException when no provider is installed, so download callers take their normal
        // error path.
        val net = OuiCoreFacades.net ?: throw IOException("net provider not installed")
        return net.downloadFile(url)
    }
}
