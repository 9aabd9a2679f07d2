/*
 * Holds process-wide state: the singleton instance, the current login certificate,
 * foreground/background status, and a ViewModelStore that makes the application the owner of
 * app-wide ViewModels. onCreate registers lifecycle callbacks that track every activity in
 * ActivityManager and count started activities to drive isAppBackground. The instance is set in
 * the constructor, so inst() works from then on and throws before that.
 */
package io.openim.android.ouicore.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.utils.ActivityManager

/**
 * 应用基类：全局实例、当前登录凭证、前后台状态与应用级 ViewModel 存储。
 */
open class BaseApp : Application(), ViewModelStoreOwner {

    private val appViewModelStore = ViewModelStore()

    /** 当前会话的登录凭证；未登录为 null。 */
    @Volatile
    var loginCertificate: LoginCertificate? = null

    /** 没有已启动的 Activity 时为 true。 */
    val isAppBackground: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Changed only from activity lifecycle callbacks, which run on the main thread; that is also
     * why isAppBackground can be set through value.
     */
    private var startedActivities = 0

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityManager.push(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // Only the step from 0 to 1 switches to foreground, so moving between activities
                // doesn't toggle the state.
                startedActivities++
                if (startedActivities == 1) isAppBackground.value = false
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // Clamped at zero so that a stop without a counted start can't drive the count
                // negative.
                startedActivities = (startedActivities - 1).coerceAtLeast(0)
                if (startedActivities == 0) isAppBackground.value = true
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                ActivityManager.remove(activity)
            }
        })
    }

    override fun getViewModelStore(): ViewModelStore = appViewModelStore

    fun loginUserId(): String? = loginCertificate?.userID

    fun isLoginUser(uid: String?): Boolean {
        val self = loginUserId()
        // A null or empty uid is never the login user, even when no one is logged in.
        return !uid.isNullOrEmpty() && uid == self
    }

    companion object {
        @Volatile
        private var instance: BaseApp? = null

        @JvmStatic
        fun inst(): BaseApp = instance ?: error("BaseApp not created")
    }
}
