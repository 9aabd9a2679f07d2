/*
 * Turns a stored media reference into a loadable URL for the previewer.
 */
package io.openim.android.ouiconversation.ui

import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.ouicore.vm.PreviewMediaVM

/** The URL to load: an uploaded object name becomes a full URL unless the item keeps its original. */
fun previewUrlOf(data: PreviewMediaVM.MediaData, raw: String?): String {
    val url = raw?.trim().orEmpty()
    return if (data.keepOriginalUrl || url.isEmpty() || url.contains("://")) url else AppEndpoints.resolveObjectUrl(url)
}
