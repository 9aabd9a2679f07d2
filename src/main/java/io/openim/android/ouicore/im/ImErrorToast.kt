/*
 * Turns an SDK error code into text for the user and shows it as a toast. Known codes map to fixed
 * strings. Any other code shows the SDK's own message, or a generic text containing the code when
 * that message is null or blank.
 */
package io.openim.android.ouicore.im

import android.content.Context
import io.openim.android.ouicore.R
import io.openim.android.ouicore.utils.showToast

/** Shows an IM SDK error as a user message. */
object ImErrorToast {

    fun toast(context: Context, code: Int, msg: String?) {
        showToast(message(context, code, msg))
    }

    fun message(context: Context, code: Int, msg: String?): String {
        val res = when (code) {
            10002 -> R.string.im_err_not_logged_in
            10004 -> R.string.im_err_not_ready
            10005, 10006 -> R.string.im_err_local_db
            1501, 1502, 1503 -> R.string.im_err_token
            else -> 0
        }
        if (res != 0) return context.getString(res)
        return if (msg.isNullOrBlank()) context.getString(R.string.im_err_unknown, code) else msg
    }
}
