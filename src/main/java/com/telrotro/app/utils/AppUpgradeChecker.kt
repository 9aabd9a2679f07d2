/*
 * Asks the server for the latest Android version and, if it is newer, shows a dialog whose
 * download button opens download_url with ACTION_VIEW. The check runs in the activity's
 * lifecycleScope, so it is cancelled with the activity. Failures and up-to-date results are
 * reported to the user only when manual is true.
 */
package com.telrotro.app.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.telrotro.app.BuildConfig
import com.telrotro.app.R
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.utils.showToast
import io.openim.android.ouicore.utils.XLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Compares the server's latest Android version with this build and offers the download. */
object AppUpgradeChecker {

    /** [manual]: the user asked, so "up to date" and failures are told too. */
    fun check(activity: Activity, manual: Boolean) {
        // An activity that is not a LifecycleOwner gets no check at all.
        val scope = (activity as? LifecycleOwner)?.lifecycleScope ?: return
        scope.launch {
            val latest = try {
                MineRepository.getAppVersion()
            } catch (e: CancellationException) {
                // Rethrown so that cancellation still stops the coroutine instead of being treated
                // as a failed check.
                throw e
            } catch (e: Exception) {
                XLog.e("AppUpgradeChecker", "check failed", e)
                if (manual) e.message?.takeIf { it.isNotBlank() }?.showToast()
                return@launch
            }
            // An equal version code, or a blank download URL, counts as up to date.
            if (latest.version_code <= BuildConfig.VERSION_CODE || latest.download_url.isBlank()) {
                if (manual) activity.getString(R.string.app_upgrade_latest).showToast()
                return@launch
            }
            // Skips the dialog if the activity began finishing while the request ran.
            if (activity.isFinishing) return@launch
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_upgrade_title, latest.version_name))
                .setMessage(latest.update_content)
                .setNegativeButton(io.openim.android.ouicore.R.string.common_cancel, null)
                .setPositiveButton(R.string.app_upgrade_download) { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(latest.download_url)))
                }
                .show()
        }
    }
}
