/*
 * Shows a grid of extra chat-input actions (album, camera, voice and video call, file, red packet)
 * and turns each pick into an outgoing chat message. Activity-result launchers are registered as
 * fields, and their callbacks route each result by media type to an image, video, audio or
 * generic-file sender. The image, video and file senders put a placeholder message on screen and
 * upload over HTTP with a cancel hook registered on ChatVM. They feed upload progress into that
 * placeholder, then send either the placeholder itself or an SDK message built by URL with the
 * placeholder's clientMsgID. Videos first need a snapshot frame, which is resolved on the IO
 * dispatcher inside lifecycleScope. Shared state is the camera output file handed from
 * launchTakePhoto to its result callback, cached permission helpers, and the ChatVM injected
 * through setChatVM or taken from the host activity.
 */
package io.openim.android.ouiconversation.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.MediaExtraInfo
import com.luck.picture.lib.interfaces.OnCallbackListener
import com.luck.picture.lib.utils.MediaUtils
import com.telrotro.shybase.base.ShyBaseFragment
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.config.AppConfigManager
import com.telrotro.shybase.model.UpLoadImage
import com.telrotro.shybase.net.UploadProgressListener
import io.openim.android.ouiconversation.databinding.FragmentInputExpandBinding
import io.openim.android.ouiconversation.databinding.ItemExpandMenuBinding
import io.openim.android.ouiconversation.ui.ChatActivity
import io.openim.android.ouiconversation.ui.red.SendRedPacketActivity
import io.openim.android.ouiconversation.upload.ChatAttachmentChannel
import io.openim.android.ouiconversation.upload.ChatAttachmentMimeRouter
import io.openim.android.ouiconversation.vm.ChatVM
import io.openim.android.ouiconversation.vm.SendMsgViewModel
import io.openim.android.ouicore.adapter.RecyclerViewAdapter
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.ex.toast
import io.openim.android.ouicore.im.FriendBroadcastHelper
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.logs.FileMsgLog
import io.openim.android.ouicore.logs.PictureMsgLog
import io.openim.android.ouicore.services.CallingService
import io.openim.android.ouicore.utils.CameraCaptureHelper
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.utils.GetFilePathFromUri
import io.openim.android.ouicore.utils.GlideEngine
import io.openim.android.ouicore.utils.HasPermissions
import io.openim.android.ouicore.utils.HasPermissions.OnGrantedListener
import io.openim.android.ouicore.utils.ImageUploadCompressor
import io.openim.android.ouicore.utils.MediaFileUtil
import io.openim.android.ouicore.utils.PictureSelectorHelper
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.FileElem
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.PictureInfo
import io.openim.android.sdk.models.SoundElem
import io.openim.android.sdk.models.VideoElem
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InputExpandFragment : ShyBaseFragment<ChatVM, FragmentInputExpandBinding>() {

    companion object {
        /**
         * Builds a single-select, any-type, openable-content intent. On API 29 and above the first
         * intent is replaced by an ACTION_OPEN_DOCUMENT intent that also carries read and
         * persistable URI grant flags, so only one of the two intents is ever returned.
         */
        private fun filePickerIntent(): Intent {
            var intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("*/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            if (Build.VERSION.SDK_INT >= 29) {
                intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.setType("*/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            }
            return intent
        }


        /**
         * Parallel to menuTitles by index: entry i of each list describes the same menu cell.
         * onInitView removes from both lists at the same index, so any edit here must keep the two
         * lists aligned.
         */
        var menuIcons: List<Int> = listOf(
            io.openim.android.ouicore.R.drawable.im_b_img,
            io.openim.android.ouicore.R.drawable.im_b_pazhao,
            io.openim.android.ouicore.R.drawable.im_b_yuyin,
            io.openim.android.ouicore.R.drawable.im_b_ship,
            io.openim.android.ouicore.R.drawable.im_b_wenj,
            io.openim.android.ouicore.R.drawable.im_b_hb,
        )
        /**
         * Companion initializers run once per class load, so these strings are resolved from the
         * application context at that moment. They also act as action keys, because the click
         * handler compares the tapped cell's title against freshly resolved strings to choose what
         * to do.
         */
        var menuTitles: List<String> = listOf(
            BaseApp.inst()
                .getString(io.openim.android.ouicore.R.string.album),
            BaseApp.inst()
                .getString(io.openim.android.ouicore.R.string.shoot),
            BaseApp.inst().getString(io.openim.android.ouicore.R.string.voice_calls),
            BaseApp.inst().getString(io.openim.android.ouicore.R.string.video_calls),
            BaseApp.inst().getString(io.openim.android.ouicore.R.string.file),
            BaseApp.inst()
                .getString(io.openim.android.ouicore.R.string.red_packet),
        )

    }

    /**
     * The itemView argument only supplies a context. The holder's real view is a freshly inflated
     * ItemExpandMenuBinding root, and the binding field below re-binds to that same root.
     */
    class ExpandHolder(itemView: View) : RecyclerView.ViewHolder(
        ItemExpandMenuBinding.inflate(
            LayoutInflater.from(itemView.context)
        ).getRoot()
    ) {
        var binding: ItemExpandMenuBinding = ItemExpandMenuBinding.bind(
            this.itemView
        )
    }

    /**
     * Set only through setChatVM, so it stays null until the host injects a view model.
     */
    private var chatVM: ChatVM? = null

    /**
     * Uses the injected view model if one was set, otherwise the activity-scoped ChatVM, so the
     * fragment and its host activity share one instance. requireActivity throws if the fragment is
     * not attached.
     */
    private val chatVm: ChatVM
        get() = chatVM ?: ViewModelProvider(requireActivity()).get(ChatVM::class.java)

    /**
     * Created in onInitView with this fragment as owner. Before that it is null, so the ?. upload
     * calls below would yield null tasks.
     */
    private var sendMsgVM: SendMsgViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Written by launchTakePhoto just before the camera opens, and read then cleared by the
     * takePhotoLauncher callback. That pairing is how the callback learns where the photo was
     * written.
     */
    private var pendingCameraFile: File? = null
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment reaches the created state.
     */
    private val takePhotoLauncher =
        this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
            val cameraFile = pendingCameraFile
            // Cleared before any check, so a stale path can never be reused by a later capture
            // result.
            pendingCameraFile = null
            if (result == null || result.resultCode != Activity.RESULT_OK || cameraFile == null) {
                // 用户取消拍照，不通知（与相册取消一致）
                return@registerForActivityResult
            }
            // A camera app can report RESULT_OK without writing anything, so a missing or
            // zero-length file is treated as a failed capture and a toast is shown.
            if (!cameraFile.exists() || cameraFile.length() <= 0L) {
                toast(
                    context ?: BaseApp.inst(),
                    getString(io.openim.android.ouicore.R.string.camera_punch_failed)
                )
                return@registerForActivityResult
            }
            // Uses the default checkSendRate=true, so the send-rate gate is applied to this single
            // photo.
            sendCapturedImage(cameraFile.absolutePath)
        }

    /**
     * Receives PictureSelector album results. A single pick is gated inside each sender, while a
     * multi-pick is gated once up front.
     */
    private val captureLauncher =
        this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
            try {
                if (result == null || result.resultCode != Activity.RESULT_OK) {
                    // 用户取消相册/拍照选择，不通知
                    return@registerForActivityResult
                }
                // Null or empty selections are logged and dropped without a toast.
                val selectList =
                    PictureSelector.obtainSelectorList(result.data)
                if (selectList.isNullOrEmpty()) {
                    PictureMsgLog.e("PictureSelector 返回结果为空", null)
                    return@registerForActivityResult
                }
                // 多选时先统一校验 canSendMsg，单选在逐条发送时校验
                val isMultiSelect = selectList.size > 1
                if (isMultiSelect && !UserCache.canSendMsg()) {
                    return@registerForActivityResult
                }
                // For example, with 3 items picked, canSendMsg() runs once above and each item is
                // then sent with checkSendRate=false. With 1 item, the check happens inside
                // sendCapturedImage or startVideoBusinessUpload.
                val checkSendRate = !isMultiSelect
                for (file in selectList) {
                    // Items whose path cannot be resolved are logged and skipped, and the loop
                    // continues with the rest.
                    val path = PictureSelectorHelper.resolveAbsolutePath(activity, file)
                    if (TextUtils.isEmpty(path)) {
                        PictureMsgLog.e(
                            "PictureSelector 媒体路径解析失败 isCameraSource="
                                    + file.isCameraSource,
                            null
                        )
                        continue
                    }
                    when {
                        // The image test comes first, so media that matches both tests goes out as
                        // an image. path is non-empty here because empty paths hit the continue
                        // above.
                        isImageMedia(file, path!!) ->
                            sendCapturedImage(path, checkSendRate)
                        isVideoMedia(file, path) -> {
                            // Duration is checked before snapshot work, so an over-limit video
                            // costs no frame extraction; the limit toast is shown and the item is
                            // skipped.
                            val durationSeconds = resolveVideoDurationSeconds(file, path)
                            if (!isVideoDurationAllowed(durationSeconds)) {
                                continue
                            }
                            // Each video gets its own coroutine, so uploads may start in a
                            // different order than the items were selected. A null snapshot ends
                            // that coroutine silently. The copy adds the duration because
                            // resolveVideoSnapshotOnIo always returns 0 for it.
                            lifecycleScope.launch {
                                val snapshot = withContext(Dispatchers.IO) {
                                    resolveVideoSnapshotOnIo(file, path)?.copy(durationSeconds = durationSeconds)
                                } ?: return@launch
                                startVideoBusinessUpload(
                                    path, snapshot.snapshotPath, snapshot.durationSeconds,
                                    snapshot.width, snapshot.height, checkSendRate
                                )
                            }
                        }
                        else -> {
                            // Media that is neither image nor video is logged and toasted, and the
                            // loop goes on to the next item.
                            PictureMsgLog.e(
                                "相册媒体类型不支持 path=$path mime=${file.mimeType}",
                                null
                            )
                            toast(
                                context ?: BaseApp.inst(),
                                getString(
                                    io.openim.android.ouiconversation.R.string.expand_err_unsupported_media
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // The whole loop sits inside this try, so an exception on one item also stops
                // every item after it.
                PictureMsgLog.e(
                    "captureLauncher 处理相册/拍照结果异常: ${e.message}",
                    e
                )
            }
        }

    /**
     * Creates the album permission helper on first use and caches it in hasStorage for later
     * calls.
     */
    private fun storagePermissions(): HasPermissions {
        return hasStorage ?: HasPermissions.forMediaAlbum(requireActivity()).also {
            hasStorage = it
        }
    }

    /**
     * Cached permission helpers, created on first request with requireActivity().
     */
    private var hasCamera: HasPermissions? = null
    private var hasStorage: HasPermissions? = null

    /**
     * Same lazy cache as storagePermissions, but for the CAMERA permission only.
     */
    private fun cameraPermissions(): HasPermissions {
        return hasCamera
            ?: HasPermissions(requireActivity(), Manifest.permission.CAMERA).also {
                hasCamera = it
            }
    }


    override fun onInitView(binding: FragmentInputExpandBinding) {
        // Scoped to this fragment, so upload tasks and errorMsg belong to this fragment rather
        // than the chat. Non-blank error messages are shown as toasts for as long as the view
        // lives.
        sendMsgVM = ViewModelProvider(this)[SendMsgViewModel::class.java]
        sendMsgVM?.errorMsg?.observe(viewLifecycleOwner) { error ->
            if (!error.isNullOrBlank()) {
                toast(error)
            }
        }
        // Four cells per row.
        binding.root.setLayoutManager(GridLayoutManager(context, 4))
        // 控制单聊语音/视频入口是否展示
        var currentMenuIcons = ArrayList(menuIcons)
        var currentMenuTitles = ArrayList(menuTitles)
        
        // Voice is hidden in group chats or when voice_switch is not 1, and video works the same
        // way with video_switch. For example, a group chat drops both entries and leaves 4 cells.
        val hideVoice = (chatVm != null && (!chatVm.isSingleChat || Constants.voice_switch != 1))
        val hideVideo = (chatVm != null && (!chatVm.isSingleChat || Constants.video_switch != 1))
        if (hideVoice) {
            val voiceTitle = BaseApp.inst().getString(io.openim.android.ouicore.R.string.voice_calls)
            // Each index is looked up by title after any earlier removal, because removing voice
            // shifts video down by one position.
            val index = currentMenuTitles.indexOf(voiceTitle)
            if (index != -1) {
                currentMenuIcons.removeAt(index)
                currentMenuTitles.removeAt(index)
            }
        }
        if (hideVideo) {
            val videoTitle = BaseApp.inst().getString(io.openim.android.ouicore.R.string.video_calls)
            val index = currentMenuTitles.indexOf(videoTitle)
            if (index != -1) {
                currentMenuIcons.removeAt(index)
                currentMenuTitles.removeAt(index)
            }
        }
        // Items are drawable ids. The data argument is used only for the null check, and position
        // indexes the two current lists.
        val expandAdapter: RecyclerViewAdapter<Int, ExpandHolder> =
            object : RecyclerViewAdapter<Int, ExpandHolder>(
                ExpandHolder::class.java
            ) {
                override fun onBindView(
                    holder: ExpandHolder,
                    data: Int?,
                    position: Int
                ) {
                    if (data == null) {
                        return
                    }
                    // Uses the fragment's context when attached, otherwise the application
                    // context.
                    holder.binding.menu.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        if (context != null) context?.getDrawable(currentMenuIcons[position]) else BaseApp.inst().getDrawable(currentMenuIcons[position]), null, null
                    )
                    holder.binding.menu.setText(currentMenuTitles[position])

                    // The position captured at bind time selects the title, and the title string
                    // decides which action runs.
                    holder.binding.menu.setOnClickListener {
                        val title = currentMenuTitles[position]
                        if (BaseApp.inst()
                                .getString(io.openim.android.ouicore.R.string.album) == title
                        ) {
                            showMediaPicker()
                        } else if (BaseApp.inst()
                                .getString(io.openim.android.ouicore.R.string.shoot) == title
                        ) {
                            openTakePhoto()
                        } else if (BaseApp.inst()
                                .getString(io.openim.android.ouicore.R.string.voice_calls) == title
                        ) {
                            // A voice call needs only RECORD_AUDIO, while a video call also needs
                            // CAMERA. Both end in the same goToCall.
                            HasPermissions(
                                context ?: BaseApp.inst(),
                                Manifest.permission.RECORD_AUDIO
                            ).safeGo(object : OnGrantedListener {
                                override fun onGranted() {
                                    goToCall()
                                }
                            })
                        } else if (BaseApp.inst()
                                .getString(io.openim.android.ouicore.R.string.video_calls) == title
                        ) {
                            HasPermissions(
                                context ?: BaseApp.inst(),
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                            ).safeGo(object : OnGrantedListener {
                                override fun onGranted() {
                                    goToCall()
                                }
                            })
                        } else if (BaseApp.inst().getString(io.openim.android.ouicore.R.string.file) == title) {
                            showFilePicker()
                        } else if (BaseApp.inst()
                                .getString(io.openim.android.ouicore.R.string.red_packet) == title
                        ) {
                            val context = context ?: BaseApp.inst()
                            val intent = Intent(context, SendRedPacketActivity::class.java)
                            // The target is the peer userID in a single chat, otherwise the
                            // groupID. is_person is 1 for a single chat and 2 for a group.
                            val groupID = if (chatVm.isSingleChat) chatVm.userID else chatVm.groupID

                            val isPerson = if (chatVm.isSingleChat) 1 else 2
                            intent.putExtra("group_id", groupID)
                            intent.putExtra("is_person", isPerson)
                            startActivity(intent)
                        }
                    }
                }
            }
        binding.root.setAdapter(expandAdapter)
        // Setting the icon list drives the item count, which matches currentMenuTitles because
        // both lists had the same removals.
        expandAdapter.setItems(currentMenuIcons)
    }

    private fun openTakePhoto() {
        // The camera launches only once CAMERA is granted.
        cameraPermissions().safeGo(object : OnGrantedListener {
            override fun onGranted() {
                launchTakePhoto()
            }
        })
    }

    private fun launchTakePhoto() {
        val ctx = requireContext()
        try {
            // The output file must exist before the intent is built, because the intent is built
            // around it. Any exception while building or launching is logged and toasted.
            pendingCameraFile = CameraCaptureHelper.newCameraOutputFile()
            takePhotoLauncher.launch(CameraCaptureHelper.buildTakePhotoIntent(ctx, pendingCameraFile!!))
        } catch (e: Exception) {
            PictureMsgLog.e(
                "launchTakePhoto 异常: ${e.message}",
                e
            )
            toast(ctx, getString(io.openim.android.ouicore.R.string.camera_punch_failed))
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated. An undecodable
     * file leaves non-positive sizes, and the result falls back to 1 by 1 so the message never
     * carries a zero dimension.
     */
    private fun readImageSize(path: String): Pair<Int, Int> {
        val opts = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, opts)
        val width = opts.outWidth
        val height = opts.outHeight
        return if (width > 0 && height > 0) width to height else 1 to 1
    }

    /**
     * 图片经业务上传 HTTP 发送。
     * [checkSendRate]=false（相册多选）跳过 canSendMsg()。
     */
    private fun sendCapturedImage(path: String, checkSendRate: Boolean = true) {
        // Empty or non-image paths return silently, with no toast.
        if (path.isEmpty() || !MediaFileUtil.isImageType(path)) return
        if (checkSendRate && !UserCache.canSendMsg()) return
        val original = File(path)
        // 发送前压缩后再传
        val uploadFile = ImageUploadCompressor.prepareChatPreviewFile(original) ?: original
        val localPath = uploadFile.absolutePath
        // Dimensions come from the file that will actually be uploaded, not from the original.
        val (imgWidth, imgHeight) = readImageSize(localPath)
        PictureMsgLog.d(
            "① 拍照 localPath=$localPath origin=$path size=${imgWidth}x$imgHeight " +
                    "会话 isSingle=${chatVm.isSingleChat} " +
                    if (chatVm.isSingleChat) "userID=${chatVm.userID}" else "groupID=${chatVm.groupID}"
        )
        // Puts a placeholder on screen before the upload starts. A null result aborts with a toast
        // and nothing is uploaded.
        val imageMessage = chatVm.createPlaceholderImageMessage(localPath, imgWidth, imgHeight)
            ?: run {
                toast(
                    context ?: BaseApp.inst(),
                    getString(io.openim.android.ouiconversation.R.string.expand_err_send_image)
                )
                return
            }
        // The cancel action is registered before the task exists, so it reaches the task through
        // this one-element holder. The flag also makes the progress and result callbacks ignore
        // anything that arrives after a cancel.
        val uploadCancelled = AtomicBoolean(false)
        val imageUploadTask = arrayOfNulls<SendMsgViewModel.UploadTask>(1)
        chatVm.updateUploadProgress(imageMessage, 0)
        chatVm.registerUploadCancelAction(imageMessage) {
            uploadCancelled.set(true)
            imageUploadTask[0]?.cancel()
        }

        // Progress 0 is ignored and values are capped at 99, so the bar reaches 100 only after the
        // server returns an object name.
        val imageProgressListener = UploadProgressListener { progress ->
            if (uploadCancelled.get() || progress == 0) return@UploadProgressListener
            chatVm.updateUploadProgress(imageMessage, minOf(99, progress))
        }
        imageUploadTask[0] = sendMsgVM?.uploadImageTask(uploadFile, imageProgressListener, false)
        // The observer is tied to viewLifecycleOwner, so after the view is destroyed this observer
        // is removed and no send happens from it.
        imageUploadTask[0]!!.liveData.observe(viewLifecycleOwner) { data ->
                    if (uploadCancelled.get()) return@observe
                    if (data == null || TextUtils.isEmpty(data.object_name)) {
                        PictureMsgLog.e("② 业务上传失败或 object_name 空", null)
                        // Marks the placeholder with status 3, the value every failure path in
                        // this fragment uses, then drops the cancel hook and refreshes the list.
                        imageMessage.status = 3
                        chatVm.clearUploadCancelAction(imageMessage)
                        chatVm.messages.update()
                        return@observe
                    }
                    // Unlike the video, audio and file paths, the image path uses object_name
                    // directly as the URL without going through resolveUploadUrl.
                    val url = data.object_name
                    val pictureInfo = PictureInfo()
                    pictureInfo.url = url
                    pictureInfo.size = uploadFile.length()
                    pictureInfo.width = imgWidth
                    pictureInfo.height = imgHeight
                    // The same PictureInfo is used for source, big and snapshot, so all three
                    // point at the one uploaded file.
                    imageMessage.pictureElem?.sourcePicture = pictureInfo
                    imageMessage.pictureElem?.bigPicture = pictureInfo
                    imageMessage.pictureElem?.snapshotPicture = pictureInfo
                    chatVm.updateUploadProgress(imageMessage, 100)
                    chatVm.clearUploadCancelAction(imageMessage)
                    PictureMsgLog.w(
                        "③ createImageMessageByURL clientMsgID=${imageMessage.clientMsgID} " +
                                "size=${imgWidth}x$imgHeight → ChatVM.sendMsg(sendMessageNotOss)"
                    )
                    // Sends the placeholder message itself, now carrying the uploaded picture
                    // info.
                    chatVm.sendMsg(imageMessage, false, false)
        }
    }

    /** 视频首帧：优先系统缩略图，否则 [extractVideoFirstFrame] 提取第一帧。 */
    internal data class VideoSnapshotResult(
        val snapshotPath: String,
        val width: Int,
        val height: Int,
        val durationSeconds: Long = 0L
    )

    /**
     * Called on the IO dispatcher. It prefers the picker's thumbnail file and falls back to
     * decoding the video's first frame. It returns null when neither yields a bitmap, and the
     * duration is always left at its default of 0.
     */
    private fun resolveVideoSnapshotOnIo(
        media: LocalMedia,
        path: String
    ): VideoSnapshotResult? {
        var snapshotPath = ""
        var width = 0
        var height = 0
        var bitmap: Bitmap? = null
        // 仅回收由缩略图解码得到的位图
        var decodedFromThumbnail = false
        if (!TextUtils.isEmpty(media.videoThumbnailPath)
            && File(media.videoThumbnailPath).exists()
        ) {
            bitmap = BitmapFactory.decodeFile(media.videoThumbnailPath)
            decodedFromThumbnail = bitmap != null
            if (decodedFromThumbnail) snapshotPath = media.videoThumbnailPath
        }
        if (bitmap == null) {
            bitmap = extractVideoFirstFrame(path)
        }
        if (bitmap == null) {
            PictureMsgLog.e("视频首帧提取失败 path=$path", null)
            return null
        }
        /**
         * Snapshot dimensions come from whichever bitmap was obtained.
         */
        width = bitmap.width
        height = bitmap.height
        /**
         * An empty snapshot path means no thumbnail file existed or it could not be decoded, so the
         * extracted frame is written out to get a path.
         */
        if (TextUtils.isEmpty(snapshotPath)) {
            // Reached only when the bitmap came from extractVideoFirstFrame, so the frame is
            // written out to get a file path.
            snapshotPath = MediaFileUtil.saveBitmap(
                bitmap,
                Constants.PICTURE_DIR,
                true
            )
        } else if (decodedFromThumbnail && !bitmap.isRecycled) {
            // Only the thumbnail-decoded bitmap is recycled here. Its file already exists, so only
            // its width and height were needed.
            bitmap.recycle()
        }
        return VideoSnapshotResult(snapshotPath, width, height)
    }

    private fun rejectIfOverZipUploadLimit(file: File): Boolean {
        // A file exactly at the limit passes. For example, with a limit of 10,485,760 bytes, a
        // file of 10,485,761 bytes is rejected with a toast showing the MB limit, and true tells
        // the caller to stop.
        if (file.length() <= AppConfigManager.fileUploadMaxBytes()) return false
        toast(
            context ?: BaseApp.inst(),
            getString(
                io.openim.android.ouiconversation.R.string.expand_err_file_over_limit_mb,
                AppConfigManager.fileUploadMaxMb()
            )
        )
        return true
    }

    /**
     * 视频：业务上传视频 → 业务上传首帧 → createVideoMessageByURL → sendMsg。
     * [checkSendRate]=false 时跳过 canSendMsg()。
     */
    internal fun startVideoBusinessUpload(
        path: String,
        snapshotPath: String,
        durationSeconds: Long,
        snapshotWidth: Int,
        snapshotHeight: Int,
        checkSendRate: Boolean
    ) {
        // The send-rate gate applies only when the caller has not already checked it.
        if (checkSendRate && !UserCache.canSendMsg()) return
        if (rejectIfOverZipUploadLimit(File(path))) {
            PictureMsgLog.w(
                "startVideo 超 zip 上限 size=${File(path).length()}B path=$path"
            )
            return
        }
        // The placeholder is created only after both gates pass, so a rejected video leaves
        // nothing on screen.
        val videoMessage = chatVm.createPlaceholderVideoMessage(
                path,
                snapshotPath,
                durationSeconds,
                snapshotWidth,
                snapshotHeight

            )
        PictureMsgLog.w(
            "startVideo placeholder clientMsgID=${videoMessage.clientMsgID} " +
                    "durationSec=$durationSeconds snap=${videoMessage.videoElem?.duration} " +
                    "${snapshotWidth}x$snapshotHeight size=${File(path).length()}B"
        )

        // A single cancel action covers both uploads. The snapshot slot stays empty until the
        // video upload has succeeded.
        val uploadCancelled = AtomicBoolean(false)
        val videoUploadTask = arrayOfNulls<SendMsgViewModel.UploadTask>(1)
        val snapshotUploadTask = arrayOfNulls<SendMsgViewModel.UploadTask>(1)
        chatVm.updateUploadProgress(videoMessage, 0)
        chatVm.registerUploadCancelAction(videoMessage) {
            uploadCancelled.set(true)
            videoUploadTask[0]?.cancel()
            snapshotUploadTask[0]?.cancel()
        }

        val videoProgressListener = UploadProgressListener { progress ->
            if (uploadCancelled.get() || progress == 0) return@UploadProgressListener
            // The video upload fills 0 to 90 of the bar. For example, 50% uploaded shows as 45.
            chatVm.updateUploadProgress(videoMessage, minOf(90, progress * 90 / 100))
        }
        val snapshotProgressListener = UploadProgressListener { progress ->
            if (uploadCancelled.get() || progress == 0) return@UploadProgressListener
            // The snapshot upload fills 90 to 99. For example, 50% shows as 94 and 100% as 99. The
            // final 100 is set only in finishVideoUploadAndSend.
            val overall = 90 + minOf(9, progress * 9 / 100)
            chatVm.updateUploadProgress(videoMessage, overall)
        }
        // The video goes through the same upload helper as images, but with the zip endpoint path.
        videoUploadTask[0] = sendMsgVM?.uploadImageTask(
            File(path),
            videoProgressListener,
            false,
            "common/upload/zip"
        )
        videoUploadTask[0]!!.liveData.observe(viewLifecycleOwner) { videoUp ->
                        if (uploadCancelled.get()) return@observe
                        if (videoUp == null || TextUtils.isEmpty(videoUp.object_name)) {
                            PictureMsgLog.e("视频业务上传失败或 object_name 空", null)
                            videoMessage.status = 3
                            chatVm.clearUploadCancelAction(videoMessage)
                            chatVm.messages.update()
                            return@observe
                        }
                        val snapshotFile = File(snapshotPath)
                        // A blank, missing or empty snapshot file does not block the send. The
                        // video goes out with snapshotUp null, which leaves the snapshot URL
                        // empty.
                        if (snapshotPath.isBlank() || !snapshotFile.exists() || snapshotFile.length() <= 0L) {
                            PictureMsgLog.e("视频封面文件无效，仍发送视频 path=$snapshotPath", null)
                            finishVideoUploadAndSend(
                                videoMessage, path, snapshotPath,
                                videoUp, snapshotUp = null,
                                durationSeconds, snapshotWidth, snapshotHeight
                            )
                            return@observe
                        }
                //视频封面上传
                snapshotUploadTask[0] = sendMsgVM?.uploadImageTask(snapshotFile, snapshotProgressListener, false)
                // The snapshot upload starts only after the video upload succeeds, so the two
                // uploads run one after the other.
                snapshotUploadTask[0]!!.liveData.observe(viewLifecycleOwner) { snapshotUp ->
                    if (uploadCancelled.get()) return@observe
                    // A failed snapshot upload still sends the video, again without a snapshot
                    // URL.
                    if (snapshotUp == null || TextUtils.isEmpty(snapshotUp.object_name)) {
                        PictureMsgLog.e("视频封面业务上传失败，仍发送视频", null)
                        finishVideoUploadAndSend(
                            videoMessage, path, snapshotPath,
                            videoUp, snapshotUp = null,
                            durationSeconds, snapshotWidth, snapshotHeight
                        )
                        return@observe
                    }
                    finishVideoUploadAndSend(
                        videoMessage, path, snapshotPath,
                        videoUp, snapshotUp,
                        durationSeconds, snapshotWidth, snapshotHeight
                    )
                }
        }
    }

    private fun finishVideoUploadAndSend(
        placeholderMsg: Message,
        path: String,
        snapshotPath: String,
        videoUp: UpLoadImage,
        snapshotUp: UpLoadImage?,
        durationSeconds: Long,
        snapshotWidth: Int,
        snapshotHeight: Int
    ) {
        // Both URLs come from resolveUploadUrl using the object name and url. thumbnailUrl becomes
        // an empty string when no snapshot upload result exists.
        val videoUrl = FriendBroadcastHelper.resolveUploadUrl(
            videoUp.object_name, videoUp.url
        )
        val thumbnailUrl = snapshotUp?.let {
            FriendBroadcastHelper.resolveUploadUrl(it.object_name, it.url)
        }.orEmpty()
        // The lowercased file suffix maps to a MIME type, which falls back to video/mp4 when the
        // extension is unknown or missing.
        val fileType = (GetFilePathFromUri.getFileSuffix(path) ?: "").lowercase()
        val videoElem = VideoElem()
        videoElem.setVideoPath(path)
        videoElem.setSnapshotPath(snapshotPath)
        videoElem.setVideoUrl(videoUrl)
        videoElem.setSnapshotUrl(thumbnailUrl)
        videoElem.setDuration(durationSeconds)
        videoElem.setDuration(durationSeconds)
        videoElem.setSnapshotWidth(snapshotWidth)
        videoElem.setSnapshotHeight(snapshotHeight)
        videoElem.setVideoSize(File(path).length())
        val snapshotFile = File(snapshotPath)
        // Snapshot size is 0 when the snapshot file is missing.
        videoElem.setSnapshotSize(
            if (snapshotFile.exists()) snapshotFile.length() else 0L
        )
        videoElem.setVideoType(
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType) ?: "video/mp4"
        )
        // The SDK rebuilds the message by URL. Copying clientMsgID makes the sent message carry
        // the placeholder's id, and the duration is written again on the rebuilt element.
        val videoMessage = OpenIMClient.getInstance().messageManager.createVideoMessageByURL(videoElem)
        if (videoMessage != null) {
            videoMessage.clientMsgID = placeholderMsg.clientMsgID
            videoMessage.videoElem?.setDuration(durationSeconds)
            videoMessage.videoElem?.duration = durationSeconds
        }
        // If the SDK returns null, the placeholder is sent instead, with the assembled VideoElem
        // attached.
        val msg = videoMessage ?: placeholderMsg.also {
            it.videoElem = videoElem
        }
        PictureMsgLog.w(
            "finishVideo clientMsgID=${placeholderMsg.clientMsgID} " +
                    "inDurationSec=$durationSeconds elem.duration=${videoElem.duration} " +
                    "rebuilt=${videoMessage != null} send.duration=${msg.videoElem?.duration} " +
                    "videoUrl.len=${videoUrl.length} snapshotUrl.len=${thumbnailUrl.length}"
        )
        // Progress is set to 100 and the cancel hook is removed before sending, so a late cancel
        // cannot touch a message already in flight.
        chatVm.updateUploadProgress(placeholderMsg, 100)
        chatVm.clearUploadCancelAction(placeholderMsg)
        chatVm.sendMsg(msg, false, false)
    }

    /** 使用 [android.media.MediaMetadataRetriever] 提取视频第一帧。 */
    internal fun extractVideoFirstFrame(path: String): Bitmap? {
        // Tries the retriever's default frame first, then the sync frame closest to time 0.
        // Exceptions are logged and yield null, and the retriever is released in every case.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.frameAtTime
                ?: retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            PictureMsgLog.e(
                "extractVideoFirstFrame failed path=$path",
                e
            )
            null
        } finally {
            try {
                retriever.release()
            } catch (_: IOException) {
            }
        }
    }

    private fun isVideoDurationAllowed(durationSeconds: Long): Boolean {
        // A maximum of 0 or below turns the limit off. A duration equal to the maximum passes.
        val maxSeconds = getVideoMessageMaxDurationSeconds()
        if (maxSeconds > 0 && durationSeconds > maxSeconds) {
            // The toast shows whole minutes with a floor of 1. For example, a maximum of 300 s
            // shows 5, and a maximum of 30 s shows 1 instead of 0.
            val maxMinutes = maxOf(1, maxSeconds / 60)
            toast(
                context ?: BaseApp.inst(),
                getString(
                    io.openim.android.ouiconversation.R.string.video_duration_limit_minutes_fmt,
                    maxMinutes
                )
            )
            return false
        }
        return true
    }

    private fun getVideoMessageMaxDurationSeconds(): Int {
        // The limit comes from an integer resource, so it is fixed at build time for each resource
        // configuration.
        return (context ?: BaseApp.inst())
            .resources
            .getInteger(io.openim.android.ouicore.R.integer.config_video_message_max_duration_seconds)
    }

    /** 优先用 [ContentResolver] 拿到的 mime，减少对文件扩展名的依赖。 */
    internal fun resolvePickedMime(uri: Uri?, path: String): String {
        // The content resolver's type for the URI is tried first. A blank type falls back to the
        // lowercased file extension, and an unknown extension yields an empty string, which the
        // router then receives as the MIME type.
        var mime = uri?.let { activity?.contentResolver?.getType(it) }.orEmpty()
        if (mime.isBlank()) {
            val fileSuffix =
                (GetFilePathFromUri.getFileSuffix(path) ?: "").lowercase()
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix) ?: ""
        }
        return mime
    }

    /** 按媒体类型分发发送通道。 */
    internal fun dispatchPickedAttachment(
        file: File,
        path: String,
        mime: String,
        uri: Uri?
    ) {
        // The router chooses the channel from the path and MIME type together, and each of its
        // four channels has exactly one sender below.
        val channel = ChatAttachmentMimeRouter.resolve(path, mime)
        PictureMsgLog.w(
            "dispatchPicked channel=$channel name=${file.name} size=${file.length()}B mime=${mime} path=$path"
        )
        when (channel) {
            ChatAttachmentChannel.IMAGE -> sendCapturedImage(path)
            ChatAttachmentChannel.VIDEO -> sendPickedVideo(path, uri)
            ChatAttachmentChannel.AUDIO -> sendPickedAudio(file, path)
            ChatAttachmentChannel.FILE -> sendPickedGenericFile(file, path)
        }
    }

    /** 文件选择器选择视频：上传视频 + 封面，组装 VideoElem 发送。 */
    private fun sendPickedVideo(path: String, sourceUri: Uri?) {
        // The send-rate gate and size limit are checked here, so startVideoBusinessUpload is later
        // called with checkSendRate=false to avoid checking twice.
        if (!UserCache.canSendMsg()) return
        if (rejectIfOverZipUploadLimit(File(path))) return
        lifecycleScope.launch {
            // 这个方法应该在IO线程
            val snap = withContext(Dispatchers.IO) {
               if (sourceUri != null) {
                    val info = MediaFileUtil.saveSnapshotToPicturesAlbumFromUri(
                        requireContext(), sourceUri
                    )
                    if (info != null) {
                        return@withContext VideoSnapshotResult(
                            snapshotPath = info.path,
                            width = info.width,
                            height = info.height,
                            durationSeconds = info.durationSeconds
                        )
                    }
                }
                val localInfo = MediaFileUtil.saveSnapshotToPictures(path)
                if (localInfo != null) {
                    return@withContext VideoSnapshotResult(
                        snapshotPath = localInfo.path,
                        width = localInfo.width,
                        height = localInfo.height,
                        durationSeconds = localInfo.durationSeconds
                    )
                }
                null
            } ?: return@launch
            // Unlike the album path, the duration is known only after the snapshot step, so the
            // limit is checked here after extraction.
            if (!isVideoDurationAllowed(snap.durationSeconds)) {
                PictureMsgLog.w("sendPickedVideo 时长超限 durationSec=${snap.durationSeconds}")
                return@launch
            }
            startVideoBusinessUpload(
                path, snap.snapshotPath, snap.durationSeconds,
                snap.width, snap.height, checkSendRate = false
            )
        }
    }

    /** 文件选择器选择音频：上传音频 → 创建 SoundElem 发送。 */
    private fun sendPickedAudio(file: File, path: String) {
        // Audio gets no placeholder, no progress updates and no cancel hook, so nothing appears in
        // the chat until the upload succeeds.
        if (!UserCache.canSendMsg()) return
        if (rejectIfOverZipUploadLimit(file)) return
        // The duration is forced to at least 1, so a result of 0 is sent as 1 second.
        val durationSeconds = MediaFileUtil.durationSecondsOf(path).coerceAtLeast(1)
        FileMsgLog.w("④ 音频走文件通道上传 name=${file.name} size=${file.length()}")
        sendMsgVM!!.uploadImage(
            file,
            null,
            false,
            "common/upload/zip"
        ).observe(viewLifecycleOwner) { upload ->
            if (upload == null || upload.object_name.isEmpty()) {
                FileMsgLog.e("音频业务上传失败 name=${file.name}", null)
                return@observe
            }
            val soundUrl = FriendBroadcastHelper.resolveUploadUrl(
                upload.object_name, upload.url
            )
            val soundElem = SoundElem()
            soundElem.setSourceUrl(soundUrl)
            soundElem.setSoundPath(path)
            soundElem.setDuration(durationSeconds)
            soundElem.setDataSize(file.length())
            val message = OpenIMClient.getInstance().messageManager.createSoundMessageByURL(soundElem)
            if (message == null) {
                FileMsgLog.e("createSoundMessageByURL null path=$path", null)
                return@observe
            }
            // Unlike the video and file paths, this uses the one-argument sendMsg overload.
            chatVm.sendMsg(message)
        }
    }

    /** 其他类型（含未知扩展名）：上传后用 createFileMessageByURL 发送。 */
    private fun sendPickedGenericFile(file: File, path: String) {
        if (!UserCache.canSendMsg()) return
        if (rejectIfOverZipUploadLimit(file)) return
        // The placeholder appears on screen before the size-limited upload begins.
        val placeholder = chatVm.createPlaceholderFileMessage(path, file.name)
        FileMsgLog.w("③ 占位条上屏 clientMsgID=${placeholder.clientMsgID}")

        val uploadCancelled = AtomicBoolean(false)
        // A one-element array so the progress lambda can update the last logged value.
        val lastReported = intArrayOf(-1)
        val fileProgressListener = UploadProgressListener { progress ->
            if (uploadCancelled.get() || progress == 0) return@UploadProgressListener
            // Logs the first non-zero value, 100, and new multiples of 25. For example, updates 3,
            // 10, 25, 25, 50, 100 produce logs at 3, 25, 50 and 100.
            val shouldLog = (lastReported[0] < 0 && progress > 0)
                    || progress == 100
                    || (progress > 0 && progress % 25 == 0 && progress != lastReported[0])
            if (shouldLog) {
                lastReported[0] = progress
                FileMsgLog.d("业务上传 HTTP 进度 $progress% clientMsgID=${placeholder.clientMsgID}")
            }
            // File progress is forwarded unscaled, so it can reach 100 while the upload is still
            // in progress.
            chatVm.updateUploadProgress(placeholder, progress)
        }

        FileMsgLog.w("④ 开始文件通道上传 name=${file.name} size=${file.length()}")
        val fileUploadTask = sendMsgVM!!.uploadImageTask(
            file,
            fileProgressListener,
            false,
            "common/upload/zip"
        )
        // Here the task exists before the cancel action is registered, so the action can reference
        // it directly.
        chatVm.registerUploadCancelAction(placeholder) {
            uploadCancelled.set(true)
            fileUploadTask.cancel()
        }
        fileUploadTask.liveData.observe(viewLifecycleOwner) { response ->
            if (uploadCancelled.get()) return@observe
            if (response == null || TextUtils.isEmpty(response.object_name)) {
                FileMsgLog.e("⑤ 业务上传失败 clientMsgID=${placeholder.clientMsgID}", null)
                // The failure status is written only if the placeholder is still in the message
                // list. If it is not found, nothing changes on screen.
                val index = chatVm.messages.value.orEmpty().indexOf(placeholder)
                if (index != -1) {
                    chatVm.messages.value?.get(index)?.status = 3
                    chatVm.messages.update()
                }
                return@observe
            }
            val objectName = response.object_name
            val mediaUrl = FriendBroadcastHelper.resolveUploadUrl(objectName, response.url)
            FileMsgLog.w("⑤ 业务上传成功 url.len=${mediaUrl.length}")
            val fileElem = FileElem()
            fileElem.setSourceUrl(mediaUrl)
            fileElem.setFileName(file.name)
            fileElem.setFilePath(path)
            fileElem.setFileSize(file.length())
            val filePushMessage = OpenIMClient.getInstance().messageManager.createFileMessageByURL(fileElem)
            if (filePushMessage == null) {
                FileMsgLog.e("⑥ createFileMessageByURL 返回 null clientMsgID=${placeholder.clientMsgID}", null)
                placeholder.status = 3
                chatVm.clearUploadCancelAction(placeholder)
                chatVm.messages.update()
                return@observe
            }
            // The rebuilt message takes the placeholder's id. Its progress entry is cleared
            // instead of being set to 100 before the send.
            filePushMessage.clientMsgID = placeholder.clientMsgID
            chatVm.clearUploadProgress(placeholder.clientMsgID)
            chatVm.sendMsg(filePushMessage, false, false)
        }
    }

    private fun isImageMedia(media: LocalMedia, path: String): Boolean {
        // Checks run in order: the picker's chosen model first, then the MIME type, then the
        // path's extension.
        if (media.chooseModel == SelectMimeType.ofImage()) {
            return true
        }
        return MediaFileUtil.isImageMimeType(media.mimeType) || MediaFileUtil.isImageType(path)
    }

    private fun isVideoMedia(media: LocalMedia, path: String): Boolean {
        if (media.chooseModel == SelectMimeType.ofVideo()) {
            return true
        }
        return MediaFileUtil.isVideoMimeType(media.mimeType) || MediaFileUtil.isVideoType(path)
    }

    private fun resolveVideoDurationSeconds(media: LocalMedia, path: String): Long {
        // The picker reports milliseconds, which are truncated to seconds. For example, 59,999 ms
        // becomes 59. A value of 0 falls back to reading the duration from the file.
        val durationMs = media.duration
        if (durationMs > 0) {
            val sec = durationMs / 1000L
            PictureMsgLog.w(
                "album video duration pickerMs=$durationMs sec=$sec path=$path"
            )
            return sec
        }
        val fallbackSec = MediaFileUtil.durationSecondsOf(path)
        PictureMsgLog.w(
            "album video duration pickerMs=0 fallbackSec=$fallbackSec path=$path"
        )
        return fallbackSec
    }

    private fun showMediaPicker() {
        // The picker opens only once album permission is granted.
        storagePermissions().safeGo(object : OnGrantedListener {
            override fun onGranted() {
                launchMediaPicker()
            }
        })
    }

    private fun launchMediaPicker() {
        val context = context ?: BaseApp.inst()
        try {
            // Allows a mixed selection of up to 9 items, with up to 9 of them videos. Video
            // thumbnails are produced asynchronously and handed back to the picker through its
            // callback.
            val pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setOutputCameraDir(PictureSelectorHelper.cameraOutputDir())
                .isWithSelectVideoImage(true)
                .setMaxVideoSelectNum(9)
                .setMaxSelectNum(9)
                .setVideoThumbnailListener { pickerContext, videoPath, callback ->
                    MediaUtils.getAsyncVideoThumbnail(pickerContext, videoPath, object : OnCallbackListener<MediaExtraInfo> {
                        override fun onCall(data: MediaExtraInfo?) {
                            callback?.onCallback(videoPath, data?.videoThumbnail)
                        }
                    })
                }
            // When a limit exists, the picker is also told to filter by it, and captureLauncher
            // still re-checks each video's duration.
            val maxDuration = getVideoMessageMaxDurationSeconds()
            if (maxDuration > 0) {
                pictureSelectionModel.setSelectMaxDurationSecond(maxDuration)
            }
            // Results arrive in captureLauncher.
            pictureSelectionModel
                .forResult(captureLauncher)
        } catch (e: Exception) {
            PictureMsgLog.e(
                "launchMediaPicker 异常: ${e.message}",
                e
            )
            toast(
                context,
                getString(io.openim.android.ouiconversation.R.string.expand_err_open_album_fmt, e.message)
            )
        }
    }

    private fun goToCall() {
        // Proceeds only if either call switch is on and the calling-service route resolves, then
        // hands off to the host activity cast as ChatActivity.
        if (Constants.voice_switch == 1 || Constants.video_switch == 1) {
            val callingService: CallingService? =
                ARouter.getInstance().build("/CallingService/CallingServiceImp")
                    .navigation() as CallingService?
            if (callingService != null) {
                (activity as ChatActivity?)?.goToCall()
            }
        }
    }

    /**
     * Registered as a field for the same lifecycle reason as the other launchers. It handles the
     * system chooser's single result.
     */
    private val filePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            try {
                if (result == null || result.resultCode != Activity.RESULT_OK) {
                    return@registerForActivityResult
                }
                val intent = result.data
                // Only intent.data is read. A result without a URI is dropped silently.
                val uri = intent?.data ?: return@registerForActivityResult
                FileMsgLog.d("② 用户选中文件 uri=$uri")

                // The activity is captured before the coroutine starts so the IO block does not
                // read the fragment's activity later.
                val activity = activity ?: return@registerForActivityResult
                val flags = intent.flags
                lifecycleScope.launch {
                    // URI-to-path resolution may copy content, so it runs off the main thread. An
                    // empty result falls back to copying the content into a local file.
                    val path = withContext(Dispatchers.IO) {
                        GetFilePathFromUri.getFileAbsolutePath(activity, uri)
                    }
                    if (path.isNullOrEmpty()) {
                        FileMsgLog.e("filePicker 路径解析失败 uri=$uri flags=$flags", null)
                        // When no path can be resolved, the picked content goes to
                        // handlePickedFile along with only the read-grant bit of the result flags.
                        handlePickedFile(uri, activity, flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        return@launch
                    }
                    // The resolved path feeds both the File and the MIME lookup, while the URI is
                    // kept for video snapshot extraction.
                    dispatchPickedAttachment(File(path), path, resolvePickedMime(uri, path), uri)
                }
            } catch (e: Exception) {
                FileMsgLog.e("filePicker 异常: ${e.message}", e)
                toast(
                    context ?: BaseApp.inst(),
                    getString(io.openim.android.ouiconversation.R.string.expand_err_pick_file_fmt, e.message)
                )
            }
        }

    private fun showFilePicker() {
        // Uses the same cached album permission helper as the media picker.
        storagePermissions().safeGo(object : OnGrantedListener {
            override fun onGranted() {
                try {
                    val intent = filePickerIntent()
                    FileMsgLog.d(
                        "① 打开系统文件选择器(chooser) isSingle=${chatVm != null && chatVm.isSingleChat}" +
                                if (chatVm != null) {
                                    if (chatVm.isSingleChat) " userID=${chatVm.userID}" else " groupID=${chatVm.groupID}"
                                } else {
                                    ""
                                }
                    )
                    val title = getString(io.openim.android.ouicore.R.string.select_file)
                    // The intent is wrapped in a chooser titled with the select_file string.
                    // Launch failures are logged and toasted.
                    filePickerLauncher.launch(Intent.createChooser(intent, title))
                } catch (e: Exception) {
                    FileMsgLog.e("showFilePicker 异常: ${e.message}", e)
                    toast(
                        context ?: BaseApp.inst(),
                        getString(io.openim.android.ouiconversation.R.string.expand_err_open_chooser_fmt, e.message)
                    )
                }
            }
        })
    }

    /**
     * Lets the host supply the ChatVM, which takes priority over the activity-scoped lookup in
     * chatVm.
     */
    fun setChatVM(vm: ChatVM?) {
        chatVM = vm
    }

    private fun sendRedPacket() {
        // Creates a custom message with a random UUID id, the login nickname and fixed literal
        // arguments.
        val demoPacketId = UUID.randomUUID().toString()
        val loginCertificate = BaseApp.inst().loginCertificate
        val sendNickName = loginCertificate?.nickname
        val blessing = getString(io.openim.android.ouiconversation.R.string.string_red_blessing)
        val customMessage = IMUtil.createRedPacketMessage(
            demoPacketId,
            10.0,
            5,
            sendNickName,
            2,
            blessing
        )
        // A null result from createRedPacketMessage leads to the failure toast instead of a send.
        if (customMessage != null && chatVm != null) {
            chatVm.sendMsg(customMessage)
        } else {
            toast(
                context ?: BaseApp.inst(),
                getString(io.openim.android.ouiconversation.R.string.expand_err_create_red_packet)
            )
        }
    }

}
