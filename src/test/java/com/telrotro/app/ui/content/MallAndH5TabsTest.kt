package com.telrotro.app.ui.content

import android.webkit.WebView
import android.widget.TextView
import com.drake.brv.utils.models
import com.telrotro.app.R
import com.telrotro.app.ui.AiFragment
import com.telrotro.app.ui.ExchangeMallFragment
import com.telrotro.app.ui.content.ContentTestEnv.Companion.host
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.app.ui.mall.GxtMallOrderListActivity
import com.telrotro.app.ui.mall.GxtMallOrderResultActivity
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

/** The H5 tabs (AI, exchange mall), score orders (create, result page, order list). */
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
        env.server.state.config["h5_url"] = JsonPrimitive("  https://h5.example.test/ai  ")
        for (tab in listOf(AiFragment(), ExchangeMallFragment.newInstance())) {
            val web = ContentTestEnv.find(host(tab).requireView().findViewById(R.id.llContent), WebView::class.java)!!
            if (tab is ExchangeMallFragment) assertEquals(android.view.View.GONE, tab.requireView().findViewById<android.view.View>(R.id.ivTitleBarLeft).visibility)
            waitUntil("${tab.javaClass.simpleName} loaded") { shadowOf(web).lastLoadedUrl == "https://h5.example.test/ai" }
        }
    }

    @Test
    @Config(application = BaseApp::class)
    fun ordersLoadAgainAfterAFailedLoad() {
        env.server.down = true
        val vm = ExchangeMallViewModel()
        vm.loadOrders(1)
        waitUntil("the failed load") { vm.isLoading().value == false }
        env.server.down = false
        env.me.orders += MallOrderRow("M1", env.content.products.first(), 1, 100.0, "2026-01-01 10:00:00")
        vm.loadOrders(1)
        waitUntil("the orders") { vm.uiState.value.orders.size == 1 }
    }

    @Test
    @Config(application = BaseApp::class)
    fun scoreOrderShowsItsResultAndInTheOrderList() {
        env.me.score = 250.0
        val product = env.content.products.first { it.stock > 0 }
        val vm = ExchangeMallViewModel()
        vm.createOrder(product.id, 0, 2, product.score * 2, 0.0)
        waitUntil("the order created") { vm.createOrderSuccess.value != null }
        assertEquals(50.0, env.me.score, 0.0)

        // Not enough score left: refused, nothing deducted.
        vm.createOrder(product.id, 0, 1, product.score, 0.0)
        waitUntil("the refusal") { vm.createOrderFailed.value != null }
        env.content.exchangeOpen = false
        vm.createOrder(product.id, 0, 1, product.score, 0.0)
        waitUntil("the closed platform") { vm.createOrderPlatformBlocked.value != null }

        val result = Robolectric.buildActivity(
            GxtMallOrderResultActivity::class.java,
            android.content.Intent().putExtras(GxtMallOrderResultActivity.bundle(true, 200.0, 0.0)),
        ).setup().get()
        val view = result.window.decorView
        assertEquals("消耗200积分+0元", view.findViewById<TextView>(R.id.tvResultDesc).text.toString())
        view.findViewById<android.view.View>(R.id.btnSecondary).performClick()
        val next = shadowOf(result).nextStartedActivity
        assertEquals(GxtMallOrderListActivity::class.java.name, next.component!!.className)

        val list = Robolectric.buildActivity(GxtMallOrderListActivity::class.java, next).setup().get()
        val rv = list.window.decorView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvOrders)
        waitUntil("the order listed") { rv.models.orEmpty().size == 1 }
        val order = rv.models!!.single() as MallOrderItem
        assertEquals(product.name, order.productName)
        assertEquals(2, order.count)
    }
}
