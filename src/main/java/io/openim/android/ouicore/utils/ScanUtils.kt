package io.openim.android.ouicore.utils

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import io.openim.android.ouicore.R
import java.net.MalformedURLException
import java.net.URL

class ScanUtils private constructor() {

    interface IHandleScanResult {
        fun showWebView(url: String)

        fun showOtherContent(content: String)

        fun dismissView()
    }

    fun handleScanResult(activity: AppCompatActivity?, result: String, iHandleScanResult: IHandleScanResult) {
        try {
            if (result.startsWith("HTTP", false) || result.startsWith("http", false) || result.startsWith("www", false) || result.startsWith("WWW", false)) {
                val scanUrl = URL(result)
                val authUrl = URL(AppEndpoints.appAuthUrl + ("qrcode/"))
                if (scanUrl.path.contains(authUrl.path)) {
                    requestScanResult(activity, result)
                } else {
                    iHandleScanResult.showWebView(result)
                }
                return
            }
            if (result.isBlank()) return
            if (result.contains("group:")) {
                val groupId = result.substring(6)
                ARouter.getInstance().build("/group/GroupDetailActivity")
                    .withString("group_id", groupId)
                    .navigation()
                iHandleScanResult.dismissView()
            } else if (result.contains("user:")) {
                if (activity != null && shouldHideOrdinaryUserAddFriendPhoneQr(activity)) {
                    val toast = activity.getString(R.string.ordinary_user_cannot_add_friend_by_phone_qr)
                    showToast(toast)
                    iHandleScanResult.dismissView()
                    return
                }
                val pickUserId = result.substring(5)
                ARouter.getInstance().build("/main/PersonDetailActivity")
                    .withString("user_id", pickUserId)
                    .navigation()
                iHandleScanResult.dismissView()
            } else if (result.contains("payStyle")) {
                iHandleScanResult.dismissView()
                return
            } else {
                iHandleScanResult.showOtherContent(result)
            }
        } catch (e: MalformedURLException) {
            XLog.e(e)
        }
    }

    private fun requestScanResult(activity: AppCompatActivity?, url: String) {
    }

    companion object {
        val instance: ScanUtils
            get() = Holder.instance

        private object Holder {
            val instance: ScanUtils = ScanUtils()
        }
    }
}
