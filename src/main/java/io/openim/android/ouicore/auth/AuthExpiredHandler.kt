/*
 * Reacts to the server's auth-expired code once per login session by logging it, showing the
 * message and running onExpired on the main thread. The notified flag is the gate, and reset,
 * which LoginCertificate.cache calls, opens it again.
 */
package io.openim.android.ouicore.auth

import android.os.Handler
import android.os.Looper
import io.openim.android.ouicore.utils.XLog
import io.openim.android.ouicore.utils.showToast
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 登录过期（业务码 20101）：每次会话只提示一次，新会话开始（登录凭证保存）后再次生效；
 * 旧会话在登出后迟到的 20101 不再提示。
 */
object AuthExpiredHandler {

    private const val TAG = "AuthExpiredHandler"
    private const val AUTH_EXPIRED = 20101

    private val notified = AtomicBoolean(false)

    /** 由 App 设置：登出并回到登录页（主线程调用）。 */
    @Volatile
    var onExpired: (() -> Unit)? = null

    fun notifyIfAuthExpired(code: Int, msg: String) {
        if (code != AUTH_EXPIRED) return
        // compareAndSet lets only the first of several concurrent expired responses through.
        if (!notified.compareAndSet(false, true)) return
        XLog.w(TAG, "auth expired code=$code msg=$msg")
        showToast(msg)
        // If onExpired is unset, the toast still shows and the gate still closes.
        onExpired?.let { Handler(Looper.getMainLooper()).post(it) }
    }

    /** 新会话开始后允许再次提示。 */
    fun reset() {
        notified.set(false)
    }
}
