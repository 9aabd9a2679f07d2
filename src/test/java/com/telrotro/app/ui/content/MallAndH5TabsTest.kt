/*
 * Robolectric tests cover two web-based tabs and the score mall against ContentTestEnv's stub
 * server. The H5 test puts a URL in the server's config and checks that each tab's WebView loads
 * it. The mall tests drive ExchangeMallViewModel and GxtMallActivity, following each exchange
 * through the intent it starts into the result page and then into the order list. Between steps
 * the test changes the server's down and exchangeOpen flags and the account's score to steer the
 * outcome of the next call.
 */
package com.telrotro.app.ui.content

import android.webkit.WebView
import android.widget.TextView
import com.drake.brv.utils.models
import com.telrotro.app.R
import com.telrotro.app.ui.AiFragment
import com.telrotro.app.ui.ExchangeMallFragment
import com.telrotro.app.ui.content.ContentTestEnv.Companion.host
import com.telrotro.app.ui.content.ContentTestEnv.Companion.tipShown
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.app.ui.content.ContentTestEnv.Companion.layOut
import com.telrotro.app.ui.content.ContentTestEnv.Companion.pullUp
import com.telrotro.app.ui.mall.GxtMallActivity
import com.telrotro.app.ui.mall.GxtMallOrderListActivity
import com.telrotro.app.ui.mall.GxtMallOrderResultActivity
import com.telrotro.app.ui.mall.GxtScoreDetailActivity
import com.telrotro.app.vm.ExchangeMallViewModel
import com.telrotro.shybase.model.MallOrderItem
import io.openim.android.ouicore.base.BaseApp
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.MallOrderRow
import stubs.server.MallProductRow

/** The H5 tabs (AI, exchange mall), the score mall (products paged, exchange, result page, order list). */
@RunWith(RobolectricTestRunner::class)
class MallAndH5TabsTest {
    private lateinit var env: ContentTestEnv

    @Before
    fun setUp() {
        env = ContentTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    @Config(application = com.telrotro.app.ShyApplication::class)
    fun h5TabsLoadTheConfiguredPage() {
        // Padded with spaces: the wait below expects the URL without them, so the tabs must trim
        // it before loading.
        env.server.state.config["h5_url"] = JsonPrimitive("  https://h5.example.test/ai  ")
        // Both tabs take their page from this one config value.
        for (tab in listOf(AiFragment(), ExchangeMallFragment.newInstance())) {
            // host attaches the fragment so its view exists; the WebView is then looked up inside
            // the content container.
            val web = ContentTestEnv.find(host(tab).requireView().findViewById(R.id.llContent), WebView::class.java)!!
            // The exchange mall, shown as a main tab, hides its back mark.
            if (tab is ExchangeMallFragment) assertEquals(android.view.View.GONE, tab.requireView().findViewById<android.view.View>(R.id.ivTitleBarLeft).visibility)
            waitUntil("${tab.javaClass.simpleName} loaded") { shadowOf(web).lastLoadedUrl == "https://h5.example.test/ai" }
        }
    }

    @Test
    @Config(application = BaseApp::class)
    fun ordersLoadAgainAfterAFailedLoad() {
        // The first load fails while the server is down.
        env.server.down = true
        val vm = ExchangeMallViewModel()
        vm.loadOrders(1)
        // The failed call must end its loading state, so the call below starts fresh.
        waitUntil("the failed load") { vm.isLoading().value == false }
        env.server.down = false
        // The order exists only after the failure, so listing it proves the second load really
        // reached the server.
        env.me.orders += MallOrderRow("M1", env.content.products.first(), 1, 100.0, "2026-01-01 10:00:00")
        vm.loadOrders(1)
        waitUntil("the orders") { vm.uiState.value.orders.size == 1 }
    }

    @Test
    @Config(application = BaseApp::class)
    fun scoreMallPagesExchangesAndRefusesTooLittleScore() {
        // 150 score pays for one product costing 100 but not for a second.
        env.me.score = 150.0
        // With the 20 added products the mall holds 22 in all, 20 of them on the first page.
        repeat(20) { env.content.products += MallProductRow(env.content.nextId(), "商品$it", 10.0, 1) }
        val mall = Robolectric.buildActivity(GxtMallActivity::class.java).setup().get()
        val b = mall.binding
        waitUntil("the first page") { b.rvProducts.models?.size == 20 && b.tvScoreBalance.text.toString() == "我的积分：150（明细）" }
        pullUp(b.page)
        // 20 from the first page plus the last 2.
        waitUntil("the second page") { b.rvProducts.models?.size == 22 }
        b.tvScoreBalance.performClick()
        // Tapping the balance opens the score detail page.
        assertEquals(GxtScoreDetailActivity::class.java.name, shadowOf(mall).nextStartedActivity.component!!.className)

        // 保温杯 costs 100: the first exchange goes through, the second finds 50 left and is refused.
        fun exchangeFirst(): android.app.Activity {
            // Scrolling to the top and laying out makes child 0 the first product, which costs
            // 100.
            b.rvProducts.scrollToPosition(0)
            layOut(b.root)
            b.rvProducts.getChildAt(0).findViewById<android.view.View>(R.id.btnExchange).performClick()
            var next: android.content.Intent? = null
            // The result page is started only after the server answers, so the test polls for the
            // next started intent and keeps it.
            waitUntil("the result page") { shadowOf(mall).nextStartedActivity?.also { next = it } != null }
            return Robolectric.buildActivity(GxtMallOrderResultActivity::class.java, next).setup().get()
        }
        val done = exchangeFirst().window.decorView
        assertEquals("兑换成功", done.findViewById<TextView>(R.id.tvResultTitle).text.toString())
        assertEquals("消耗100积分+0元", done.findViewById<TextView>(R.id.tvResultDesc).text.toString())
        // 150 minus the 100 just spent.
        assertEquals(50.0, env.me.score, 0.0)
        val refusedPage = exchangeFirst()
        val refused = refusedPage.window.decorView
        assertEquals("积分不足", refused.findViewById<TextView>(R.id.tvResultTitle).text.toString())
        // The refused exchange added no order.
        assertEquals(1, env.me.orders.size)
        // A platform not yet open for exchanges is told in a tip.
        env.content.exchangeOpen = false
        // No result page here: the closed platform only shows a tip.
        b.rvProducts.getChildAt(0).findViewById<android.view.View>(R.id.btnExchange).performClick()
        waitUntil("the closed platform") { tipShown("请在平台上线后进行兑换") }

        // The refused result page's secondary button opens the order list, built below from the
        // intent it started.
        refused.findViewById<android.view.View>(R.id.btnSecondary).performClick()
        val list = Robolectric.buildActivity(GxtMallOrderListActivity::class.java, shadowOf(refusedPage).nextStartedActivity).setup().get()
        val rv = list.window.decorView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvOrders)
        waitUntil("the order listed") { rv.models.orEmpty().size == 1 }
        // The single order is the one from the first, successful exchange.
        assertEquals("保温杯", (rv.models!!.single() as MallOrderItem).productName)
    }
}
