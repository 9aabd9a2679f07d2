/*
 * Handles the text read from a scanned QR code. Web addresses open in the caller's web view,
 * unless their path contains the auth QR path; in that case the server is asked to confirm. Group
 * and user payloads navigate through ARouter to detail pages, and any other text is shown as is.
 * IHandleScanResult is the caller's callback for showing content or closing the scan page. The
 * single instance is created lazily through the Holder object.
 */
package io.openim.android.ouicore.utils

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import io.openim.android.ouicore.R
import io.openim.android.ouicore.net.OuiCoreNetBridge
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ScanUtils private constructor() {

    interface IHandleScanResult {
        fun showWebView(url: String)

        fun showOtherContent(content: String)

        fun dismissView()
    }

    fun handleScanResult(activity: AppCompatActivity?, result: String, iHandleScanResult: IHandleScanResult) {
        try {
            // These prefix checks are case-sensitive and cover only all-lower or all-upper forms,
            // so "Http..." falls through to the payload checks below.
            if (result.startsWith("HTTP", false) || result.startsWith("http", false) || result.startsWith("www", false) || result.startsWith("WWW", false)) {
                // A www link without a protocol opens over https.
                val url = if (result.startsWith("http", ignoreCase = true)) result else "https://$result"
                val scanUrl = URL(url)
                val authUrl = URL(AppEndpoints.appAuthUrl + ("qrcode/"))
                // Only paths are compared and the host is ignored. For example, if appAuthUrl has
                // path "/api/", any scanned URL whose path contains "/api/qrcode/" becomes a
                // confirmation request.
                if (scanUrl.path.contains(authUrl.path)) {
                    requestScanResult(activity, url)
                } else {
                    iHandleScanResult.showWebView(url)
                }
                return
            }
            // A blank result returns without calling any callback, so the scan view stays open.
            if (result.isBlank()) return
            if (result.contains("group:")) {
                // The id is everything after the first six characters, the length of "group:".
                val groupId = result.substring(6)
                ARouter.getInstance().build("/group/GroupDetailActivity")
                    .withString("group_id", groupId)
                    .navigation()
                iHandleScanResult.dismissView()
            } else if (result.contains("user:")) {
                // A user blocked from adding friends by phone QR gets a toast, and the scan closes
                // before any navigation.
                if (activity != null && shouldHideOrdinaryUserAddFriendPhoneQr(activity)) {
                    showToast(activity.getString(R.string.ordinary_user_cannot_add_friend_by_phone_qr))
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

    /** Confirms an auth QR with the server for the logged-in user and shows its answer; the scan page closes after. */
    private fun requestScanResult(activity: AppCompatActivity?, url: String) {
        activity ?: return
        // The request runs in the activity's lifecycle scope, so it is cancelled if the activity
        // is destroyed first.
        activity.lifecycleScope.launch {
            val answer = withContext(Dispatchers.IO) {
                runCatching { OuiCoreNetBridge.downloadFile(url).use { JSONObject(it.string()) } }
            }
            // errCode 0 shows the done string, and any other code shows the server's errMsg. A
            // network or JSON failure shows the exception message, which can be empty.
            val text = answer.fold({
                if (it.optInt("errCode", -1) == 0) activity.getString(R.string.scan_auth_done) else it.optString("errMsg")
            }, { it.message.orEmpty() })
            AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { activity.finish() }.show()
        }
    }

    companion object {
        val instance: ScanUtils
            get() = Holder.instance

        private object Holder {
            val instance: ScanUtils = ScanUtils()
        }
    }
}
