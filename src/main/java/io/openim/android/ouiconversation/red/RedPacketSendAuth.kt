/*
 * Decides on the client whether the current user may send a red packet. It combines a boolean
 * resource flag with the cached user's level info.
 */
package io.openim.android.ouiconversation.red

import android.content.Context
import com.telrotro.shybase.cache.UserCache
import io.openim.android.ouiconversation.R
import io.openim.android.ouicore.base.BaseApp

/**
 * 发红包前的客户端权限校验。
 *
 * - [R.bool.feature_red_packet_require_auth] = false：不校验，均可发送。
 * - 为 true 时：仅当用户等级信息中的 canSendRedPacket == 1 才放行。
 */
object RedPacketSendAuth {

    fun isRequired(context: Context = BaseApp.inst()): Boolean =
        context.resources.getBoolean(R.bool.feature_red_packet_require_auth)

    /**
     * A missing user or missing level info yields false.
     */
    fun isAuthorized(): Boolean =
        UserCache.getInstance().user?.userLevelInfo?.canSendRedPacket == 1

    fun canSend(context: Context = BaseApp.inst()): Boolean =
        canSend(isRequired(context), isAuthorized())

    /** 纯逻辑判断。 */
    fun canSend(requireAuth: Boolean, authorized: Boolean): Boolean =
        !requireAuth || authorized
}
