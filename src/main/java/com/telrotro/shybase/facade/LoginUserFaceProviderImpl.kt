/*
 * Gives ouicore the logged-in user's avatar URL and system-user status, read fresh from UserCache
 * on each call.
 */
package com.telrotro.shybase.facade

import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.avatarDisplayUrl
import com.telrotro.shybase.model.isSystemUser
import io.openim.android.ouicore.facade.LoginUserFaceProvider

internal object LoginUserFaceProviderImpl : LoginUserFaceProvider {
    override fun currentLoginFaceUrl(): String? {
        // Returns null both when no user is cached and when the avatar URL is blank.
        val u = UserCache.getInstance().user ?: return null
        return u.avatarDisplayUrl().takeIf { it.isNotBlank() }
    }

    override fun isSystemUser(): Boolean = UserCache.getInstance().user.isSystemUser()
}
