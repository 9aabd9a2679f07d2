/*
 * Collects a policy feedback message with a contact name, a phone number and an optional image or
 * video, checks the fields, and hands them to the view model to submit. A picked item is copied
 * into a cache file off the main thread, shown as a preview and uploaded at once through the view
 * model. The activity's only state is that file and any video thumbnail bitmap. It deletes or
 * recycles them when the media is replaced or removed, and when the screen is destroyed. The view
 * model's UI state drives the hint text and the submit button, and a successful submit closes the
 * screen.
 */
package com.telrotro.app.ui

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityPolicyFeedbackBinding
import com.telrotro.app.vm.PolicyFeedbackViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PolicyFeedbackActivity : ShyBaseActivity<PolicyFeedbackViewModel, ActivityPolicyFeedbackBinding>() {

    /**
     * Cache copy of the current media, owned by this activity. It is deleted whenever it is
     * replaced or cleared, and again in onDestroy.
     */
    private var selectedMediaFile: File? = null
    /**
     * Frame taken from a picked video for the preview. It is recycled before any new preview is
     * shown and on destroy, so an old bitmap is never left behind.
     */
    private var videoThumbnail: Bitmap? = null

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * the activity result API requires.
     */
    private val mediaPicker = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri == null) {
            // A null uri means the picker was dismissed, and the current selection is left as it
            // is.
            return@registerForActivityResult
        }
        lifecycleScope.launch {
            val mimeType = contentResolver.getType(uri).orEmpty()
            // Any type not starting with "video/" counts as an image, including an empty type from
            // an unknown uri.
            val mediaType = if (mimeType.startsWith("video/")) MEDIA_TYPE_VIDEO else MEDIA_TYPE_IMAGE
            val file = withContext(Dispatchers.IO) {
                copyMediaToCache(uri, mimeType)
            }
            if (file == null) {
                toast(getString(R.string.policy_feedback_upload_failed))
                return@launch
            }
            // The old file is deleted only after the new copy succeeds, so a failed pick keeps the
            // previous selection and its file.
            selectedMediaFile?.delete()
            selectedMediaFile = file
            showSelectedMedia(uri, file, mediaType)
            // The upload starts as soon as the media is picked. While state.uploading is true, the
            // submit button stays disabled.
            viewModel.uploadMedia(file, mediaType)
        }
    }

    override fun ActivityPolicyFeedbackBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(getString(R.string.policy_feedback_title))
        immersiveTitle.tvTitleBarTitle.setTextColor(
            ContextCompat.getColor(this@PolicyFeedbackActivity, io.openim.android.ouicore.R.color.color_333333),
        )
        immersiveTitle.ivTitleBarLeft.setColorFilter(
            ContextCompat.getColor(this@PolicyFeedbackActivity, io.openim.android.ouicore.R.color.color_333333),
        )
        // Prefills contact fields from the cached user. The name falls back to the username when
        // it is blank.
        UserCache.instance.user?.let { user ->
            etFeedbackName.setText(user.name.ifBlank { user.username })
            etFeedbackPhone.setText(user.phone)
        }
        flFeedbackMedia.click {
            mediaPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
        }
        btnRemoveFeedbackMedia.click {
            clearSelectedMedia()
        }
        btnSubmitFeedback.click {
            submitFeedback()
        }
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            binding.tvFeedbackMediaHint.setText(
                if (state.uploading) {
                    getString(R.string.policy_feedback_uploading)
                } else {
                    getString(R.string.policy_feedback_media_hint)
                },
            )
            // Blocks submitting while media is still uploading or a submit is already in flight.
            binding.btnSubmitFeedback.isEnabled = !state.uploading && !state.submitting
            binding.btnSubmitFeedback.setText(
                if (state.submitting) {
                    getString(R.string.policy_feedback_submitting)
                } else {
                    getString(R.string.policy_feedback_submit)
                },
            )
        }
        viewModel.actionError.observe(this) { message ->
            toast(message.ifBlank { getString(R.string.policy_feedback_upload_failed) })
        }
        viewModel.submitSuccess.observe(this) {
            toast(getString(R.string.policy_feedback_submit_success))
            finish()
        }
    }

    override fun enableImmersionKeyboard(): Boolean = true

    private fun submitFeedback() {
        val content = binding.etFeedbackContent.text.toString().trim()
        val linkman = binding.etFeedbackName.text.toString().trim()
        val linktel = binding.etFeedbackPhone.text.toString().trim()
        // Checks run in order and only the first failure shows a toast. For example, if both
        // content and phone are empty, only the content-required message appears.
        when {
            content.isBlank() -> {
                toast(getString(R.string.policy_feedback_content_required))
            }

            linkman.isBlank() -> {
                toast(getString(R.string.policy_feedback_name_required))
            }

            linktel.isBlank() -> {
                toast(getString(R.string.policy_feedback_phone_required))
            }

            !binding.cbFeedbackPrivacy.isChecked -> {
                toast(getString(R.string.policy_feedback_privacy_required))
            }

            else -> viewModel.submit(
                linkman = linkman,
                linktel = linktel,
                taskInfo = content,
            )
        }
    }

    private fun showSelectedMedia(uri: Uri, file: File, mediaType: Int) {
        binding.llFeedbackMediaPlaceholder.visibility = View.GONE
        binding.ivFeedbackMedia.visibility = View.VISIBLE
        binding.btnRemoveFeedbackMedia.visibility = View.VISIBLE
        // Both branches recycle the old thumbnail first, so switching from a video to an image
        // frees the earlier bitmap.
        if (mediaType == MEDIA_TYPE_IMAGE) {
            recycleVideoThumbnail()
            binding.ivFeedbackMedia.setImageURI(uri)
        } else {
            recycleVideoThumbnail()
            // If the retriever throws, the thumbnail becomes null and the preview shows nothing
            // instead of crashing.
            videoThumbnail = runCatching {
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(file.absolutePath)
                    retriever.frameAtTime
                }
            }.getOrNull()
            binding.ivFeedbackMedia.setImageBitmap(videoThumbnail)
        }
    }

    private fun clearSelectedMedia() {
        selectedMediaFile?.delete()
        selectedMediaFile = null
        recycleVideoThumbnail()
        binding.ivFeedbackMedia.setImageDrawable(null)
        binding.ivFeedbackMedia.visibility = View.GONE
        binding.btnRemoveFeedbackMedia.visibility = View.GONE
        binding.llFeedbackMediaPlaceholder.visibility = View.VISIBLE
        // Tells the view model to drop the media it uploaded, so the submit does not include it.
        viewModel.removeMedia()
    }

    // Returns null when the content can't be read or the copy ends up empty.
    private fun copyMediaToCache(uri: Uri, mimeType: String): File? {
        return runCatching {
            val extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(mimeType)
                ?.takeIf { it.isNotBlank() }
                ?: if (mimeType.startsWith("video/")) "mp4" else "jpg"
            // The millisecond timestamp in the name keeps successive picks from writing to the
            // same file.
            val target = File(cacheDir, "feedback_${System.currentTimeMillis()}.$extension")
            // This return exits copyMediaToCache itself, because runCatching is inline. An
            // unopenable uri therefore yields null.
            val input = contentResolver.openInputStream(uri) ?: return null
            input.use { stream ->
                FileOutputStream(target).use { output ->
                    stream.copyTo(output)
                }
            }
            // A zero-byte copy is reported as null, which the caller treats as an upload failure.
            target.takeIf { it.exists() && it.length() > 0L }
        }.getOrNull()
    }

    private fun recycleVideoThumbnail() {
        // Skips bitmaps that are already recycled, so calling this twice is harmless.
        videoThumbnail?.takeIf { !it.isRecycled }?.recycle()
        videoThumbnail = null
    }

    override fun onDestroy() {
        // Removes the cached copy and the bitmap before the base class finishes tearing down.
        selectedMediaFile?.delete()
        recycleVideoThumbnail()
        super.onDestroy()
    }

    private companion object {
        /**
         * Media type codes passed to the view model's uploadMedia.
         */
        const val MEDIA_TYPE_IMAGE = 1
        const val MEDIA_TYPE_VIDEO = 2
    }
}
