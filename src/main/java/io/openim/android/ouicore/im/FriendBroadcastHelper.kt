/*
 * Only a url beginning with "http" counts as absolute. A null, empty or relative value such as
 * "/obj/a.png" falls back to AppEndpoints.resolveObjectUrl(objectName).
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.utils.AppEndpoints

object FriendBroadcastHelper {
    /** Full URL of an uploaded object: an absolute [url] wins, else the object name resolved on the file host. */
    fun resolveUploadUrl(objectName: String, url: String?): String =
        url?.takeIf { it.startsWith("http") } ?: AppEndpoints.resolveObjectUrl(objectName)
}
