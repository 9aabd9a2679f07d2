/*
 * Checks the current user's real-name status in two ways. ensureVerified refreshes the user
 * asynchronously, reports through callbacks and does not consult the gate flag.
 * toastIfUnverifiedOnAction answers at once from the cache, and only when feature_real_name_gate
 * is on. Both pick their toast from toastRes: pending review gets its own text, and every other
 * unverified case, including no user, gets the required text.
 */
package com.telrotro.app.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.telrotro.app.R
import com.telrotro.app.ui.mine.RealNameVerificationActivity
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.model.REAL_NAME_PENDING
import com.telrotro.shybase.model.REAL_NAME_VERIFIED
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.utils.showToast
import kotlinx.coroutines.launch

/** Pages behind R.bool.feature_real_name_gate need a verified real name. */
object RealNameVerificationGuard {

    fun isGateEnabled(fragment: Fragment): Boolean =
        fragment.resources.getBoolean(R.bool.feature_real_name_gate)

    /**
     * Refreshes the user; verified → [onVerified]. Otherwise tells why (pending review or not
     * submitted), opens the verification page when nothing was submitted, then [onNotVerified].
     */
    fun ensureVerified(activity: AppCompatActivity, onVerified: () -> Unit, onNotVerified: () -> Unit) {
        activity.lifecycleScope.launch {
            // If the refresh returns null, the cached user decides.
            val user = UserCurrentFetcher.refreshSync() ?: UserCache.getInstance().user
            if (user.isVerified()) {
                onVerified()
                return@launch
            }
            activity.getString(toastRes(user)).showToast()
            // Not pending includes a null user, so anyone without a submission is sent to the
            // verification page, while a pending user is not.
            if (user?.realNameStatus != REAL_NAME_PENDING) {
                activity.startActivity(Intent(activity, RealNameVerificationActivity::class.java))
            }
            onNotVerified()
        }
    }

    /** True (with a toast) when the gate is on and the cached user is not verified. */
    fun toastIfUnverifiedOnAction(fragment: Fragment): Boolean {
        if (!isGateEnabled(fragment)) return false
        val user = UserCache.getInstance().user
        // The cache is read without refreshing, so a status changed on the server since the last
        // fetch is not seen here.
        if (user.isVerified()) return false
        fragment.getString(toastRes(user)).showToast()
        return true
    }

    private fun MineUseInfo?.isVerified(): Boolean = this?.realNameStatus == REAL_NAME_VERIFIED

    private fun toastRes(user: MineUseInfo?): Int =
        if (user?.realNameStatus == REAL_NAME_PENDING) R.string.real_name_gate_pending else R.string.real_name_gate_required
}
