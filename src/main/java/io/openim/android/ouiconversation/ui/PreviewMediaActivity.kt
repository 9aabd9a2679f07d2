/*
 * Full-screen pager that previews a chat's images and videos, opened through ARouter or an Intent
 * whose extras readMediaDataFromIntent turns back into a PreviewMediaVM.MediaData.
 * onCreateAfterSuper builds the item list from PreviewMediaVM, from a PreviewMediaSession
 * snapshot, or from the launching item alone. onInitView then hands that list to
 * MediaPagerAdapter, which builds a zoomable image page or a video page for each position. A video
 * page either hosts the shared PolicyVideoPlayerHost player or falls back to a
 * StandardGSYVideoPlayer, and the lifecycle callbacks pause, resume and release whichever one
 * belongs to this activity, decided by usingPolicyHost and by the GSY listener's context. The
 * download button saves the current remote item to the public Downloads folder, through MediaStore
 * on Android Q and later, or as a plain file followed by a media scan before that.
 */
package io.openim.android.ouiconversation.ui

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.telrotro.shybase.base.ShyBaseBindingActivity
import com.telrotro.shybase.utils.ImgUtils
import com.telrotro.shybase.utils.loadPreviewImg
import io.openim.android.ouiconversation.databinding.ActivityPreviewBinding
import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.ex.toast
import io.openim.android.ouicore.im.PolicyVideoPlayerHost
import io.openim.android.ouicore.im.PreviewMediaSession
import io.openim.android.ouicore.utils.Common
import io.openim.android.ouicore.utils.XLog
import io.openim.android.ouicore.vm.PreviewMediaVM
import io.openim.android.ouicore.widget.PinchImageView
import io.openim.android.ouicore.widget.ProgressDialog
import java.io.File

/**
 * Registered under the same path string that navigate builds, so ARouter sends those extras to
 * this class.
 */
@Route(path = "/conversation/PreviewActivity")
class PreviewMediaActivity : ShyBaseBindingActivity<ActivityPreviewBinding>() {

    /**
     * Assigned only after the launching item is read; it stays null when onCreateAfterSuper
     * finishes early, and onInitView then returns without setting an adapter.
     */
    private var vm: PreviewMediaVM? = null
    /**
     * Indicator dots in page order, so onPageSelected can index them by position; left empty when
     * the list has one page or more than 20.
     */
    private val guideView: MutableList<View> = ArrayList<View>()
    private var adapter: MediaPagerAdapter? = null
    /**
     * Kept so releaseDownloadManagerRes can dismiss it from any result path and from onDestroy.
     */
    private var downloadDialog: ProgressDialog? = null
    /**
     * Set after a successful save to hide the button for the current page; onPageSelected clears
     * it so the next page's button shows again.
     */
    private var downloadedSucceeded = false
    /** 当前预览视频是否由 PolicyVideoPlayerHost 托管播放 */
    private var usingPolicyHost = false
    /** 托管容器，onDestroy 时 safe detach */
    private var policyHostContainer: ViewGroup? = null

    override fun onCreateAfterSuper(savedInstanceState: Bundle?) {
        // A missing intent or a blank media URL yields null, and the page closes before any player
        // or adapter is set up.
        val mediaData = readMediaDataFromIntent(intent)
        if (mediaData == null) {
            finish()
            return
        }
        vm = ViewModelProvider(this)[PreviewMediaVM::class.java]
        vm?.preview(mediaData)
        // When PreviewMediaVM.preview leaves no list, a session snapshot takes over. The takeIf
        // ensures that list is non-empty, so size - 1 is at least 0 and coerceIn has a valid
        // range. Example: a snapshot index of 7 over 3 items becomes 2, and -1 becomes 0.
        if (vm?.mediaList.isNullOrEmpty()) {
            val snapshot = PreviewMediaSession.take()
            val sessionList = snapshot?.list?.takeIf { it.isNotEmpty() }
            if (sessionList != null && snapshot != null) {
                vm?.mediaList = sessionList.toMutableList()
                vm?.currentIndex = snapshot.index.coerceIn(0, sessionList.size - 1)
            } else {
                // Without a usable snapshot, the pager shows only the launching item.
                vm?.mediaList = mutableListOf(mediaData)
                vm?.currentIndex = 0
            }
        }
        // Trimmed the same way as in instantiateItem, so the session lookups here and there
        // compare equal strings.
        val url = mediaData.mediaUrl?.trim().orEmpty()
        // This is decided once, from the launching item only. onResume, onPause, onPageSelected,
        // destroyItem and onDestroy all branch on it for every page; with it set, a fallback GSY
        // player of this page is still paused, resumed and released through GSYVideoManager.
        usingPolicyHost = mediaData.isVideo &&
            PolicyVideoPlayerHost.hasActiveSession(url)
        XLog.d(TAG_FS, "onCreate isVideo=${mediaData.isVideo} usingPolicyHost=$usingPolicyHost urlLen=${url.length}")
    }

    /** 返回时先退出托管/GSY 全屏及横屏，再关闭页面 */
    override fun onBack() {
        // Order matters: the hosted player's fullscreen is left first, then GSY window fullscreen,
        // then a landscape orientation set by the fallback in wireGsyFullscreenButton. Each step
        // consumes the back press, and the page closes only when it is already in portrait with
        // nothing else to undo.
        if (usingPolicyHost && PolicyVideoPlayerHost.exitFullscreen(this)) {
            XLog.d(TAG_FS, "onBack exit PolicyVideoPlayerHost fullscreen")
            return
        }
        val restored = GSYVideoManager.backFromWindowFull(this)
        XLog.d(TAG_FS, "onBack backFromWindowFull=$restored orient=$requestedOrientation")
        if (restored) return
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            XLog.d(TAG_FS, "onBack exit landscape fallback")
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        super.onBack()
    }

    override fun onResume() {
        super.onResume()
        // While this flag is set, nothing resumes; all playback is paused instead, even though the
        // page is back in the foreground.
        if (PolicyVideoPlayerHost.suppressResumeForCall) {
            PolicyVideoPlayerHost.pauseAllPlayback(false)
            return
        }
        if (usingPolicyHost) {
            // Reattaches to the container recorded by instantiateItem; if no hosted page was
            // built, the container is null and only resume runs.
            policyHostContainer?.let { PolicyVideoPlayerHost.attachTo(it) }
            PolicyVideoPlayerHost.resume()
            // A GSY fallback player in this activity is resumed too, but only when the GSY
            // listener belongs to this activity.
            if (isGsyKernelOwnedByThisPage()) GSYVideoManager.onResume()
        } else if (isGsyKernelOwnedByThisPage()) {
            GSYVideoManager.onResume()
        } else {
            // Neither player belongs to this page, so the shared hosted player is paused rather
            // than left playing behind it.
            PolicyVideoPlayerHost.pause()
        }
    }

    /** GSY 预览内核的当前监听者是否归属当前 Activity */
    private fun isGsyKernelOwnedByThisPage(): Boolean {
        // The current GSY listener is the player view in use; a listener that is not a View, or no
        // listener at all, counts as not owned.
        val view = GSYVideoManager.instance().listener() as? View ?: return false
        var ctx: Context? = view.context
        // Unwraps ContextWrapper layers until this activity is found, so a player created with a
        // wrapper around this activity still counts. Example: a ContextThemeWrapper whose
        // baseContext is this activity matches on the second step, while an application context
        // ends the walk with false.
        while (ctx != null) {
            if (ctx === this) return true
            ctx = if (ctx is ContextWrapper) ctx.baseContext else null
        }
        return false
    }

    /**
     * Uses the pager's own position, so the result follows the page actually on screen; it is null
     * when the list is empty.
     */
    private fun currentMediaItem(): PreviewMediaVM.MediaData? =
        mediaItems.getOrNull(binding.pager.currentItem)

    /**
     * Copy of the displayed list, read by the download button and by onPageSelected.
     */
    private val mediaItems = mutableListOf<PreviewMediaVM.MediaData>()

    override fun onInitView(binding: ActivityPreviewBinding) {
        // Cleared first so that a repeated call does not append duplicates.
        mediaItems.clear()
        // Falls back to the single item from PreviewMediaVM; with neither available, the method
        // returns and the pager stays empty.
        val items = vm?.mediaList?.takeIf { it.isNotEmpty() }
            ?: vm?.mediaData?.let { listOf(it) }
            ?: return
        mediaItems.addAll(items)
        // Clamped again because the stored index may lie outside the list built here.
        val startIndex = (vm?.currentIndex ?: 0).coerceIn(0, mediaItems.size - 1)
        adapter = MediaPagerAdapter(mediaItems.toMutableList())
        binding.pager.adapter = adapter
        // Dots appear only for 2 to 20 pages; otherwise guideView stays empty and the loop in
        // onPageSelected does nothing.
        if (mediaItems.size in 2..20) {
            addGuideView(mediaItems.size, startIndex)
        }
        // The page change listener is added only after this jump, so onPageSelected does not run
        // for the start page, and the download button is refreshed by hand on the next line.
        binding.pager.setCurrentItem(startIndex, false)
        refreshDownloadButtonVisibility(mediaItems[startIndex])
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Reset before the refresh below, so a save on the previous page does not hide
                // this page's button.
                downloadedSucceeded = false
                vm?.currentIndex = position
                // With the hosted player in use, GSY is paused only if its player belongs to this
                // activity, so a GSY player owned by another screen keeps playing.
                if (!usingPolicyHost || isGsyKernelOwnedByThisPage()) {
                    GSYVideoManager.onPause()
                }
                pauseAllPlayers()
                mediaItems.getOrNull(position)?.let { refreshDownloadButtonVisibility(it) }
                // Selects exactly one dot, the one at the new position.
                repeat(guideView.size) {
                    guideView[it]?.isSelected = it == position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        binding.download.setOnClickListener {
            val current = currentMediaItem() ?: return@setOnClickListener
            // On Android Q and later, inserting into MediaStore Downloads needs no storage
            // permission; earlier versions write to a public path and need WRITE_EXTERNAL_STORAGE
            // first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startDownloadToMediaStore(current)
            } else {
                ensureLegacyWritePermission {
                    startDownloadToMediaStore(current)
                }
            }
        }
    }

    private fun ensureLegacyWritePermission(onGranted: Runnable) {
        // An existing grant runs the action at once, with no request dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            onGranted.run()
            return
        }
        // Runs the action only when the denied list comes back non-null and empty; any denial
        // shows the permission tip and nothing is saved.
        XXPermissions.with(this)
            .permission(PermissionLists.getWriteExternalStoragePermission())
            .request { _, denied ->
                if (denied?.isEmpty() == true) {
                    onGranted.run()
                } else {
                    toast(BaseApp.inst(), getString(R.string.open_permissions_tips), Toast.LENGTH_SHORT)
                }
            }
    }

    private fun refreshDownloadButtonVisibility(data: PreviewMediaVM.MediaData) {
        // Only a URL beginning with http, which also covers https, gets the button; a local path
        // or an empty URL hides it.
        val url = previewUrlOf(data, data.mediaUrl)
        val remote = !TextUtils.isEmpty(url) && url.startsWith("http")
        binding.download.visibility =
            if (remote && !downloadedSucceeded) View.VISIBLE else View.GONE
    }

    private fun startDownloadToMediaStore(mediaData: PreviewMediaVM.MediaData) {
        val url = previewUrlOf(mediaData, mediaData.mediaUrl)
        val resolver = BaseApp.inst().contentResolver
        // The dialog is shown before any branch, so the failure paths below and both download
        // callbacks dismiss it through releaseDownloadManagerRes.
        downloadDialog = ProgressDialog(this).apply {
            setInfo(BaseApp.inst().getString(R.string.downloading))
            setCanceledOnTouchOutside(false)
            // Cancelling sets the shared interrupt flag; a touch outside the dialog does not
            // cancel it.
            setOnCancelListener { Common.interruptDownload = true }
            show()
        }
        // Built once for both paths: the ContentValues serve the MediaStore insert, while the
        // legacy path uses only the absolute file path in second.
        val fileParams = createContentValues(url, mediaData.isVideo)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startDownloadToLegacyFile(url, mediaData, fileParams)
            return
        }
        // The insert creates the Downloads entry whose URI receives the bytes; a SecurityException
        // or a null URI ends the save with a failure toast.
        val destUri = try {
            resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, fileParams.third)
        } catch (e: SecurityException) {
            toast(BaseApp.inst(), getString(R.string.save_failure), Toast.LENGTH_SHORT)
            releaseDownloadManagerRes()
            return
        }
        if (destUri == null) {
            toast(BaseApp.inst(), getString(R.string.save_failure), Toast.LENGTH_SHORT)
            releaseDownloadManagerRes()
            return
        }
        subscribeDownload(url, mediaData, fileParams, destUri, null)
    }

    private fun startDownloadToLegacyFile(
        originUrl: String,
        mediaData: PreviewMediaVM.MediaData,
        fileParams: Triple<String, String, ContentValues>,
    ) {
        // On this path, fileParams.second holds an absolute path under the public Downloads
        // folder.
        val destFile = File(fileParams.second)
        // Because let is inline, the return inside it exits startDownloadToLegacyFile itself, so a
        // parent folder that cannot be created stops the save.
        destFile.parentFile?.let { parent ->
            if (!parent.exists() && !parent.mkdirs()) {
                toast(BaseApp.inst(), getString(R.string.save_failure), Toast.LENGTH_SHORT)
                releaseDownloadManagerRes()
                return
            }
        }
        subscribeDownload(originUrl, mediaData, fileParams, null, destFile)
    }

    private fun subscribeDownload(
        originUrl: String,
        mediaData: PreviewMediaVM.MediaData,
        fileParams: Triple<String, String, ContentValues>,
        mediaUri: android.net.Uri?,
        legacyDestFile: File?,
    ) {
        // One destination is given per path: a file path with Uri.EMPTY on old versions, or a null
        // path with the inserted MediaStore URI on Q and later.
        Common.downloadFile(
            originUrl,
            legacyDestFile?.absolutePath,
            mediaUri ?: android.net.Uri.EMPTY,
        )?.subscribe(
            {
                // Results are posted to the UI handler and dropped once the activity is finishing
                // or destroyed, so no toast or view update reaches a closed page.
                Common.UIHandler.post {
                    if (this@PreviewMediaActivity.isFinishing ||
                        this@PreviewMediaActivity.isDestroyed
                    ) {
                        return@post
                    }
                    // Only a true result counts as success; false or null shows the cancel
                    // message.
                    if (it == true) {
                        // Only the legacy file is scanned, so that it shows up in media apps; an
                        // entry inserted through MediaStore is already in the media database.
                        legacyDestFile?.let { file ->
                            MediaScannerConnection.scanFile(
                                this@PreviewMediaActivity,
                                arrayOf(file.absolutePath),
                                null,
                                null,
                            )
                        }
                        downloadedSucceeded = true
                        refreshDownloadButtonVisibility(mediaData)
                        // The location shown is fileParams.second: the Downloads directory name on
                        // Q and later, or the full file path before that.
                        toast(
                            BaseApp.inst(),
                            String.format(getString(R.string.save_custom_dir), fileParams.second),
                            Toast.LENGTH_SHORT
                        )
                    } else {
                        toast(BaseApp.inst(), getString(R.string.save_cancel), Toast.LENGTH_SHORT)
                    }
                    releaseDownloadManagerRes()
                }
            },
            { e ->
                Common.UIHandler.post {
                    if (this@PreviewMediaActivity.isFinishing ||
                        this@PreviewMediaActivity.isDestroyed
                    ) {
                        return@post
                    }
                    toast(BaseApp.inst(), getString(R.string.save_failure) + (e.message ?: ""), Toast.LENGTH_SHORT)
                    releaseDownloadManagerRes()
                }
            },
        )
    }

    private fun releaseDownloadManagerRes() {
        // Dismisses only a dialog that is still showing, so a later call, such as the one in
        // onDestroy, does nothing.
        downloadDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun addGuideView(count: Int, current: Int) {
        // Cleared so that guideView indexes line up with positions 0 to count - 1.
        guideView.clear()
        repeat(count) { index ->
            val view = View(this)
            view.setBackgroundResource(R.drawable.selector_guide_bg)
            view.isSelected = index == current
            val params = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.gudieview_width),
                resources.getDimensionPixelSize(R.dimen.gudieview_heigh)
            )
            // Margins are in raw pixels, and every dot, including the first, gets a 10 px left
            // margin.
            params.setMargins(10, 0, 0, 0)
            binding.guide.addView(view, params)
            guideView.add(view)
        }
    }

    private fun wireGsyFullscreenButton(player: StandardGSYVideoPlayer) {
        // A player without a fullscreen button is left unwired, and the problem is only logged.
        val fullscreenButton = player.fullscreenButton
        if (fullscreenButton == null) {
            XLog.e(TAG_FS, "wireGsyFullscreenButton: fullscreenButton is null")
            return
        }
        // Forced visible, clickable and enabled, whatever state the player set up by default.
        fullscreenButton.visibility = View.VISIBLE
        fullscreenButton.isClickable = true
        fullscreenButton.isEnabled = true
        // 按下时禁止各级父容器拦截触摸，保证全屏按钮能收到点击
        fullscreenButton.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                XLog.d(TAG_FS, "fullscreenBtn ACTION_DOWN")
                // Walks every ancestor, not just the direct parent, so no enclosing view, the
                // pager included, takes over the gesture; returning false still lets the normal
                // click fire.
                var parent: ViewParent? = view.parent
                while (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    parent = (parent as? View)?.parent
                }
            }
            false
        }
        fullscreenButton.setOnClickListener {
            val simpleName = player.context.javaClass.simpleName
            XLog.w(
                TAG_FS,
                "fullscreenBtn click → startWindowFullscreen playerCtx=$simpleName lockLand=${player.isLockLand} autoFull=${player.isAutoFullWithSize}",
            )
            try {
                // Window fullscreen is attempted only with an Activity context; otherwise the
                // screen just turns to sensor landscape, and onBack later turns it back to
                // portrait.
                if (player.context !is Activity) {
                    XLog.e(
                        TAG_FS,
                        "player context is $simpleName, startWindowFullscreen will NPE; fallback landscape",
                    )
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    return@setOnClickListener
                }
                // Any exception from entering fullscreen is caught and logged rather than ending
                // the page.
                val fullPlayer = player.startWindowFullscreen(this, true, true)
                XLog.d(
                    TAG_FS,
                    "startWindowFullscreen result=${fullPlayer != null} orientation=$requestedOrientation",
                )
            } catch (e: Exception) {
                XLog.e(TAG_FS, "startWindowFullscreen failed: ${e.message}", e)
            }
        }
        XLog.d(
            TAG_FS,
            "wireGsyFullscreenButton ok visible=${fullscreenButton.visibility == View.VISIBLE} clickable=${fullscreenButton.isClickable} playerCtx=${player.context.javaClass.simpleName}",
        )
    }

    /** 按下时禁止父容器（ViewPager）拦截，抬起或取消时恢复 */
    private fun disallowViewPagerIntercept(videoRoot: View) {
        // Unlike the fullscreen button, only the direct parent is told, and the block is lifted on
        // up or cancel so swiping between pages works again afterwards; returning false leaves the
        // event to the child views.
        videoRoot.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> view.parent?.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    view.parent?.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }

    inner class MediaPagerAdapter(list: MutableList<PreviewMediaVM.MediaData>) : PagerAdapter() {

        /**
         * The adapter keeps its own copy, so later changes to the caller's list do not change the
         * page count.
         */
        private val list = mutableListOf<PreviewMediaVM.MediaData>()

        init {
            list.filterNotNull().forEach {
                this.list.add(it)
            }
        }

        override fun getCount(): Int = list.size

        /**
         * instantiateItem returns the page's root view as its key, so the test is whether the view
         * is that key.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val data = list[position]
            // A video page gets a FrameLayout root, added to the container before either player is
            // set up.
            if (data.isVideo) {
                val root = FrameLayout(container.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                container.addView(root)
                val playUrl = data.mediaUrl?.trim().orEmpty()
                // The hosted player is used only for a page whose URL has the active session;
                // other videos in the same pager fall back to GSY even when usingPolicyHost is
                // set. policyHostContainer keeps the last such root for onResume and onDestroy.
                if (usingPolicyHost && PolicyVideoPlayerHost.hasActiveSession(playUrl)) {
                    policyHostContainer = root
                    XLog.d(TAG_FS, "instantiate policy host video → enableLandscapeFullscreen")
                    PolicyVideoPlayerHost.enableLandscapeFullscreen(this@PreviewMediaActivity)
                    PolicyVideoPlayerHost.attachTo(root)
                    PolicyVideoPlayerHost.resume()
                    disallowViewPagerIntercept(root)
                    return root
                }
                // 兜底：普通 StandardGSYVideoPlayer（锁定横屏全屏）
                val video = StandardGSYVideoPlayer(container.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                // The cover is a separate ImageView passed to GSY as its thumbnail, loaded from
                // the thumbnail URL with the same targetUid and sendID extras that image pages
                // use.
                val cover = ImageView(container.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                ImgUtils.loadImg(
                    cover,
                    previewUrlOf(data, data.thumbnail),
                    "video_cover",
                    previewImageLoadExtra(data),
                )
                // The player is a direct child of root, which destroyItem relies on when it
                // compares the GSY listener's parent with the page.
                root.addView(video)
                video.backButton.visibility = View.GONE
                // Fullscreen is locked to landscape, is not driven by rotation or video size, and
                // is entered only through the button wired below; onQuitFullscreen sets portrait
                // again.
                GSYVideoOptionBuilder().setThumbImageView(cover)
                    .setIsTouchWiget(true)
                    .setAutoFullWithSize(false)
                    .setLockLand(true)
                    .setRotateViewAuto(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(previewUrlOf(data, data.mediaUrl))
                    .setCacheWithPlay(false)
                    .setVideoTitle("")
                    .setVideoAllCallBack(object : GSYSampleCallBack() {
                        override fun onPrepared(url: String?, vararg objects: Any?) {
                            super.onPrepared(url, *objects)
                            XLog.d(
                                TAG_FS,
                                "onPrepared lockLand=${video.isLockLand} autoFull=${video.isAutoFullWithSize} fullscreenBtn=${video.fullscreenButton != null}",
                            )
                        }

                        override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                            super.onEnterFullscreen(url, *objects)
                            XLog.w(
                                TAG_FS,
                                "onEnterFullscreen orientation=${this@PreviewMediaActivity.requestedOrientation}",
                            )
                        }

                        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                            super.onQuitFullscreen(url, *objects)
                            XLog.w(TAG_FS, "onQuitFullscreen → restore PORTRAIT")
                            // Setting portrait on quit means that onBack's orientation check finds
                            // portrait, so the next back press can close the page.
                            this@PreviewMediaActivity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }).build(video)
                wireGsyFullscreenButton(video)
                disallowViewPagerIntercept(root)
                XLog.d(TAG_FS, "instantiate chat video player wired fullscreen")
                return root
            }
            // Any item that is not a video becomes a zoomable image page.
            return bindPreviewImage(container, data)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // In hosted mode, the host is detached from this page only; otherwise all GSY players
            // are released whenever any page is destroyed, including image pages.
            if (usingPolicyHost) {
                (obj as? ViewGroup)?.let { PolicyVideoPlayerHost.detachFrom(it) }
                // A fallback player on this page goes with it.
                if ((GSYVideoManager.instance().listener() as? View)?.parent === obj) GSYVideoManager.releaseAllVideos()
            } else {
                GSYVideoManager.releaseAllVideos()
            }
            container.removeView(obj as View)
        }
    }

    override fun onPause() {
        // Playback is paused before super.onPause, and the GSY pause is limited as in onResume so
        // that another screen's player is left alone.
        if (usingPolicyHost) {
            PolicyVideoPlayerHost.pause()
            if (isGsyKernelOwnedByThisPage()) GSYVideoManager.onPause()
        } else {
            pauseAllPlayers()
            GSYVideoManager.onPause()
        }
        super.onPause()
    }

    private fun pauseAllPlayers() = Unit

    override fun onDestroy() {
        // The host is detached and its landscape mode turned off; policyHostContainer is cleared
        // so that no later call reattaches to a view that is going away.
        if (usingPolicyHost) {
            policyHostContainer?.let { PolicyVideoPlayerHost.detachFrom(it) }
            PolicyVideoPlayerHost.disableLandscapeFullscreen()
            policyHostContainer = null
            if (isGsyKernelOwnedByThisPage()) GSYVideoManager.releaseAllVideos()
        } else {
            GSYVideoManager.releaseAllVideos()
        }
        // Portrait is forced no matter what the fullscreen state was at exit.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Clearing the adapter makes ViewPager destroy its pages through destroyItem while the
        // activity still exists.
        binding.pager.adapter = null
        releaseDownloadManagerRes()
        super.onDestroy()
        XLog.d(TAG_FS, "onDestroy restore PORTRAIT usingPolicyHost=$usingPolicyHost")
    }

    private fun releaseAllPlayers() = Unit

    companion object {
        private const val TAG_FS = "PreviewFullscreen"
        /**
         * Extra names written by buildIntent and navigate and read by readMediaDataFromIntent; all
         * three must use the same keys.
         */
        private const val EXTRA_MEDIA_KEY = "preview_media_key"
        private const val EXTRA_MEDIA_URL = "preview_media_url"
        private const val EXTRA_THUMBNAIL = "preview_thumbnail"
        private const val EXTRA_IS_VIDEO = "preview_is_video"
        private const val EXTRA_TARGET_UID = "preview_target_uid"
        private const val EXTRA_SEND_ID = "preview_send_id"
        private const val EXTRA_KEEP_ORIGINAL_URL = "preview_keep_original_url"

        /** 以与 [navigate] 相同的参数构造打开本页的 Intent */
        fun buildIntent(context: Context, mediaData: PreviewMediaVM.MediaData): Intent =
            Intent(context, PreviewMediaActivity::class.java).apply {
                // Writes the same extras as navigate, so readMediaDataFromIntent handles both
                // launch paths the same way.
                putExtra(EXTRA_MEDIA_KEY, mediaData.key)
                putExtra(EXTRA_MEDIA_URL, mediaData.mediaUrl)
                putExtra(EXTRA_THUMBNAIL, mediaData.thumbnail)
                putExtra(EXTRA_IS_VIDEO, mediaData.isVideo)
                putExtra(EXTRA_TARGET_UID, mediaData.targetUid)
                putExtra(EXTRA_SEND_ID, mediaData.sendId)
                putExtra(EXTRA_KEEP_ORIGINAL_URL, mediaData.keepOriginalUrl)
            }

        fun navigate(mediaData: PreviewMediaVM.MediaData) {
            // This route string must equal the @Route path on this class.
            ARouter.getInstance()
                .build("/conversation/PreviewActivity")
                .withString(EXTRA_MEDIA_KEY, mediaData.key)
                .withString(EXTRA_MEDIA_URL, mediaData.mediaUrl)
                .withString(EXTRA_THUMBNAIL, mediaData.thumbnail)
                .withBoolean(EXTRA_IS_VIDEO, mediaData.isVideo)
                .withString(EXTRA_TARGET_UID, mediaData.targetUid)
                .withString(EXTRA_SEND_ID, mediaData.sendId)
                .withBoolean(EXTRA_KEEP_ORIGINAL_URL, mediaData.keepOriginalUrl)
                .navigation()
        }

        private fun readMediaDataFromIntent(intent: Intent?): PreviewMediaVM.MediaData? {
            if (intent == null) return null
            // The URL is the only required extra, and a blank key falls back to it. Example: a key
            // of "  " with a URL of " x " gives a MediaData whose key and URL are both "x".
            val url = intent.getStringExtra(EXTRA_MEDIA_URL)?.trim().orEmpty()
            if (url.isEmpty()) return null
            val key = intent.getStringExtra(EXTRA_MEDIA_KEY)?.takeIf { it.isNotBlank() } ?: url
            return PreviewMediaVM.MediaData(key).apply {
                mediaUrl = url
                thumbnail = intent.getStringExtra(EXTRA_THUMBNAIL)
                // Missing booleans default to false, so an item without the video flag opens as an
                // image.
                isVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false)
                targetUid = intent.getStringExtra(EXTRA_TARGET_UID)
                sendId = intent.getStringExtra(EXTRA_SEND_ID)
                keepOriginalUrl = intent.getBooleanExtra(EXTRA_KEEP_ORIGINAL_URL, false)
            }
        }

        private fun bindPreviewImage(container: ViewGroup, mediaData: PreviewMediaVM.MediaData): View {
            // The zoomable image fills the page, and a hidden retry label sits centered above it.
            val root = FrameLayout(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
            val photo = PinchImageView(container.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            }
            val retryTv = TextView(container.context).apply {
                text = container.context.getString(R.string.preview_image_retry)
                setTextColor(Color.WHITE)
                // Black at alpha 153 of 255, about 60 percent opaque, behind white text.
                setBackgroundColor(Color.argb(153, 0, 0, 0))
                // 16 dp converted to pixels; at density 3.0 the padding is 48 px.
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                visibility = View.GONE
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                ).apply { gravity = Gravity.CENTER }
            }
            val extra = previewImageLoadExtra(mediaData)
            val originalUrl = previewUrlOf(mediaData, mediaData.mediaUrl)
            // No separate thumbnail load happens when the thumbnail is blank or equals the
            // original URL, so the same image is not fetched twice.
            val thumbUrl = previewUrlOf(mediaData, mediaData.thumbnail)
                .takeIf { it.isNotBlank() && it != originalUrl }
            // Retry repeats the whole thumbnail-then-original sequence, not just the original.
            retryTv.setOnClickListener {
                bindPreviewImageLoad(retryTv, thumbUrl, photo, originalUrl, extra)
            }
            // Tapping the image closes the preview.
            photo.setOnClickListener { (it.context as Activity).finish() }
            root.addView(photo)
            root.addView(retryTv)
            container.addView(root)
            bindPreviewImageLoad(retryTv, thumbUrl, photo, originalUrl, extra)
            return root
        }

        private fun previewImageLoadExtra(mediaData: PreviewMediaVM.MediaData): Map<String, String>? {
            // Only non-blank values are added, under the keys targetUid and sendID, in that order;
            // with neither present, null is returned instead of an empty map.
            val extra = LinkedHashMap<String, String>()
            mediaData.targetUid?.takeIf { it.isNotBlank() }?.let { extra["targetUid"] = it }
            mediaData.sendId?.takeIf { it.isNotBlank() }?.let { extra["sendID"] = it }
            return extra.takeIf { it.isNotEmpty() }
        }

        private fun bindPreviewImageLoad(
            retryTv: TextView,
            thumb: String?,
            photo: PinchImageView,
            originalUrl: String,
            extra: Map<String, String>?,
        ) {
            // Hidden at the start of every attempt, so a retry clears the earlier failure.
            retryTv.visibility = View.GONE
            if (thumb != null) {
                // The original starts loading when the thumbnail callback fires, whatever the
                // thumbnail's outcome.
                photo.loadPreviewImg(thumb, false, "preview_image", extra) {
                    bindPreviewImageLoadOrigin(photo, originalUrl, extra, retryTv)
                }
            } else {
                bindPreviewImageLoadOrigin(photo, originalUrl, extra, retryTv)
            }
        }

        /** 缩略图加载结束后再加载原图，失败时显示重试 */
        private fun bindPreviewImageLoadOrigin(
            photo: PinchImageView,
            originalUrl: String,
            extra: Map<String, String>?,
            retryTv: TextView,
        ) {
            // The label shows whenever the original fails, even if the thumbnail is on screen.
            photo.loadPreviewImg(originalUrl, false, "preview_image", extra) { loaded ->
                retryTv.visibility = if (loaded) View.GONE else View.VISIBLE
            }
        }

        private fun createContentValues(
            originUrl: String,
            isVideo: Boolean,
        ): Triple<String, String, ContentValues> {
            val displayName: String
            val mimeType: String
            val externalDir: String
            val values = ContentValues()
            // Drops the query string before looking for the extension.
            val fileName = if (originUrl.contains("?")) {
                originUrl.substring(0, originUrl.indexOf("?"))
            } else {
                originUrl
            }
            // A dot counts only when it lies after the last slash. Example: in host.com/video the
            // only dot is in the host, before the last slash, so index is -1 and the default
            // extension is used; for a path ending in clip.MOV the suffix is MOV.
            val index = fileName.lastIndexOf('.').takeIf { it > fileName.lastIndexOf('/') } ?: -1
            // A trailing dot or no dot in the last path segment gives an empty suffix. "mp4" or
            // "jpg" is used instead.
            val suffix: String = if (index in 0..<fileName.length - 1) {
                fileName.substring(index + 1)
            } else {
                ""
            }
            val extension = suffix.takeIf { it.isNotEmpty() } ?: if (isVideo) "mp4" else "jpg"
            // The MIME type depends on isVideo alone.
            mimeType = if (isVideo) "video/mp4" else "image/jpeg"
            // The name is a fixed prefix plus the current milliseconds, so saves at least a
            // millisecond apart get distinct names.
            displayName = "OPIM" + System.currentTimeMillis() + "." + extension
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)

            // On Q and later, the entry is placed by relative path in Downloads; before Q, the
            // absolute path under the public Downloads folder goes into DATA and also becomes the
            // legacy destination file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                externalDir = Environment.DIRECTORY_DOWNLOADS
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, externalDir)
            } else {
                externalDir =
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        displayName
                    ).absolutePath
                values.put(MediaStore.MediaColumns.DATA, externalDir)
            }
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            // first is the display name, second the directory or path shown in the success toast,
            // and third the values for MediaStore.
            return Triple(displayName, externalDir, values)
        }
    }

}
