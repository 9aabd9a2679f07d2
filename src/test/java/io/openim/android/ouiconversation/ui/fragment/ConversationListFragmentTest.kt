/*
 * Checks the conversation list screen against a seeded IM store: order by latest message, unread
 * badges, online dots, pin and delete from the long-press menu, and rows surviving races between
 * loads. Each test seeds users and messages in setUp, logs "me" in, attaches the fragment with
 * open(), and then polls with settle() until the rendered rows match. Background list work and
 * main-looper work interleave, so every check goes through settle() rather than a single idle.
 * rows() reads the laid-out RecyclerView children, so it only sees rows that fit in its 4000-pixel
 * height.
 */
package io.openim.android.ouiconversation.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import io.openim.android.ouiconversation.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ChatForegroundState
import io.openim.android.ouicore.im.ConversationSummaryStore
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.ouicore.utils.SharedPreferencesUtil
import io.openim.android.ouicore.vm.ContactListVM
import io.openim.android.sdk.ImServerStore
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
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
    /**
     * One shared store for all tests; ImTestEnv.start() in setUp resets it, so each test starts
     * with only what setUp adds.
     */
    private val store = ImServerStore.getInstance()
    private lateinit var fragment: ConversationListFragment

    @Before
    fun setUp() {
        // Must come first: it resets the store and re-initialises the SDK, and the registrations
        // below would otherwise be wiped.
        ImTestEnv.start()
        // What earlier tests leave: an open chat (slower list fetch) and this user's cached list.
        ChatForegroundState.setChatOpen(false)
        SharedPreferencesUtil.get(BaseApp.inst()).setCache(ConversationSummaryStore.cacheKey("me"), null)
        store.registerToken("me", "t")
        store.registerUser("amy", "Amy", null)
        store.registerUser("bob", "Bob", null)
        store.registerUser("cat", "Cat", null)
        store.sendText("amy", "me", null, "hi from amy")
        // The 5 ms gap gives Bob's message a later send time than Amy's, so Bob is the newest
        // conversation.
        Thread.sleep(5)
        store.sendText("bob", "me", null, "hi from bob")
        // The app-level certificate and the SDK login both name "me"; the fragment's view model
        // reads the logged-in user from them.
        BaseApp.inst().loginCertificate = LoginCertificate().apply { userID = "me"; imToken = "t" }
        ImLoginHelper.login(ImTestEnv.Result(), "me", "t")
        // Runs the login callbacks queued on the main looper so the session is active before any
        // fragment opens.
        ImTestEnv.idle()
    }

    private fun open() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = ConversationListFragment()
        // commitNow attaches the fragment synchronously, so its binding and view model exist when
        // the caller reads them.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** The rows as shown: name, preview, unread badge (empty when hidden). */
    private fun rows(): List<Triple<String, String, String>> {
        // No window lays out the list under Robolectric, so measure and layout are forced at a
        // 1080 x 4000 size to create the child rows.
        val rv = fragment.binding.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            // A hidden view reads as an empty string, so a row with no unread count shows "" as
            // its third value.
            fun text(id: Int) = row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
            Triple(text(R.id.nickName), text(R.id.lastMsg), text(R.id.unread))
        }
    }

    /**
     * Polls for up to 10 s of wall time. Each round advances the main looper by 200 ms of fake
     * time and sleeps 10 ms of real time, so background workers can post their results. On timeout
     * the message includes the rows currently shown.
     */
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
        // Laying the list out first makes sure the row views exist before they are searched by
        // name.
        rows()
        val rv = fragment.binding.recyclerView
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.nickName).text.toString() == name }
        row.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }
            .first { it.title == fragment.getString(title) }
        // The listener is called directly from the shadow, since no real popup is shown.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun showsTheConversationsNewestFirstAndMovesOneUpOnANewMessage() {
        open()
        settle("the stand-in's conversations") { rows().size == 2 }
        // Bob comes first because his message was sent 5 ms after Amy's. Each row has one unread
        // message.
        assertEquals(listOf(Triple("Bob", "hi from bob", "1"), Triple("Amy", "hi from amy", "1")), rows())

        store.sendText("cat", "me", null, "hello")
        settle("the new conversation") { rows().size == 3 }
        assertEquals(Triple("Cat", "hello", "1"), rows().first())
        // The sleep gives Amy's second message a later time than Cat's "hello", so Amy moves to
        // the top.
        Thread.sleep(5)
        store.sendText("amy", "me", null, "again")
        settle("the new message") { rows().first().second == "again" }
        assertEquals(listOf("Amy", "Cat", "Bob"), rows().map { it.first })
        // Amy now has two unread messages, "hi from amy" and "again".
        assertEquals("2", rows().first().third)
    }

    @Test
    fun aPeerShowsOnlineOnTheirRowWhileSignedIn() {
        open()
        settle("the stand-in's conversations") { rows().size == 2 }
        // Names of the rows whose online indicator is visible.
        fun online() = (0 until fragment.binding.recyclerView.childCount).map { fragment.binding.recyclerView.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.onlineStatus).isVisible }.map { it.findViewById<TextView>(R.id.nickName).text.toString() }
        assertEquals(emptyList<String>(), online())
        store.setUserOnline("amy", true)
        // The isNotEmpty guard keeps a list that is being repainted with no rows from matching the
        // empty "offline" state.
        settle("amy online") { rows().isNotEmpty() && online() == listOf("Amy") }
        store.setUserOnline("amy", false)
        settle("amy offline") { rows().isNotEmpty() && online().isEmpty() }
    }

    @Test
    fun pinKeepsAConversationOnTopAndDeleteRemovesIt() {
        open()
        settle("the stand-in's conversations") { rows().size == 2 }
        menu("Amy", R.string.conversation_pin)
        settle("the pin") { rows().first().first == "Amy" }
        store.sendText("bob", "me", null, "newer")
        settle("bob's message") { rows().any { it.second == "newer" } }
        // Bob's message is newer, but the pinned Amy stays above him.
        assertEquals(listOf("Amy", "Bob"), rows().map { it.first })

        menu("Bob", R.string.conversation_delete)
        settle("the delete") { rows().size == 1 }
        assertEquals("Amy", rows().single().first)
        // Deleting also clears the messages of that conversation in the store, not just the row.
        assertFalse(store.getMessages("me", ImServerStore.singleConversationID("bob", "me")).isNotEmpty())
    }

    @Test
    fun aCachedListReadAfterTheFirstLoadKeepsItAndNewConversationsShow() {
        SharedPreferencesUtil.get(BaseApp.inst()).setCache(
            ConversationSummaryStore.cacheKey("me"), "[{\"conversationID\":\"si_amy_me\",\"showName\":\"Amy\",\"preview\":\"cached\"}]"
        )
        // The order that lost rows: first load in the list, cache read done, then the first load painted.
        // The list's worker runs what the gates let through; the cache read waits for the store's lock.
        val worker = ContactListVM::class.java.getDeclaredField("CONV_LIST_EXEC").apply { isAccessible = true }.get(null) as Executor
        // Queues a task that blocks on a fresh latch for up to 10 s; work queued on the executor
        // after it waits until the latch is counted down.
        fun gate() = CountDownLatch(1).also { worker.execute { it.await(10, TimeUnit.SECONDS) } }
        val sortGate = gate()
        val paintGate: CountDownLatch
        // Holding this MMKV instance's monitor keeps the cache read from finishing while the first
        // load runs.
        synchronized(MMKV.mmkvWithID("ouicore_sharedPreference")) {
            open()
            ImTestEnv.idle()
            // Queued after the first load's work, so the load's painting is held back until
            // paintGate opens.
            paintGate = gate()
            sortGate.countDown()
            settle("the first load") { fragment.contactListVM.getAllConversations().size == 2 }
        }
        // Once the lock is released the cache read can finish, and it does so before the first
        // load is painted.
        settle("the cache read") { !fragment.contactListVM.isSummaryCacheLoadPending }
        paintGate.countDown()
        store.sendText("cat", "me", null, "hello")
        settle("the new conversation") { rows().firstOrNull()?.first == "Cat" }
        // Cat is newest. The cached Amy row did not replace the loaded list, and Bob's later
        // message keeps him above Amy.
        assertEquals(listOf("Cat", "Bob", "Amy"), rows().map { it.first })
    }

    @Test
    fun aReloadStartedWhileAPagePastTheEndIsInFlightKeepsEveryRow() {
        // 499 conversations: a load asks for pages 0 and 500 at once, and page 0 ends it.
        (1..497).forEach { store.registerUser("u$it", "U$it", null); store.sendText("u$it", "me", null, "m") }
        open()
        val vm = fragment.contactListVM
        // rows() only counts laid-out children, so more than 2 just means the big list has started
        // to paint.
        settle("the first load") { rows().size > 2 }
        ImTestEnv.idle()
        vm.updateConversation(force = true)
        // Only page 0's answer: it ends the load, and page 500's answer is still queued.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask()
        // Two more arrive, and a reload starts while page 500 of the ended load is still on its way.
        (1..2).forEach { store.registerUser("v$it", "V$it", null); store.sendText("v$it", "me", null, "m") }
        vm.updateConversation(force = true)
        // Waits on the view model's full list, since the RecyclerView shows only the rows that
        // fit.
        settle("the reload") { vm.getAllConversations().size > 499 }
        // Gives the late page-500 answer of the ended load time to arrive, so a duplicate or a
        // dropped row would show in the count.
        Thread.sleep(300)
        ImTestEnv.idle()
        // 501 exactly: each conversation once, with none lost to the ended load's late page.
        assertEquals(501, vm.getAllConversations().size)
    }
}
