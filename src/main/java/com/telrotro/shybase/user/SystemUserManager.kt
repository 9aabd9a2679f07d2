/*
 * Checks a uid against the cached logged-in user. With no cached user, or with a null or blank
 * uid, the answer is false.
 */
package com.telrotro.shybase.user

import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.isSystemUser

object SystemUserManager {
    /** Whether [uid] is the logged-in user and that user is a system user. */
    fun isSystemUser(uid: String?): Boolean {
        val user = UserCache.getInstance().user ?: return false
        return !uid.isNullOrBlank() && user.uid == uid && user.isSystemUser()
    }
}
