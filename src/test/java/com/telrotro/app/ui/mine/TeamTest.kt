/*
 * Seeds three members into the signed-in user's team before the page opens. Two are at level one
 * and given only phones, and one is at level two and given only a name. The test then checks the
 * total, the per-level tab counts, and that switching to the level-two tab reloads the list with
 * that member.
 */
package com.telrotro.app.ui.mine

import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import com.telrotro.app.ui.team.TeamActivity
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.TeamMember

/** The team page: counts per level and the members of the chosen level, phones masked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class TeamTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        env = MineTestEnv()
        // Added in setUp so the members are on the server before the page loads. The tab counts of
        // 2 and 1 match the first argument of each member.
        env.mine.account.team += listOf(
            TeamMember(1, "13900000001", "", 1_700_000_000_000),
            TeamMember(1, "13900000002", "", 1_700_000_000_000),
            TeamMember(2, "", "小王", 1_700_000_000_000),
        )
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun countsAndMembersPerLevel() {
        val team = Robolectric.buildActivity(TeamActivity::class.java).setup().get()
        val list = team.binding.rvTeamMembers
        // Level one is shown first, with its two members.
        waitUntil("level one") { list.adapter?.itemCount == 2 }
        waitUntil("the counts") { team.binding.tvTeamCount.text.toString() == "3人" }
        assertEquals("一级(2)", team.binding.tvTabLevelOne.text.toString())
        assertEquals("二级(1)", team.binding.tvTabLevelTwo.text.toString())

        team.binding.tvTabLevelTwo.performClick()
        waitUntil("level two") { list.adapter?.itemCount == 1 }
        // Without a window size the list has no view holders until it is measured and laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Binding the row view gives typed access to its fields.
        val row = com.telrotro.app.databinding.ItemTeamMemberBinding.bind(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("小王", row.tvInvitedUser.text.toString())
    }
}
