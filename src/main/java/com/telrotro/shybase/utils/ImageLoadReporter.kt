/*
 * Sends each image load failure to Bugly through BuglyCatchReporter at most once per scene, URL
 * and error, logging it as well when ImDebugFlags.glideLogEnabled is set. A report is dropped when
 * extraInfo names a sendID or targetUid for which Constants.isGfUser is true.
 */
package com.telrotro.shybase.utils

import com.telrotro.shybase.bugly.BuglyCatchReporter
import com.telrotro.shybase.cache.UserCache
import io.openim.android.ouicore.debug.ImDebugFlags
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.utils.XLog
import java.util.concurrent.ConcurrentHashMap

object ImageLoadReporter {
    /**
     * Holds the dedup keys for the life of the process and is never cleared; a concurrent set lets
     * several threads report at once.
     */
    private val reportedKeys = ConcurrentHashMap.newKeySet<String>()

    fun report(
        scene: String,
        url: String?,
        throwable: Throwable?,
        extraInfo: Map<String, String?>? = null
    ) {
        // A blank sendID counts as absent.
        val sendId = extraInfo?.get("sendID")?.takeIf { it.isNotBlank() }
        if (sendId != null && Constants.isGfUser(sendId)) {
            return
        }

        // 过滤掉 targetUid 为 GfUser 的上报
        val targetUid = extraInfo?.get("targetUid")?.takeIf { it.isNotBlank() }
        if (targetUid != null && Constants.isGfUser(targetUid)) {
            return
        }

        val safeScene = scene.ifBlank { "unknown" }
        val safeUrl = url.orEmpty()
        val throwableName = throwable?.javaClass?.name.orEmpty()
        val throwableMessage = throwable?.message.orEmpty()
        // A null url or throwable gives empty parts, so two failures without a throwable on the
        // same scene and URL share one key.
        val dedupKey = "$safeScene|$safeUrl|$throwableName|$throwableMessage"
        // add returns false when the key is already present. The key is added before sending, so a
        // report that fails below is not retried.
        if (reportedKeys.add(dedupKey).not()) {
            return
        }
        try {
            val extra = linkedMapOf<String?, String?>(
                "imageLoadScene" to safeScene,
                "imageUrl" to safeUrl,
                "error" to throwableMessage,
                "currentUid" to (UserCache.getInstance().user?.uid.orEmpty())
            )
            // Entries in extraInfo overwrite base keys of the same name; null keys and values
            // become empty strings before the map is passed on.
            extraInfo?.let { extra.putAll(it) }
            if (ImDebugFlags.glideLogEnabled) {
                XLog.e(
                    "ImageLoadReporter",
                    "图片加载失败，准备上报 Bugly scene=$safeScene url=$safeUrl error=$throwableMessage extra=$extra",
                    throwable
                )
            }
            BuglyCatchReporter.report(
                throwable ?: Exception("图片加载失败"),
                BuglyCatchReporter.buildExtraMsg(
                    "ImageLoadFailed:$safeScene",
                    extra.mapKeys { it.key.orEmpty() }.mapValues { it.value.orEmpty() }
                )
            )
        } catch (e: Exception) {
            if (ImDebugFlags.glideLogEnabled) {
                XLog.e("ImageLoadReporter", "report failed scene=$safeScene", e)
            }
        }
    }
}
