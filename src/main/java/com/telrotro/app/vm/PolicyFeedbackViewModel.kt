/*
 * Tracks a feedback form with one optional media attachment: uploadMedia puts the uploaded file's
 * URL into uiState, removeMedia clears it, and submit sends the contact fields with whatever
 * attachment the state holds. The uploading and submitting flags gate submit, and outcomes go out
 * through the submitSuccess and actionError one-shot events.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.repository.FeedbackRepository
import com.telrotro.shybase.repository.ImUploadRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PolicyFeedbackViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(PolicyFeedbackUiState())
    val uiState: StateFlow<PolicyFeedbackUiState> = _uiState.asStateFlow()
    val submitSuccess = SingleLiveEvent<Unit>()
    val actionError = SingleLiveEvent<String>()
    // Bumped on every upload or removal so results of outdated uploads are ignored
    private var uploadGeneration = 0

    fun uploadMedia(file: File, mediaType: Int) {
        uploadGeneration++
        val generation = uploadGeneration
        launch(showLoading = false, onError = { e ->
            if (generation != uploadGeneration) return@launch
            _uiState.update { it.copy(uploading = false, mediaUrl = "", mediaType = MEDIA_NONE) }
            actionError.value = e.message.orEmpty()
        }) {
            // Sets uploading before the network call so that submit refuses to run until this
            // upload settles, and drops any earlier URL.
            _uiState.update { it.copy(uploading = true, mediaType = mediaType, mediaUrl = "") }
            val response = ImUploadRepository.uploadImage(file)
            // A stale result is discarded. If a second uploadMedia or a removeMedia ran meanwhile,
            // uploadGeneration is 2 while this call captured 1, so this response never reaches the
            // state.
            if (generation != uploadGeneration) return@launch
            // Uses the object name when the response's URL is blank.
            _uiState.update { it.copy(uploading = false, mediaUrl = response.url.ifBlank { response.object_name }, mediaType = mediaType) }
        }
    }

    fun removeMedia() {
        uploadGeneration++
        _uiState.update { it.copy(mediaUrl = "", mediaType = MEDIA_NONE, uploading = false) }
    }

    fun submit(linkman: String, linktel: String, taskInfo: String) {
        val state = _uiState.value
        // The attachment URL and type sent below come from this one snapshot, not from later state
        // updates.
        if (state.uploading || state.submitting) return
        launch(showLoading = false, onError = { e ->
            _uiState.update { it.copy(submitting = false) }
            actionError.value = e.message.orEmpty()
        }) {
            _uiState.update { it.copy(submitting = true) }
            val url = state.mediaUrl
            // The type is sent only with a URL, so an IMAGE type with a blank URL goes out as
            // MEDIA_NONE (0).
            val type = if (state.mediaUrl.isNotBlank()) state.mediaType else MEDIA_NONE
            FeedbackRepository.submit(linkman, linktel, taskInfo, url, type)
            _uiState.update { it.copy(submitting = false) }
            submitSuccess.value = Unit
        }
    }

    companion object {
        const val MEDIA_NONE = 0
        const val MEDIA_IMAGE = 1
        const val MEDIA_VIDEO = 2
    }
}
