package io.openim.android.ouiconversation.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import io.openim.android.ouiconversation.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.sdk.ImServerStore
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ConversationListFragmentTest {
    private val store = ImServerStore.getInstance()
    private lateinit var fragment: ConversationListFragment

    @Before
    fun setUp() {
        ImTestEnv.start()
        store.registerToken("me", "t")
        store.registerUser("amy", "Amy", null)
        store.registerUser("bob", "Bob", null)
        store.registerUser("cat", "Cat", null)
        store.sendText("amy", "me", null, "hi from amy")
        Thread.sleep(5)
        store.sendText("bob", "me", null, "hi from bob")
        BaseApp.inst().loginCertificate = LoginCertificate().apply { userID = "me"; imToken = "t" }
        ImLoginHelper.login(ImTestEnv.Result(), "me", "t")
        ImTestEnv.idle()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = ConversationListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** The rows as shown: name, preview, unread badge (empty when hidden). */
    private fun rows(): List<Triple<String, String, String>> {
        val rv = fragment.binding.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            fun text(id: Int) = row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
            Triple(text(R.id.nickName), text(R.id.lastMsg), text(R.id.unread))
        }
    }

    private fun settle(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${rows()}" }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    /** Long-presses the row of [name] and picks [title] from its menu. */
    private fun menu(name: String, title: Int) {
        rows()
        val rv = fragment.binding.recyclerView
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.nickName).text.toString() == name }
        row.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }
            .first { it.title == fragment.getString(title) }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun pinKeepsAConversationOnTopAndDeleteRemovesIt() {
        settle("the stand-in's conversations") { rows().size == 2 }
        menu("Amy", R.string.conversation_pin)
        settle("the pin") { rows().first().first == "Amy" }
        store.sendText("bob", "me", null, "newer")
        settle("bob's message") { rows().any { it.second == "newer" } }
        assertEquals(listOf("Amy", "Bob"), rows().map { it.first })

        menu("Bob", R.string.conversation_delete)
        settle("the delete") { rows().size == 1 }
        assertEquals("Amy", rows().single().first)
        assertFalse(store.getMessages("me", ImServerStore.singleConversationID("bob", "me")).isNotEmpty())
    }
}
