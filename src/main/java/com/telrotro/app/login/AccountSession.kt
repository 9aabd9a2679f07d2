/*
 * Runs one logout at a time and ends on a fresh login screen: the flag guards entry, LoginManager
 * does the logout and reset, and its callback finishes the activities and starts LoginActivity.
 */
package com.telrotro.app.login

import android.content.Context
import android.content.Intent
import com.telrotro.app.ui.login.LoginActivity
import com.telrotro.shybase.base.LoadingHost
import io.openim.android.ouicore.data.LoginManager
import io.openim.android.ouicore.im.LogoutTrace
import io.openim.android.ouicore.utils.ActivityManager
import java.util.concurrent.atomic.AtomicBoolean

object AccountSession {
    /**
     * Set while a logout is in flight and cleared on both the early abort and the reset callback,
     * so a later logout can run.
     */
    private val exiting = AtomicBoolean(false)

    fun logoutToLogin(context: Context) {
        // A second call made during a logout returns here with no effect.
        if (!exiting.compareAndSet(false, true)) return
        LogoutTrace.begin("logoutToLogin")
        (context as? LoadingHost)?.showLoadingFore()
        LogoutTrace.phase("ui.loading")
        // Taken before the async step because the calling activity is finished before the login
        // screen starts.
        val appContext = context.applicationContext
        val loginManager = LoginManager.getInstance()
        if (loginManager == null) {
            exiting.set(false)
            (context as? LoadingHost)?.hideLoading()
            LogoutTrace.phase("ui.abort_no_manager")
            return
        }
        loginManager.logoutThenReset {
            LogoutTrace.phase("ui.reset_done")
            exiting.set(false)
            ActivityManager.finishAllExceptActivity()
            LogoutTrace.phase("ui.finish_activities")
            // NEW_TASK is required to start from an application context, and CLEAR_TASK drops
            // whatever task remains.
            appContext.startActivity(
                Intent(appContext, LoginActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
            LogoutTrace.phase("ui.start_login")
        }
    }
}
