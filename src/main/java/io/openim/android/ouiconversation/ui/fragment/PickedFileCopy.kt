package io.openim.android.ouiconversation.ui.fragment

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import io.openim.android.ouicore.utils.GetFilePathFromUri
import java.io.File

/** 把选中的 SAF 文件拷贝到本地文件，由调用方放到 IO 线程执行。 */
internal fun InputExpandFragment.copyPickedFile(
    host: FragmentActivity,
    uri: Uri,
    takeFlags: Int,
): File? = GetFilePathFromUri.copyPickedUriToLocalFile(host, uri, takeFlags)
