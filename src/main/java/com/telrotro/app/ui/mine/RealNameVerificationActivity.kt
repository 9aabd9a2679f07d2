/*
 * Runs the real-name verification screen: the user enters a name and ID number and, when a
 * resource flag requires it, adds front and back ID card images. Each image comes from the camera
 * or an album dialog, is shown locally, then uploaded, and the server's object name replaces the
 * local preview. The submit call uses those object names. Per-side state lives in paired fields:
 * upload flags, object names and local paths. pickingUploadSide must be set before a picker opens,
 * because the camera and album callbacks read and clear it. refreshSubmitEnabled is re-run after
 * every edit, loading change or upload change, so the submit button follows canSubmitVerification.
 */
package com.telrotro.app.ui.mine

import android.Manifest
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityRealNameVerificationBinding
import com.telrotro.app.utils.LockedProfileName
import com.telrotro.app.vm.VerificationViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.UpLoadImage
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ServiceException
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.utils.IdCardNumberRules
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.loadImg
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.visibleOrGone
import io.openim.android.ouiconversation.ui.PreviewMediaActivity
import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.ouicore.utils.CameraCaptureHelper
import io.openim.android.ouicore.utils.HasPermissions
import io.openim.android.ouicore.utils.XLog
import io.openim.android.ouicore.vm.PreviewMediaVM
import io.openim.android.ouicore.widget.PhotographAlbumDialog
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class RealNameVerificationActivity : ShyBaseActivity<VerificationViewModel, ActivityRealNameVerificationBinding>() {

    /**
     * Picks which of the paired front/back fields every helper reads or writes; each helper
     * branches on it with an exhaustive when.
     */
    private enum class IdCardSide {
        FRONT,
        BACK,
    }

    /**
     * When false, the image section is hidden, clState is shown and canSubmitVerification skips
     * every image check, so empty object names are submitted.
     */
    private val needIdCardImages by lazy { resources.getBoolean(R.bool.feature_real_name_id_card_images) }
    /**
     * When true, openIdCardSource shows the album dialog instead of going straight to the camera.
     */
    private val allowIdCardAlbum by lazy { resources.getBoolean(R.bool.feature_real_name_id_card_album) }
    private val hasCamera by lazy { HasPermissions(this, Manifest.permission.CAMERA) }
    /**
     * Holds the output file only between launchIdCardCamera and the launcher callback, which takes
     * it and sets this back to null.
     */
    private var pendingCameraFile: File? = null
    /**
     * Remembers which side a camera or album pick is for across the round trip. Each result
     * callback clears it on consumption, so a late or repeated result finds null and is dropped.
     */
    private var pickingUploadSide: IdCardSide? = null
    private var idCardAlbumDialog: PhotographAlbumDialog? = null
    /**
     * Per-side guards that stop a second concurrent upload of the same side and keep submit
     * disabled while either upload runs.
     */
    private var uploadingFront = false
    private var uploadingBack = false
    /**
     * Server object names; a non-blank value means that side is uploaded. They are blanked
     * whenever a new local image replaces the side.
     */
    private var frontImageObjectName: String = ""
    private var backImageObjectName: String = ""
    /**
     * Local file paths, kept so a failed upload can be retried without picking again. They are
     * cleared only by clearIdCardImage.
     */
    private var frontImagePath: String = ""
    private var backImagePath: String = ""
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private val takePhotoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val file = pendingCameraFile
        // Both pending values are cleared before validation, so a cancelled or failed capture does
        // not leak into the next pick.
        pendingCameraFile = null
        val side = pickingUploadSide
        pickingUploadSide = null
        // Drops cancelled captures, missing or zero-length files, and results with no pending
        // side.
        if (result.resultCode != Activity.RESULT_OK || file == null || !file.exists() || file.length() <= 0L || side == null) {
            return@registerForActivityResult
        }
        // The preview is set first; it stores the local path and blanks the object name, so a
        // failed upload leaves the side in the retry state.
        lifecycleScope.launch {
            updateIdCardPreview(side, file.absolutePath)
            uploadIdCardImage(side, file)
        }
    }

    override fun initView(binding: ActivityRealNameVerificationBinding) {
        binding.immersiveTitle.tvTitleBarTitle.setText(R.string.real_name_verification_title)

        binding.clState.visibleOrGone(!needIdCardImages)
        binding.llIdCardImages.visibleOrGone(needIdCardImages)
        binding.flIdCardFrontImage.click { onIdCardImageClick(IdCardSide.FRONT) }
        binding.tvIdCardFront.click { onIdCardReplaceClick(IdCardSide.FRONT) }
        binding.flIdCardBackImage.click { onIdCardImageClick(IdCardSide.BACK) }
        binding.tvIdCardBack.click { onIdCardReplaceClick(IdCardSide.BACK) }
        binding.ivIdCardFrontDelete.click { clearIdCardImage(IdCardSide.FRONT) }
        binding.ivIdCardBackDelete.click { clearIdCardImage(IdCardSide.BACK) }
        binding.tvIdCardFrontRetry.click { retryIdCardUpload(IdCardSide.FRONT) }
        binding.flIdCardFrontRetry.click { retryIdCardUpload(IdCardSide.FRONT) }
        binding.tvIdCardBackRetry.click { retryIdCardUpload(IdCardSide.BACK) }
        binding.flIdCardBackRetry.click { retryIdCardUpload(IdCardSide.BACK) }
        // The dialog is only built when images are required and the album is allowed; otherwise
        // idCardAlbumDialog stays null.
        if (needIdCardImages && allowIdCardAlbum) {
            idCardAlbumDialog = PhotographAlbumDialog(this).apply {
                setToCrop(false)
                setOnSelectResultListener { paths ->
                    val path = paths.firstOrNull().orEmpty()
                    // A selection with no pending side is ignored; the side is cleared before the
                    // path check, so an empty selection also ends the pick.
                    val side = pickingUploadSide ?: return@setOnSelectResultListener
                    pickingUploadSide = null
                    val file = File(path)
                    if (path.isBlank() || !file.exists() || file.length() <= 0L) {
                        return@setOnSelectResultListener
                    }
                    lifecycleScope.launch {
                        updateIdCardPreview(side, file.absolutePath)
                        uploadIdCardImage(side, file)
                    }
                }
            }
        }

        // Only afterTextChanged matters: each edit in either field re-evaluates whether submit is
        // allowed.
        val inputWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = refreshSubmitEnabled()
        }
        binding.etName.addTextChangedListener(inputWatcher)
        binding.etNum.addTextChangedListener(inputWatcher)
        // With a locked name, the current user is refreshed first, then the name field is made
        // read-only. Submit is then recomputed, because canonicalName may only become non-blank
        // after the refresh.
        if (LockedProfileName.isEnabled(this)) {
            lifecycleScope.launch {
                UserCurrentFetcher.refreshSync()
                LockedProfileName.applyReadonly(binding.etName, this@RealNameVerificationActivity)
                refreshSubmitEnabled()
            }
        }

        binding.tvBind.click {
            if (!canSubmitVerification()) {
                // Only a missing locked name or an invalid ID number produces a toast. Other
                // failures, such as loading or missing images, return silently.
                when {
                    LockedProfileName.isEnabled(this) && LockedProfileName.canonicalName().isBlank() ->
                        getString(R.string.profile_name_locked_missing).showToast()
                    !isValidIdCard(idCardNumber()) ->
                        getString(R.string.id_card_number_invalid_18).showToast()
                }
                return@click
            }
            // The name sent may differ from what was typed when the profile name is locked; a null
            // or blank result blocks submission.
            val submitName = LockedProfileName.submitName(this, binding.etName.text.toString())
            if (submitName.isNullOrBlank()) {
                getString(R.string.profile_name_locked_missing).showToast()
                return@click
            }
            // Object names are the empty strings when images are not required.
            viewModel.submit(submitName, idCardNumber(), frontImageObjectName, backImageObjectName)
        }
        refreshSubmitEnabled()
    }

    override fun initObserve() {
        viewModel.isLoading().observe(this) { refreshSubmitEnabled() }
        viewModel.submitSuccess.observe(this) {
            getString(R.string.toast_submit_real_name_pending).showToast()
            // Success shows a pending toast and finishes the activity 500 ms later through a
            // callback posted on the submit button.
            binding.tvBind.postDelayed({ finish() }, 500L)
        }
    }

    /**
     * Tap priority: an upload in progress only toasts; a failed side with its local file still
     * present retries; an uploaded side opens the remote preview; anything else opens a picker.
     */
    private fun onIdCardImageClick(side: IdCardSide) {
        if (isSideUploading(side)) {
            getString(R.string.real_name_id_card_uploading).showToast()
            return
        }
        if (needsIdCardRetry(side)) {
            retryIdCardUpload(side)
            return
        }
        val uploadedObjectName = when (side) {
            IdCardSide.FRONT -> frontImageObjectName
            IdCardSide.BACK -> backImageObjectName
        }
        if (uploadedObjectName.isNotBlank()) {
            previewUploadedIdCardImage(uploadedObjectName)
            return
        }
        openIdCardSource(side)
    }

    /**
     * Unlike a tap on the image, this skips retry and preview and always opens a picker unless
     * that side is uploading.
     */
    private fun onIdCardReplaceClick(side: IdCardSide) {
        if (isSideUploading(side)) {
            getString(R.string.real_name_id_card_uploading).showToast()
            return
        }
        openIdCardSource(side)
    }

    /**
     * The pending side is set before the dialog is shown, because the dialog's listener reads it.
     * If the dialog was never built, the safe call makes this a no-op.
     */
    private fun openIdCardSource(side: IdCardSide) {
        if (allowIdCardAlbum) {
            pickingUploadSide = side
            idCardAlbumDialog?.show()
            return
        }
        openIdCardCamera(side)
    }

    /**
     * The side is recorded before the permission request; the camera opens only from onGranted.
     */
    private fun openIdCardCamera(side: IdCardSide) {
        pickingUploadSide = side
        hasCamera.safeGo(object : HasPermissions.OnGrantedListener {
            override fun onGranted() {
                launchIdCardCamera()
            }
        })
    }

    /**
     * Any failure while creating the file or launching the intent clears both pending fields, so
     * no stale side remains.
     */
    private fun launchIdCardCamera() {
        try {
            val file = CameraCaptureHelper.newCameraOutputFile().also { pendingCameraFile = it }
            takePhotoLauncher.launch(CameraCaptureHelper.buildTakePhotoIntent(this, file))
        } catch (e: Exception) {
            pendingCameraFile = null
            pickingUploadSide = null
            XLog.e("RealNameVerification", "open camera failed", e)
            getString(io.openim.android.ouicore.R.string.camera_punch_failed).showToast()
        }
    }

    /**
     * Runs on the main dispatcher and moves only the network call to IO. The network check comes
     * before the uploading flag is set, so an offline attempt never marks the side busy and leaves
     * it retryable.
     */
    private suspend fun uploadIdCardImage(side: IdCardSide, file: File) {
        if (!isNetworkAvailable()) {
            getString(io.openim.android.ouicore.R.string.network_unavailable_tips).showToast()
            refreshIdCardSideUi(side)
            return
        }
        // A second call for a side already uploading returns without touching state.
        if (isSideUploading(side)) {
            return
        }
        setIdCardUploading(side, true)
        try {
            val domainName = when (side) {
                IdCardSide.FRONT -> "real_name_id_card_front"
                IdCardSide.BACK -> "real_name_id_card_back"
            }
            val imageData = withContext(Dispatchers.IO) {
                uploadIdCardData(file, domainName)
            }
            // The object name is stored only after a successful, non-blank upload; on any failure
            // it stays blank from updateIdCardPreview.
            when (side) {
                IdCardSide.FRONT -> frontImageObjectName = imageData.object_name
                IdCardSide.BACK -> backImageObjectName = imageData.object_name
            }
            updateUploadedIdCardPreview(side, imageData.object_name)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            XLog.e("RealNameVerification", "upload id card failed", e)
            resolveUploadErrorMessage(e).showToast()
        } finally {
            setIdCardUploading(side, false)
            refreshIdCardSideUi(side)
        }
    }

    /**
     * Re-uploads the kept local file if it is still on disk; otherwise falls back to a fresh pick.
     */
    private fun retryIdCardUpload(side: IdCardSide) {
        if (isSideUploading(side)) {
            getString(R.string.real_name_id_card_uploading).showToast()
            return
        }
        val localPath = when (side) {
            IdCardSide.FRONT -> frontImagePath
            IdCardSide.BACK -> backImagePath
        }
        if (localPath.isNotBlank() && File(localPath).exists()) {
            lifecycleScope.launch {
                uploadIdCardImage(side, File(localPath))
            }
            return
        }
        openIdCardSource(side)
    }

    private fun isNetworkAvailable(): Boolean = ImHttp.isNetworking()

    /** Uploads one ID card image under [domainName]; gives up after ID_CARD_UPLOAD_TIMEOUT_MS. */
    private suspend fun uploadIdCardData(file: File, domainName: String): UpLoadImage =
        withTimeoutOrNull(ID_CARD_UPLOAD_TIMEOUT_MS) { MineRepository.uploadImage(file, domainName) }
            ?.takeIf { it.object_name.isNotBlank() }
            ?: throw IOException("id card upload failed: $domainName")

    /**
     * Connectivity is checked again at failure time, so an offline failure shows the network
     * message. Otherwise a non-blank ServiceException message wins, and every other case gets the
     * generic upload-failed text.
     */
    private fun resolveUploadErrorMessage(e: Exception): String {
        if (!isNetworkAvailable()) {
            return getString(io.openim.android.ouicore.R.string.network_unavailable_tips)
        }
        return when (e) {
            is ServiceException -> e.message?.takeIf { it.isNotBlank() }
            else -> null
        } ?: getString(R.string.real_name_id_card_upload_failed)
    }

    /**
     * Either side uploading is enough to block submit.
     */
    private fun isIdCardUploading(): Boolean = uploadingFront || uploadingBack

    private fun isSideUploading(side: IdCardSide): Boolean = when (side) {
        IdCardSide.FRONT -> uploadingFront
        IdCardSide.BACK -> uploadingBack
    }

    /**
     * Every flag change refreshes that side's overlays and the submit button, so callers need no
     * separate refresh.
     */
    private fun setIdCardUploading(side: IdCardSide, value: Boolean) {
        when (side) {
            IdCardSide.FRONT -> uploadingFront = value
            IdCardSide.BACK -> uploadingBack = value
        }
        refreshIdCardSideUi(side)
        refreshSubmitEnabled()
    }

    /**
     * True only for an idle side with no object name whose local file still exists. Example: front
     * picked at a path that exists, upload timed out, object name "", not uploading → true.
     */
    private fun needsIdCardRetry(side: IdCardSide): Boolean {
        if (isSideUploading(side)) {
            return false
        }
        val uploadedObjectName = when (side) {
            IdCardSide.FRONT -> frontImageObjectName
            IdCardSide.BACK -> backImageObjectName
        }
        val localPath = when (side) {
            IdCardSide.FRONT -> frontImagePath
            IdCardSide.BACK -> backImagePath
        }
        return uploadedObjectName.isBlank() && localPath.isNotBlank() && File(localPath).exists()
    }

    /**
     * Rebuilds one side's overlays, action label and delete icon from the flags, object name and
     * path. The delete icon is hidden while uploading.
     */
    private fun refreshIdCardSideUi(side: IdCardSide) {
        val uploading = isSideUploading(side)
        val needRetry = needsIdCardRetry(side)
        when (side) {
            IdCardSide.FRONT -> {
                binding.flIdCardFrontUploading.visibleOrGone(uploading)
                binding.flIdCardFrontRetry.visibleOrGone(needRetry)
                binding.tvIdCardFront.setText(idCardActionLabelRes(side, uploading))
                binding.ivIdCardFrontDelete.visibleOrGone(!uploading && hasIdCardImage(IdCardSide.FRONT))
                refreshSubmitEnabled()
            }
            IdCardSide.BACK -> {
                binding.flIdCardBackUploading.visibleOrGone(uploading)
                binding.flIdCardBackRetry.visibleOrGone(needRetry)
                binding.tvIdCardBack.setText(idCardActionLabelRes(side, uploading))
                binding.ivIdCardBackDelete.visibleOrGone(!uploading && hasIdCardImage(IdCardSide.BACK))
                refreshSubmitEnabled()
            }
        }
    }

    /**
     * Either a local path or an object name counts, so a side whose upload failed still shows the
     * delete icon.
     */
    private fun hasIdCardImage(side: IdCardSide): Boolean = when (side) {
        IdCardSide.FRONT -> frontImageObjectName.isNotBlank() || frontImagePath.isNotBlank()
        IdCardSide.BACK -> backImageObjectName.isNotBlank() || backImagePath.isNotBlank()
    }

    private fun refreshIdCardDeleteVisibility(side: IdCardSide) {
        refreshIdCardSideUi(side)
    }

    /**
     * Spaces are stripped first; a field of only spaces counts as empty.
     */
    private fun isFieldFilled(editText: EditText): Boolean {
        return editText.text.toString().replace(" ", "").isNotBlank()
    }

    /**
     * The same normalized value is validated and submitted, so formatting the user types does not
     * affect either.
     */
    private fun idCardNumber(): String = IdCardNumberRules.normalize(binding.etNum.text.toString())

    private fun isValidIdCard(value: String): Boolean = IdCardNumberRules.isNormalizedValid(value)

    /**
     * Checks run in order: loading, name, ID number, then (only if images are required) no upload
     * running and both object names present.
     */
    private fun canSubmitVerification(): Boolean {
        if (viewModel.isLoading().value == true) {
            return false
        }
        val nameOk = if (LockedProfileName.isEnabled(this)) {
            LockedProfileName.canonicalName().isNotBlank()
        } else {
            isFieldFilled(binding.etName)
        }
        if (!nameOk || !isValidIdCard(idCardNumber())) {
            return false
        }
        if (!needIdCardImages) {
            return true
        }
        if (isIdCardUploading()) {
            return false
        }
        return !frontImageObjectName.isNullOrBlank() && !backImageObjectName.isNullOrBlank()
    }

    private fun refreshSubmitEnabled() {
        val enabled = canSubmitVerification()
        binding.tvBind.isEnabled = enabled
        // A disabled button is drawn at half opacity.
        binding.tvBind.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Previews the server copy through the URL resolved from the object name, not the local file.
     */
    private fun previewUploadedIdCardImage(objectName: String) {
        PreviewMediaActivity.navigate(
            PreviewMediaVM.MediaData(objectName).apply {
                mediaUrl = AppEndpoints.resolveObjectUrl(objectName)
            }
        )
    }

    /**
     * Records the local path and blanks the side's object name, so replacing an uploaded image
     * invalidates it until the new upload finishes. Submit stays disabled in between.
     */
    private fun updateIdCardPreview(side: IdCardSide, localPath: String) {
        val localFile = File(localPath)
        when (side) {
            IdCardSide.FRONT -> {
                frontImagePath = localPath
                frontImageObjectName = ""
                binding.ivIdCardFront.setPadding(0, 0, 0, 0)
                binding.ivIdCardFront.loadImg(
                    localFile,
                    phResId = R.drawable.ic_real_name_id_card_front,
                    imageLoadScene = "business_image",
                    imageLoadExtra = mapOf(
                        "businessImageType" to "real_name_id_card_front_preview",
                    ),
                )
                refreshIdCardDeleteVisibility(IdCardSide.FRONT)
            }
            IdCardSide.BACK -> {
                backImagePath = localPath
                backImageObjectName = ""
                binding.ivIdCardBack.setPadding(0, 0, 0, 0)
                binding.ivIdCardBack.loadImg(
                    localFile,
                    phResId = R.drawable.ic_real_name_id_card_back,
                    imageLoadScene = "business_image",
                    imageLoadExtra = mapOf(
                        "businessImageType" to "real_name_id_card_back_preview",
                    ),
                )
                refreshIdCardDeleteVisibility(IdCardSide.BACK)
            }
        }
    }

    /**
     * Switches the preview to the server URL; the local path is kept so hasIdCardImage and retry
     * logic still see it.
     */
    private fun updateUploadedIdCardPreview(side: IdCardSide, objectName: String) {
        val url = AppEndpoints.resolveObjectUrl(objectName)
        when (side) {
            IdCardSide.FRONT -> {
                binding.ivIdCardFront.setPadding(0, 0, 0, 0)
                binding.ivIdCardFront.loadImg(
                    url,
                    phResId = R.drawable.ic_real_name_id_card_front,
                    imageLoadScene = "business_image",
                    imageLoadExtra = mapOf(
                        "businessImageType" to "real_name_id_card_front",
                    ),
                )
                refreshIdCardDeleteVisibility(IdCardSide.FRONT)
            }
            IdCardSide.BACK -> {
                binding.ivIdCardBack.setPadding(0, 0, 0, 0)
                binding.ivIdCardBack.loadImg(
                    url,
                    phResId = R.drawable.ic_real_name_id_card_back,
                    imageLoadScene = "business_image",
                    imageLoadExtra = mapOf(
                        "businessImageType" to "real_name_id_card_back",
                    ),
                )
                refreshIdCardDeleteVisibility(IdCardSide.BACK)
            }
        }
    }

    /**
     * Label priority: uploading label, then "replace" once uploaded, then the side-specific upload
     * prompt.
     */
    private fun idCardActionLabelRes(side: IdCardSide, uploading: Boolean): Int {
        if (uploading) {
            return R.string.real_name_id_card_uploading_label
        }
        val uploadedObjectName = when (side) {
            IdCardSide.FRONT -> frontImageObjectName
            IdCardSide.BACK -> backImageObjectName
        }
        if (uploadedObjectName.isNotBlank()) {
            return R.string.real_name_id_card_replace
        }
        return when (side) {
            IdCardSide.FRONT -> R.string.real_name_upload_id_card_front
            IdCardSide.BACK -> R.string.real_name_upload_id_card_back
        }
    }

    /**
     * Resets both the object name and the local path and restores the placeholder, so the side
     * returns to its empty state and submit is disabled again when images are required.
     */
    private fun clearIdCardImage(side: IdCardSide) {
        when (side) {
            IdCardSide.FRONT -> {
                frontImageObjectName = ""
                frontImagePath = ""
                binding.ivIdCardFront.setImageResource(R.drawable.ic_real_name_id_card_front)
                refreshIdCardSideUi(IdCardSide.FRONT)
                refreshSubmitEnabled()
            }
            IdCardSide.BACK -> {
                backImageObjectName = ""
                backImagePath = ""
                binding.ivIdCardBack.setImageResource(R.drawable.ic_real_name_id_card_back)
                refreshIdCardSideUi(IdCardSide.BACK)
                refreshSubmitEnabled()
            }
        }
    }

    companion object {
        /**
         * Upload limit of 15 000 ms; a timeout gives null, which uploadIdCardData turns into an
         * IOException.
         */
        private const val ID_CARD_UPLOAD_TIMEOUT_MS = 15_000L
    }
}
