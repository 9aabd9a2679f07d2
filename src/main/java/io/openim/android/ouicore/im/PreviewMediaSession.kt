/*
 * Passes a media list and start index to the preview page in memory. put stores one snapshot, and
 * take hands it over and clears it, so a second take returns null.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.vm.PreviewMediaVM

/** The media list of the chat handed to the preview page once. */
object PreviewMediaSession {
    class Snapshot(val list: List<PreviewMediaVM.MediaData>?, val index: Int)

    private var snapshot: Snapshot? = null

    fun put(list: List<PreviewMediaVM.MediaData>, index: Int) {
        snapshot = Snapshot(list, index)
    }

    fun take(): Snapshot? = snapshot.also { snapshot = null }
}
