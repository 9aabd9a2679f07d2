/*
 * Shows one article passed in through intent extras: a title bar, the title, an optional date, an
 * optional cover and an HTML-or-plain body. When the cover is a video that PolicyVideoPlayerHost
 * still has an active session for, the shared player is attached into this screen so playback
 * continues. Otherwise the cover is a still image, and a video cover opens a preview. The
 * lifecycle overrides keep the shared player in step: resume re-attaches it, pause pauses it
 * unless a preview handoff is under way, back leaves fullscreen first, and recycle detaches it.
 */
package com.telrotro.app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityPolicyArticleDetailBinding
import com.telrotro.app.utils.PolicyCoverMedia
import com.telrotro.shybase.base.ShyBaseBindingActivity
import com.telrotro.shybase.model.ArticleItem
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.setHtmlOrPlainText
import com.telrotro.shybase.utils.visibleOrGone
import io.openim.android.ouicore.im.PolicyVideoPlayerHost

class PolicyArticleDetailActivity : ShyBaseBindingActivity<ActivityPolicyArticleDetailBinding>() {

    /**
     * Non-null only after bindContinuingVideo has run. handoffToPreview, onResume, onPause and
     * recycle treat it as the sign that this screen hosts the shared player.
     */
    private var continuingVideoUrl: String? = null

    // Set while the preview screen takes over playback, so onPause does not pause it.
    private var handingOffToPreview = false

    override fun ActivityPolicyArticleDetailBinding.initView() {
        // Falls back to the generic detail title when the caller sent no resource id.
        val pageTitleRes = intent.getIntExtra(
            EXTRA_PAGE_TITLE_RES,
            R.string.policy_article_detail_title
        )
        immersiveTitle.tvTitleBarTitle.text = getString(pageTitleRes)
        immersiveTitle.tvTitleBarTitle.setTextColor(
            ContextCompat.getColor(
                this@PolicyArticleDetailActivity,
                io.openim.android.ouicore.R.color.color_333333
            )
        )
        immersiveTitle.ivTitleBarLeft.setColorFilter(
            ContextCompat.getColor(
                this@PolicyArticleDetailActivity,
                io.openim.android.ouicore.R.color.color_333333
            )
        )
        // Missing extras become empty strings, so each visibility check below only tests for
        // blank.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val coverImage = intent.getStringExtra(EXTRA_COVER).orEmpty()
        val content = intent.getStringExtra(EXTRA_CONTENT).orEmpty()
        val dateText = intent.getStringExtra(EXTRA_DATE).orEmpty()
        val isVideoCover = PolicyCoverMedia.isVideoCover(coverImage)
        tvTitle.text = title
        tvDate.visibleOrGone(dateText.isNotBlank())
        tvDate.text = dateText
        flCover.visibleOrGone(coverImage.isNotBlank())
        if (coverImage.isNotBlank()) {
            // Playback only continues when the host has a session for exactly this URL. A video
            // cover without one is shown as a still image with a play badge.
            if (isVideoCover && PolicyVideoPlayerHost.hasActiveSession(coverImage)) {
                bindContinuingVideo(coverImage)
            } else {
                videoPlayerContainer.visibility = View.GONE
                videoPreviewOverlay.visibility = View.GONE
                ivCover.visibleOrGone(true)
                ivCoverPlay.visibleOrGone(isVideoCover)
                PolicyCoverMedia.bindPolicyCover(ivCover, coverImage, false)
                if (isVideoCover) {
                    // Both the cover frame and the play badge open the same preview.
                    flCover.click {
                        PolicyCoverMedia.openCoverPreview(this@PolicyArticleDetailActivity, coverImage)
                    }
                    ivCoverPlay.click {
                        PolicyCoverMedia.openCoverPreview(this@PolicyArticleDetailActivity, coverImage)
                    }
                }
            }
        }
        // A blank content falls back to the title, so content "" with title "Notice" shows
        // "Notice" in tvContent. The body is hidden only when both are blank.
        val bodyContent = content.ifBlank { title }
        tvContent.visibleOrGone(bodyContent.isNotBlank())
        if (bodyContent.isNotBlank()) {
            tvContent.setHtmlOrPlainText(bodyContent)
        }
    }

    private fun bindContinuingVideo(coverImage: String) {
        continuingVideoUrl = coverImage
        binding.ivCover.visibility = View.GONE
        binding.ivCoverPlay.visibility = View.GONE
        binding.videoPlayerContainer.visibility = View.VISIBLE
        binding.videoPreviewOverlay.visibility = View.VISIBLE
        // Attach, enable fullscreen, then resume; onResume repeats this same sequence.
        PolicyVideoPlayerHost.attachTo(binding.videoPlayerContainer)
        PolicyVideoPlayerHost.enableLandscapeFullscreen(this)
        PolicyVideoPlayerHost.resume()
        binding.videoPreviewOverlay.click { handoffToPreview() }
    }

    private fun handoffToPreview() {
        // Does nothing unless a continuing video was bound.
        val video = continuingVideoUrl ?: return
        // Set before pausing so the onPause that follows opening the preview leaves playback
        // alone.
        handingOffToPreview = true
        PolicyVideoPlayerHost.pause()
        PolicyCoverMedia.openCoverPreview(this, video)
    }

    override fun onResume() {
        super.onResume()
        // Cleared on every return, so later pauses stop the player again.
        handingOffToPreview = false
        val video = continuingVideoUrl ?: return
        // If the host no longer has a session for this URL, nothing is re-attached or resumed.
        if (!PolicyVideoPlayerHost.hasActiveSession(video)) return
        binding.videoPlayerContainer.visibility = View.VISIBLE
        PolicyVideoPlayerHost.attachTo(binding.videoPlayerContainer)
        PolicyVideoPlayerHost.enableLandscapeFullscreen(this)
        PolicyVideoPlayerHost.resume()
    }

    override fun onPause() {
        if (!handingOffToPreview && continuingVideoUrl != null) {
            PolicyVideoPlayerHost.pause()
        }
        super.onPause()
    }

    override fun onBack() {
        // True means the back press was spent leaving fullscreen, so the screen stays open.
        if (PolicyVideoPlayerHost.exitFullscreen(this)) return
        super.onBack()
    }

    override fun recycle() {
        // Only a screen that attached the player detaches it; a still-image cover never touched
        // the host.
        if (continuingVideoUrl != null) {
            PolicyVideoPlayerHost.detachFrom(binding.videoPlayerContainer)
        }
        super.recycle()
    }

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_COVER = "extra_cover"
        private const val EXTRA_CONTENT = "extra_content"
        private const val EXTRA_DATE = "extra_date"
        private const val EXTRA_PAGE_TITLE_RES = "extra_page_title_res"

        /**
         * Substrings are tested in order, so a name containing both literals gets the news title.
         * Null or unmatched names get the generic title.
         */
        fun pageTitleResForCategory(categoryName: String?): Int {
            val name = categoryName.orEmpty()
            return when {
                name.contains("新闻") -> R.string.policy_article_detail_title_news
                name.contains("政策") -> R.string.policy_article_detail_title_policy
                else -> R.string.policy_article_detail_title
            }
        }

        fun start(
            context: Context,
            item: ArticleItem,
            pageTitleRes: Int = R.string.policy_article_detail_title
        ) {
            context.startActivity(
                Intent(context, PolicyArticleDetailActivity::class.java).apply {
                    putExtra(EXTRA_TITLE, item.title)
                    putExtra(EXTRA_COVER, item.coverImage)
                    putExtra(EXTRA_CONTENT, item.content)
                    // The shown date is publishTime, or createdAt when publishTime is blank.
                    putExtra(
                        EXTRA_DATE,
                        item.publishTime.ifBlank { item.createdAt }
                    )
                    putExtra(EXTRA_PAGE_TITLE_RES, pageTitleRes)
                }
            )
        }
    }
}
