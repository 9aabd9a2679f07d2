/*
 * Holds the media item being previewed, plus an optional list and index for paging through several
 * items.
 */
package io.openim.android.ouicore.vm

import androidx.lifecycle.ViewModel

class PreviewMediaVM : ViewModel() {
    var mediaData: MediaData? = null
    var mediaList: MutableList<MediaData>? = null
    var currentIndex = 0

    fun preview(data: MediaData) {
        mediaData = data
    }

    /**
     * Each item is identified by key; all other fields are set after construction.
     */
    class MediaData(val key: String) {
        var mediaUrl: String? = null
        var thumbnail: String? = null
        var isVideo = false
        var targetUid: String? = null
        var sendId: String? = null
        var keepOriginalUrl = false
    }
}
