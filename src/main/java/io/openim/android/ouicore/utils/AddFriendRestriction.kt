/*
 * Decides whether the phone and QR add-friend entries are hidden.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import io.openim.android.ouicore.R
import io.openim.android.ouicore.facade.OuiCoreFacades

/**
 * 开关打开时，普通（非系统）用户不能通过手机号或二维码加好友：扫码入口与加好友入口隐藏。
 */
fun shouldHideOrdinaryUserAddFriendPhoneQr(context: Context): Boolean {
    // With the resource flag off, the entries are hidden for no one.
    if (!context.resources.getBoolean(R.bool.config_hide_ordinary_user_add_friend_phone_qr)) return false
    // A null login user counts as ordinary, so the entries are hidden. Only a confirmed system
    // user keeps them.
    return OuiCoreFacades.loginUserFace?.isSystemUser() != true
}
