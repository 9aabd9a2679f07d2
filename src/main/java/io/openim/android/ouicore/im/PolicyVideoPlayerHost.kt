/*
 * Keeps one video player per process and moves its view between page containers, so the playback
 * position survives page changes. ensure creates or replaces the player when the url changes, and
 * attachTo and detachFrom move it between containers. The fullscreen helpers remember which
 * activity entered fullscreen, and release tears everything down. Android views may only be
 * touched on the main thread, so these methods belong there.
 */
package io.openim.android.ouicore.im

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.ViewGroup
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import io.openim.android.ouicore.base.BaseApp

/**
 * 进程内唯一的政策视频播放器：政策页精选视频、文章详情与媒体预览共用同一个会话，
 * 播放器视图在各页面的容器之间移动，播放进度随之保留。
 */
object PolicyVideoPlayerHost {

    private var player: StandardGSYVideoPlayer? = null
    private var sessionUrl: String? = null
    /**
     * Set only by the fullscreen button; exitFullscreen acts only for this same activity.
     */
    private var fullscreenActivity: Activity? = null

    /** 通话期间为 true：页面恢复时不继续播放。 */
    @Volatile
    var suppressResumeForCall: Boolean = false

    /** 保持 [url] 的会话；地址不同则替换旧会话。[autoPlay] 为 true 时开始播放。 */
    fun ensure(url: String, autoPlay: Boolean) {
        // The same url with a live player keeps the session and its position; a new url releases
        // the old player first.
        if (sessionUrl != url || player == null) {
            release()
            // Built on the application context rather than a page's, so the player is not tied to
            // any one activity.
            player = StandardGSYVideoPlayer(BaseApp.inst()).apply {
                setUp(url, "")
                isLockLand = true
            }
            sessionUrl = url
        }
        // During a call, autoPlay is ignored, but the session is still prepared.
        if (autoPlay && !suppressResumeForCall) player?.startPlayLogic()
    }

    fun hasActiveSession(url: String): Boolean = player != null && sessionUrl == url

    fun currentUrl(): String? = sessionUrl

    /** 把播放器移入 [container]（先从原父容器移出）。 */
    fun attachTo(container: ViewGroup) {
        val p = player ?: return
        if (p.parent === container) return
        (p.parent as? ViewGroup)?.removeView(p)
        container.addView(p, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** 仅当播放器当前在 [container] 中时移出。 */
    fun detachFrom(container: ViewGroup) {
        val p = player ?: return
        // The parent is checked so that a page leaving late cannot pull the player out of the page
        // that has taken it over.
        if (p.parent === container) container.removeView(p)
    }

    fun isAttachedTo(container: ViewGroup): Boolean = player?.parent === container

    /** 全屏按钮切到 [activity] 的横屏全屏。 */
    fun enableLandscapeFullscreen(activity: Activity) {
        val p = player ?: return
        p.fullscreenButton.setOnClickListener {
            fullscreenActivity = activity
            p.startWindowFullscreen(activity, true, true)
        }
    }

    fun disableLandscapeFullscreen() {
        player?.fullscreenButton?.setOnClickListener(null)
        fullscreenActivity = null
    }

    /** 退出全屏并恢复竖屏；原本在全屏时返回 true（消费返回键）。 */
    fun exitFullscreen(activity: Activity): Boolean {
        val p = player ?: return false
        // When another activity, or none, is in fullscreen, the back press is not consumed.
        if (fullscreenActivity !== activity) return false
        fullscreenActivity = null
        val exited = p.onBackFullWindow(activity)
        // Portrait is set even when onBackFullWindow reports that there was nothing to exit.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return exited
    }

    fun resume() {
        if (suppressResumeForCall) return
        player?.onVideoResume()
    }

    fun pause() {
        player?.onVideoPause()
    }

    /** 暂停托管播放器与 GSY 当前播放器；[releaseSession] 为 true 时同时结束会话。 */
    fun pauseAllPlayback(releaseSession: Boolean) {
        pause()
        GSYVideoManager.onPause()
        if (releaseSession) release()
    }

    fun release() {
        val p = player ?: return
        // The fields are cleared before onVideoRelease, so a call made during the release sees no
        // session.
        player = null
        sessionUrl = null
        fullscreenActivity = null
        p.onVideoRelease()
        (p.parent as? ViewGroup)?.removeView(p)
    }
}
