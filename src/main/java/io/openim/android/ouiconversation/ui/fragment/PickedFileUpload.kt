package io.openim.android.ouiconversation.ui.fragment

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.ex.toast
import io.openim.android.ouicore.logs.FileMsgLog
import io.openim.android.ouiconversation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SAF 选取文件流程：拷贝到本地后按 MIME 分发附件，读取失败时提示。
 */
internal suspend fun InputExpandFragment.handlePickedFile(
    uri: Uri, host: FragmentActivity, takeFlags: Int,
) {
    val copied = withContext(Dispatchers.IO) { copyPickedFile(host, uri, takeFlags) }
    // A missing or zero-byte copy counts as unreadable, so an empty pick is never dispatched.
    if (copied == null || !copied.exists() || copied.length() <= 0L) {
        FileMsgLog.e("无法读取选中文件 uri=$uri", null)
        // Falls back to the application context when the fragment has no context, so the toast
        // still shows; the text is read from that context too.
        val toastContext: Context? = context ?: BaseApp.inst()
        toastContext?.let { it.toast(it.getString(R.string.expand_err_file_unreadable), 0) }
        return
    }

    FileMsgLog.d(
        "② 拷贝到本地 path=${copied.absolutePath} name=${copied.name} size=${copied.length()}B"
    )

    // MIME is resolved only after a good copy, from both the uri and the local path.
    val mime = resolvePickedMime(uri, copied.absolutePath)
    dispatchPickedAttachment(copied, copied.absolutePath, mime, uri)
}
