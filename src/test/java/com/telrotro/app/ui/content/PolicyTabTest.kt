/*
 * Robolectric tests host PolicyFragment and drive its article list, category tabs and article
 * links against ContentTestEnv's stub server. The content the tests see holds 23 policy articles
 * and 5 news articles, listed newest first in pages of 10, so paging runs 10, 20, 23 and then
 * stops. Opening an article or a cover video goes through the intent the fragment starts, which
 * the test passes to Robolectric.buildActivity to check the page it opens.
 */
package com.telrotro.app.ui.content

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import android.widget.VideoView
import com.drake.brv.utils.models
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.telrotro.app.R
import com.telrotro.app.ui.PolicyArticleDetailActivity
import com.telrotro.app.ui.PolicyFragment
import com.telrotro.app.ui.content.ContentTestEnv.Companion.host
import com.telrotro.app.ui.content.ContentTestEnv.Companion.layOut
import com.telrotro.app.ui.content.ContentTestEnv.Companion.pullUp
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.shybase.model.ArticleItem
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouiconversation.ui.PreviewMediaActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ArticleRow

/** The policy tab: latest policy, categories, paged articles, opening an article, playing a cover video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PolicyTabTest {
    private lateinit var env: ContentTestEnv

    @Before
    fun setUp() {
        env = ContentTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    /**
     * Casts each list model to ArticleItem; a list with no models gives an empty list.
     */
    private fun titles(rv: RecyclerView) = rv.models.orEmpty().map { (it as ArticleItem).title }

    @Test
    fun categoriesPageByPageAndSwitch() {
        val fragment = host(PolicyFragment.newInstance())
        val root = fragment.requireView()
        val rv = root.findViewById<RecyclerView>(R.id.rvPolicyArticles)
        val page = root.findViewById<PageRefreshLayout>(R.id.pagePolicyArticles)
        waitUntil("the first page") { rv.models.orEmpty().size == 10 }
        // Newest first: articles 23 down to 14 fill the first page of 10.
        assertEquals((23 downTo 14).map { "政策解读$it" }, titles(rv))
        assertEquals("最新政策", root.findViewById<android.widget.TextView>(R.id.tvFeaturedTitle).text.toString())
        val tabs = root.findViewById<LinearLayout>(R.id.llPolicyCategories)
        // Two category tabs, policy and news.
        assertEquals(2, tabs.childCount)
        // A main tab's title bar has no back mark.
        assertEquals(android.view.View.GONE, root.findViewById<android.view.View>(R.id.ivTitleBarLeft).visibility)

        pullUp(page)
        waitUntil("the second page") { rv.models.orEmpty().size == 20 }
        pullUp(page)
        // 23 articles make three pages: 10, 10 and the last 3.
        waitUntil("the last page") { rv.models.orEmpty().size == 23 }
        assertEquals((23 downTo 1).map { "政策解读$it" }, titles(rv))
        // At the end a further pull-up asks for nothing more.
        val asked = env.server.calls.size
        pullUp(page)
        assertEquals(asked, env.server.calls.size)

        tabs.getChildAt(1).performClick()
        // The second tab shows the news category's 5 articles, newest first.
        waitUntil("the news category") { titles(rv) == (5 downTo 1).map { "新闻$it" } }
    }

    @Test
    fun videoCoverPlaysInThePreview() {
        val video = "https://media.example.test/policy.mp4"
        // Given the next id and a later time so it lists first, with the video URL as its last
        // field.
        env.content.articles += ArticleRow(env.content.nextId(), 1, "视频解读", "<p>视频</p>", "2026-03-01 09:00:00", video)
        val fragment = host(PolicyFragment.newInstance())
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvPolicyArticles)
        waitUntil("the first page") { rv.models.orEmpty().size == 10 }
        // Laying out binds the view holder at position 0 so its play mark can be found.
        layOut(fragment.requireView())
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.ivCoverPlay).performClick()

        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        val preview = Robolectric.buildActivity(PreviewMediaActivity::class.java, intent).setup().get()
        layOut(preview.binding.root)
        // Clicking the player inside the pager starts playback; the VideoView it holds then
        // reports the URL and that it is playing.
        ContentTestEnv.find(preview.binding.pager, StandardGSYVideoPlayer::class.java)!!.performClick()
        val player = ContentTestEnv.find(preview.binding.pager, VideoView::class.java)!!
        assertEquals(video, shadowOf(player).videoURIString)
        assertTrue(player.isPlaying)
    }

    @Test
    fun failedCategorySwitchDropsTheOldList() {
        val fragment = host(PolicyFragment.newInstance())
        val root = fragment.requireView()
        val rv = root.findViewById<RecyclerView>(R.id.rvPolicyArticles)
        waitUntil("the first page") { rv.models.orEmpty().size == 10 }
        env.server.down = true
        root.findViewById<LinearLayout>(R.id.llPolicyCategories).getChildAt(1).performClick()
        // A failed load for the new category must empty the list rather than keep the old
        // category's articles.
        waitUntil("the list cleared") { rv.models.orEmpty().isEmpty() }
    }

    @Test
    fun articleOpensInTheDetailPage() {
        val fragment = host(PolicyFragment.newInstance())
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvPolicyArticles)
        waitUntil("the first page") { rv.models.orEmpty().size == 10 }
        layOut(fragment.requireView())
        // Position 0 holds article 23, the newest.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.btnDetail).performClick()

        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(PolicyArticleDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(PolicyArticleDetailActivity::class.java, intent).setup().get()
        val view = detail.window.decorView
        assertEquals("政策解读23", view.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        assertEquals("政策解读正文23", view.findViewById<android.widget.TextView>(R.id.tvContent).text.toString().trim())
        // The title bar shows the title for a policy article.
        assertEquals(
            detail.getString(R.string.policy_article_detail_title_policy),
            view.findViewById<android.widget.TextView>(R.id.tvTitleBarTitle).text.toString(),
        )
    }
}
