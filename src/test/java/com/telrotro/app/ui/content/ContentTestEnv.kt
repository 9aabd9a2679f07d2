/*
 * Each ContentTestEnv starts its own StandInServer through StartupTestSupport, signs in the
 * server's default user, and puts a user with uid 10001 into UserCache; stop shuts that server
 * down. The companion's helpers drive Robolectric by hand. waitUntil pumps the main looper, layOut
 * measures views at a fixed size, and pullUp plays a touch drag. find walks the view tree,
 * tipShown checks both ways a tip can appear, and host puts a fragment into a resumed activity.
 */
package com.telrotro.app.ui.content

import com.telrotro.app.StartupTestSupport
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MineUseInfo
import org.robolectric.Robolectric
import stubs.server.ContentState
import stubs.server.ContentUser
import stubs.server.content

/** A server stand-in for one test, the app pointed at it (StartupTestSupport), and a signed-in user. */
class ContentTestEnv {
    val server = StartupTestSupport.startServer()
    val content: ContentState get() = server.state.content
    /**
     * Looked up on every access in the server's content state under the fixed uid 10001, the same
     * uid put into UserCache.
     */
    val me: ContentUser get() = content.user("10001")

    init {
        // Property initialisers and init run in declaration order, so server already exists when
        // signIn uses it.
        StartupTestSupport.signIn(server)
        UserCache.getInstance().setUser(MineUseInfo(uid = "10001", name = "张三", phone = "13800138000"))
    }

    fun stop() = server.shutdown()

    companion object {
        /** Runs the main looper (and the network's answers) until [done]. */
        fun waitUntil(what: String, done: () -> Boolean) = StartupTestSupport.pumpUntil(what = what, done = done)

        /** A tip as showToast gives it: a DialogX PopTip over the top page, else a system toast. */
        fun tipShown(text: String) = org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == text ||
            com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList()
                .any { (it as? com.kongzue.dialogx.dialogs.PopTip)?.message?.toString() == text }

        /** The first view of type [T] in [view]'s tree. */
        fun <T : android.view.View> find(view: android.view.View, type: Class<T>): T? = type.takeIf { it.isInstance(view) }?.cast(view)
            ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

        /** Lays [view] out at a phone's size, or [height] (Robolectric draws no frames by itself). */
        fun layOut(view: android.view.View, height: Int = 1920) {
            // EXACTLY specs force a 1080-pixel width and the given height whatever the view's
            // layout params ask for.
            val w = android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY)
            val h = android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY)
            view.measure(w, h)
            view.layout(0, 0, 1080, height)
        }

        /**
         * A user's pull-up on [page]: it is laid out, dragged up from its bottom past the list's end and
         * released, and the layout's animations run until it loads the next page.
         */
        fun pullUp(page: com.drake.brv.PageRefreshLayout) {
            // Laid out 1200 high, so ACTION_DOWN at y 1100 lands near the bottom.
            layOut(page, 1200)
            val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
            // All events share this down time so they form one gesture. Each touch is followed by
            // 16 ms of looper time.
            val down = android.os.SystemClock.uptimeMillis()
            fun touch(action: Int, y: Float) {
                val event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, 540f, y, 0)
                page.dispatchTouchEvent(event)
                event.recycle()
                looper.idleFor(java.time.Duration.ofMillis(16))
            }
            touch(android.view.MotionEvent.ACTION_DOWN, 1100f)
            // Moves from 1050 to -6000 in 50-pixel steps make 142 events, dragging well past the
            // list's end before the release.
            for (y in 1050 downTo -6000 step 50) touch(android.view.MotionEvent.ACTION_MOVE, y.toFloat())
            touch(android.view.MotionEvent.ACTION_UP, -6000f)
            // Two more seconds of looper time let the layout's animations and the load they
            // trigger finish.
            looper.idleFor(java.time.Duration.ofSeconds(2))
        }

        /** Shows [fragment] as the content of a plain activity, resumed. */
        fun <F : Fragment> host(fragment: F): F {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            // commitNow adds the fragment synchronously into android.R.id.content, so its views
            // exist by the time host returns.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            return fragment
        }
    }
}
