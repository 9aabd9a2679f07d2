/*
 * Supplies the logged-in user's avatar URL and whether that user is a system user.
 */
package io.openim.android.ouicore.facade

/** 当前登录用户的头像与身份。 */
interface LoginUserFaceProvider {
    fun currentLoginFaceUrl(): String?

    fun isSystemUser(): Boolean
}
