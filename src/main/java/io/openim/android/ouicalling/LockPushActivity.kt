/*
 * Shows an incoming call over the lock screen, first setting window flags so the screen wakes,
 * stays on and appears above the keyguard. It then cancels notification 100 and looks up
 * CallingService through ARouter. If the service is found, it builds and shows that service's call
 * dialog with this activity as the host. Dismissing the dialog finishes the activity, and if the
 * device is still locked, MainActivity opens shortly afterward. If the service is not found, the
 * activity logs the reason and closes at once.
 */
package io.openim.android.ouicalling

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import io.openim.android.ouicore.base.FixedFontScaleAppCompatActivity
import io.openim.android.ouicore.im.CallDiagnosticLogger
import io.openim.android.ouicore.logs.CallSessionLog
import io.openim.android.ouicore.services.CallingService
import io.openim.android.ouicore.utils.Common
import io.openim.android.ouicore.utils.NotificationUtil
import io.openim.android.ouicore.utils.XLog

class LockPushActivity : FixedFontScaleAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        CallSessionLog.w("LockPushActivity onCreate (incoming full-screen)")
        // Called first: finish() below may end onCreate early, and the dialog needs a created
        // activity.
        super.onCreate(savedInstanceState)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        Common.addTypeSystemAlert(window.attributes)
        // Above API 27, the activity method setShowWhenLocked replaces the FLAG_SHOW_WHEN_LOCKED
        // window flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        NotificationUtil.cancelNotify(100)
        val callingService = ARouter.getInstance()
            .build("/CallingService/CallingServiceImp")
            .navigation() as? CallingService
        // With no service there is nothing to show, so the reason goes to both loggers and the
        // activity closes immediately.
        if (callingService == null) {
            CallSessionLog.d("[06-LockPush] CallingService missing, finish")
            CallDiagnosticLogger.e("lock_push_fail", "reason=calling_service_missing")
            finish()
            return
        }
        val dialog = callingService.buildCallDialog(this, DialogInterface.OnDismissListener {
            finish()
            overridePendingTransition(0, 0)
            // MainActivity opens 300 ms after this activity finishes, and only if the screen is
            // still locked.
            if (Common.isScreenLocked()) {
                Common.UIHandler.postDelayed({
                    ARouter.getInstance().build("/main/MainActivity").navigation()
                }, 300)
            }
        }, false)
        dialog?.show()
        // buildCallDialog may return null, in which case nothing is shown and the outcome is only
        // logged.
        val shown = dialog != null
        CallSessionLog.d("[06-LockPush] onCreate done callDialogShown=$shown")
        XLog.d("IMCallFlow", "[06-LockPush] onCreate done callDialogShown=$shown")
    }

}
