package com.telrotro.app.ui.meeting

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.HOST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.waitUntil
import com.telrotro.shybase.model.MeetingHistoryItem
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.repository.MeetingRepository
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The meeting home list (header, rooms, empty state, footer) and the paged history. */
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
        waitUntil("the empty list") { empty.binding.rvMeetings.models?.getOrNull(1) == MeetingListEmptyItem }
        assertEquals(listOf(MeetingListHeaderItem, MeetingListEmptyItem, MeetingListFooterItem), empty.binding.rvMeetings.models)

        repeat(2) { n -> env.asUser(HOST) { MeetingRepository.create("会议$n", "2026-03-01 09:30:00") } }
        val list = env.open(MeetingListActivity::class.java)
        waitUntil("two rooms") { list.binding.rvMeetings.models.orEmpty().count { it is MeetingRoom } == 2 }
        val models = list.binding.rvMeetings.models!!
        assertEquals(MeetingListHeaderItem, models.first())
        assertEquals(listOf("会议1", "会议0"), models.filterIsInstance<MeetingRoom>().map { it.title })
        assertEquals(MeetingListFooterItem, models.last())
    }

    @Test
    fun historyLoadsPageByPage() {
        repeat(7) { n -> env.asUser(HOST) { MeetingRepository.create("会议$n", "2026-03-01 09:30:00") } }
        val page = env.open(MeetingHistoryActivity::class.java)
        val rows: RecyclerView = page.binding.rvHistory
        waitUntil("the first page") { rows.models.orEmpty().size == 5 }

        // The list reaches its end: the refresh layout asks for the next page.
        val refresh = page.binding.page
        (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
            .get(refresh) as OnLoadMoreListener).onLoadMore(refresh)
        waitUntil("the second page") { rows.models.orEmpty().size == 7 }
        assertEquals((6 downTo 0).map { "会议$it" }, rows.models!!.map { (it as MeetingHistoryItem).title })
    }
}
