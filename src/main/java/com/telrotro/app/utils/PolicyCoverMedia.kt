/*
 * Loads policy-article covers with Glide and opens them in the preview page through ARouter.
 * isVideoCover decides from the URL path alone whether a cover is a video. That result sets both
 * the Glide frame option and the preview_is_video extra.
 */
package com.telrotro.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** 政策文章封面：图片或视频地址（视频显示首帧），点击可进入媒体预览。 */
object PolicyCoverMedia {

    private val VIDEO_EXTENSIONS = listOf(".mp4", ".mov", ".m3u8", ".webm", ".3gp", ".mkv", ".avi")

    /** 地址路径（去掉 query 与 fragment）以视频扩展名结尾时为视频封面。 */
    fun isVideoCover(url: String): Boolean {
        // For example, " a.MP4?t=1#x " becomes "a.mp4" and counts as video; lowercasing makes the
        // extension check ignore case.
        val path = url.trim().substringBefore('#').substringBefore('?').lowercase()
        return path.isNotEmpty() && VIDEO_EXTENSIONS.any { path.endsWith(it) }
    }

    /** 加载封面；[thumbnail] 为 true 时按列表缩略图居中裁剪。 */
    fun ImageView.bindPolicyCover(url: String, thumbnail: Boolean = true) {
        var options = if (thumbnail) RequestOptions.centerCropTransform() else RequestOptions.fitCenterTransform()
        // For a video, Glide is asked for the frame at time 0 so that a still image shows.
        if (isVideoCover(url)) options = options.frame(0L)
        Glide.with(this).load(url.trim()).apply(options).into(this)
    }

    /**
     * The extension above and this function share the JVM signature (ImageView, String, boolean),
     * so one of them needs a different JVM name.
     */
    @JvmName("bindPolicyCoverOf")
    fun bindPolicyCover(view: ImageView, url: String, thumbnail: Boolean) = view.bindPolicyCover(url, thumbnail)

    /** 打开媒体预览；预览页若发现共享播放器已有该地址的会话会直接接管。 */
    fun openCoverPreview(context: Context, url: String) {
        // The same URL is passed as both media and thumbnail. A non-Activity context gets
        // FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside an
        // activity.
        ARouter.getInstance().build(PREVIEW_PATH)
            .withString("preview_media_url", url)
            .withString("preview_thumbnail", url)
            .withBoolean("preview_is_video", isVideoCover(url))
            .apply { if (context !is Activity) withFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            .navigation(context)
    }

    private const val PREVIEW_PATH = "/conversation/PreviewActivity"
}
