/*
 * Keeps the login identity in two places: the field on BaseApp for the running process, and a JSON
 * copy in shared preferences for later starts. cache writes both and reopens the auth-expired
 * notice. resolve reads memory first and falls back to the saved copy. clear empties both.
 */
package io.openim.android.ouicore.entity

import android.content.Context
import io.openim.android.ouicore.auth.AuthExpiredHandler
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.net.bage.GsonHel
import io.openim.android.ouicore.utils.SharedPreferencesUtil

/** 登录凭证：IM 用户 id、IM token 与昵称。 */
class LoginCertificate {
    var userID: String? = null
    var imToken: String? = null
    var nickname: String? = null

    /** Makes this the session's certificate and keeps it for the next start; the new session's expiry is noticed anew. */
    fun cache(context: Context) {
        BaseApp.inst().loginCertificate = this
        AuthExpiredHandler.reset()
        SharedPreferencesUtil.get(context).setCache(KEY, GsonHel.toJson(this))
    }

    companion object {
        private const val KEY = "login_certificate"

        /** The session's certificate, else the one kept from an earlier login (then made current). */
        @JvmStatic
        fun resolve(context: Context): LoginCertificate? {
            BaseApp.inst().loginCertificate?.let { return it }
            val saved = GsonHel.fromJson(SharedPreferencesUtil.get(context).getString(KEY), LoginCertificate::class.java)
                ?.takeIf { !it.userID.isNullOrEmpty() && !it.imToken.isNullOrEmpty() }
            if (saved != null) BaseApp.inst().loginCertificate = saved
            return saved
        }

        /** Forgets the kept certificate (logout). */
        @JvmStatic
        fun clear(context: Context) {
            // Memory is cleared first, so resolve can no longer return the old certificate from
            // BaseApp.
            BaseApp.inst().loginCertificate = null
            SharedPreferencesUtil.get(context).setCache(KEY, null)
        }
    }
}
