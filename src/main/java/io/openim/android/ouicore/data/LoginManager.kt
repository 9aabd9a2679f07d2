/*
 * Answers whether a user is logged in, using the certificate held by BaseApp, and performs logout
 * followed by clearing local session state. The singleton is reachable only once BaseApp exists.
 */
package io.openim.android.ouicore.data

import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.im.UserOnlineStatusManager

/**
 * 当前登录会话：是否已登录、登出并重置会话。
 */
class LoginManager private constructor() {

    /**
     * True only when the current certificate has a non-empty userID.
     */
    fun isLogin(): Boolean = !BaseApp.inst().loginUserId().isNullOrEmpty()

    /**
     * IM 登出（等待 SDK 回调或超时）后清空登录凭证与好友在线状态，再在主线程回调 [onDone]。
     */
    fun logoutThenReset(onDone: () -> Unit) {
        ImLoginHelper.logout({
            LoginCertificate.clear(BaseApp.inst())
            UserOnlineStatusManager.instance.clear()
            onDone()
        })
    }

    companion object {
        private val manager = LoginManager()

        /** 应用尚未创建时为 null。 */
        @get:JvmName("instanceOrNull")
        val instance: LoginManager?
            get() = if (runCatching { BaseApp.inst() }.isSuccess) manager else null

        @JvmStatic
        fun getInstance(): LoginManager? = instance
    }
}
