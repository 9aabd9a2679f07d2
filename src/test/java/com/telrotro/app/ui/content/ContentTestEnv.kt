package com.telrotro.app.ui.content

import com.telrotro.app.StartupTestSupport
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.net.classic.ImHttp
import io.openim.android.ouicore.utils.ApiGatewayHostSwitcher
import io.openim.android.ouicore.utils.AppEndpointHosts
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.ContentState
import stubs.server.StandInServer
import stubs.server.content

/** A server stand-in for one test, the app pointed at it, and a signed-in user. */
class ContentTestEnv {
    val server = StandInServer().start()
    val content: ContentState get() = server.state.content

    init {
        AppEndpointHosts.installFromApp(server.host)
        ApiGatewayHostSwitcher.resetToBuildTimeHost()
        StartupTestSupport.clearAppliedConfig()
        ImHttp.notifyGatewayHostChanged()
        UserCache.getInstance().setUser(MineUseInfo(uid = "10001", name = "张三", phone = "13800138000"))
    }

    fun stop() = server.shutdown()

    companion object {
        /** Runs the main looper (and the network's answers) until [done], at most 10 s. */
        fun waitUntil(what: String, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
                Thread.sleep(10)
            }
        }

        /** Lays [view] out at a phone's size (Robolectric draws no frames by itself). */
        fun layOut(view: android.view.View) {
            val w = android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY)
            val h = android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)
            view.measure(w, h)
            view.layout(0, 0, 1080, 1920)
        }

        /**
         * Runs the list's load-more as the refresh layout does when the user reaches the end (its
         * drag animation needs frames that Robolectric does not draw).
         */
        fun loadMore(page: com.drake.brv.PageRefreshLayout) {
            val field = com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener")
            field.isAccessible = true
            (field.get(page) as com.scwang.smart.refresh.layout.listener.OnLoadMoreListener).onLoadMore(page)
        }

        fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

        /** Shows [fragment] as the content of a plain activity, resumed. */
        fun <F : Fragment> host(fragment: F): F {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            return fragment
        }
    }
}
