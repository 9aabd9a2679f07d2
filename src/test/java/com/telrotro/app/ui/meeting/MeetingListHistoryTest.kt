/*
 * Drives the meeting list, its join dialog and the history page against MeetingTestEnv. The list's
 * models start with a header and end with a footer, with either the rooms or a single empty item
 * between them, and rooms appear newest first. The join dialog starts the join page only for text
 * that yields a room number. History shows five rows first and the rest after a pull-up.
 */
package com.telrotro.app.ui.meeting

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.telrotro.app.R
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.HOST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.waitUntil
import com.telrotro.shybase.model.MeetingHistoryItem
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.repository.MeetingRepository
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The meeting home list (header, rooms, empty state, footer), its join box, and the paged history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MeetingListHistoryTest {
    private lateinit var env: MeetingTestEnv

    @Before
    fun setUp() {
        env = MeetingTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun listShowsMyRoomsOrTheEmptyState() {
        val empty = env.open(MeetingListActivity::class.java)
        // The list may render before loading finishes, so this waits for the empty item at index
        // 1.
        waitUntil("the empty list") { empty.binding.rvMeetings.models?.getOrNull(1) == MeetingListEmptyItem }
        assertEquals(listOf(MeetingListHeaderItem, MeetingListEmptyItem, MeetingListFooterItem), empty.binding.rvMeetings.models)

        // Rooms are created as 会议0 and then 会议1, and the list must show 会议1 first.
        repeat(2) { n -> env.asUser(HOST) { MeetingRepository.create("会议$n", "2026-03-01 09:30:00") } }
        val list = env.open(MeetingListActivity::class.java)
        waitUntil("two rooms") { list.binding.rvMeetings.models.orEmpty().count { it is MeetingRoom } == 2 }
        val models = list.binding.rvMeetings.models!!
        assertEquals(MeetingListHeaderItem, models.first())
        assertEquals(listOf("会议1", "会议0"), models.filterIsInstance<MeetingRoom>().map { it.title })
        assertEquals(MeetingListFooterItem, models.last())
    }

    @Test
    fun joinDialogTakesAPastedLinkAndRefusesOthers() {
        val list = env.open(MeetingListActivity::class.java)
        val rows = list.binding.rvMeetings
        // Without measure and layout, the RecyclerView creates no view holders and the lookup
        // below returns null.
        rows.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        )
        rows.layout(0, 0, 1080, 1920)
        // Position 0 is the header, which holds the join card.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardJoin).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = findEditText(dialog.window!!.decorView)!!

        input.setText("https://a.test/play/?other=1")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // For a link with no room number, the dialog stays open and no page is started.
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(list).peekNextStartedActivity())

        input.setText("会议链接：https://a.test/play/?room_number=854711217791")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val join = shadowOf(list).nextStartedActivity
        assertEquals(MeetingJoinActivity::class.java.name, join.component!!.className)
        // Only the digits after room_number reach the join page, with the surrounding share text
        // dropped.
        assertEquals("854711217791", join.getStringExtra("roomNumber"))
    }

    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun historyLoadsPageByPage() {
        repeat(7) { n -> env.asUser(HOST) { MeetingRepository.create("会议$n", "2026-03-01 09:30:00") } }
        val page = env.open(MeetingHistoryActivity::class.java)
        val rows: RecyclerView = page.binding.rvHistory
        // The first page holds five of the seven rooms.
        waitUntil("the first page") { rows.models.orEmpty().size == 5 }

        // A pull-up past the list's end loads the next page.
        com.telrotro.app.ui.content.ContentTestEnv.pullUp(page.binding.page)
        waitUntil("the second page") { rows.models.orEmpty().size == 7 }
        // Both pages together run from 会议6 down to 会议0, so the order stays newest first across the
        // page boundary.
        assertEquals((6 downTo 0).map { "会议$it" }, rows.models!!.map { (it as MeetingHistoryItem).title })
    }
}
