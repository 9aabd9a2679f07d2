/*
 * Posts each non-blank message to the main looper and shows it as a DialogX PopTip. It falls back
 * to a system Toast when the caller asks for one, when the app is in the background or no activity
 * is usable, or when PopTip throws.
 */
package io.openim.android.ouicore.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.kongzue.dialogx.dialogs.PopTip
import io.openim.android.ouicore.base.BaseApp

private val toastHandler = Handler(Looper.getMainLooper())

/** 在主线程弹出提示，空白消息忽略。 */
fun showToast(message: String, isShowSystemToast: Boolean = false) {
    if (message.isNotBlank().not()) return
    toastHandler.post {
        showToastInternal(message, isShowSystemToast)
    }
}

private fun showToastInternal(msg: String, isShowSystemToast: Boolean) {
    if (isShowSystemToast || isSafeToShowPopTip().not()) {
        showSystemToast(msg)
        return
    }

    try {
        PopTip.show(msg).setTintIcon(false)
    } catch (e: Exception) {
        XLog.e(e)
        showSystemToast(msg)
    }
}

// 应用在前台且存在未结束、未销毁的 Activity 时才能显示 PopTip。
private fun isSafeToShowPopTip(): Boolean {
    if (BaseApp.inst().isAppBackground.value == true) return false
    // The reversed stack checks the newest activity first; any single live activity is enough.
    return ActivityManager.getActivityStack()
        .asReversed()
        .any { activity -> activity != null && !activity.isFinishing && !activity.isDestroyed }
}

private fun showSystemToast(msg: String) {
    Toast.makeText(BaseApp.inst(), msg, Toast.LENGTH_SHORT).show()
}
