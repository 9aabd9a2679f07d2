/*
 * Checks the invite-friends page against a local server: the user's invite code, the download link
 * and its QR image, the list of VIP levels and the team count, then the link to the team page.
 * setUp sets the download link in the server config and adds one team member, and each value is
 * waited for because it loads after the page starts.
 */
package com.telrotro.app.ui.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrotro.app.R
import com.telrotro.app.ShyApplication
import com.telrotro.app.databinding.ItemInviteVipLevelBinding
import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import com.telrotro.app.ui.team.TeamActivity
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.TeamMember

/** Invite friends: the user's invite code, the download link and its QR, the VIP levels, then the team. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ShyApplication::class)
class InviteFriendsTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        env = MineTestEnv()
        // The configured value has no scheme; the page is expected to show it with an https
        // prefix.
        env.server.state.config["im_android_download_url"] = JsonPrimitive("dl.test/app.apk")
        // One team member, so the team count shows one.
        env.mine.account.team += TeamMember(1, "13900000001", "", 1_700_000_000_000)
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun codeQrLevelsAndTeam() {
        val page = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        val b = page.binding
        // Read without waiting, so the invite code is on the page as soon as it starts.
        assertEquals("INV8888", b.tvInviteCode.text.toString())
        waitUntil("the download link") { b.tvDownloadLink.text.toString() == "https://dl.test/app.apk" }
        // The QR image exists once the download link is known.
        assertNotNull(b.ivQrCode.drawable)

        val levels = page.findViewById<RecyclerView>(R.id.rvInviteVipLevels)
        // Three levels come from the server.
        waitUntil("the VIP levels") { levels.adapter?.itemCount == 3 }
        waitUntil("the team count") { b.tvInviteTeamCount.text.toString() == "1人" }
        // Zero specs measure without limits, then layout binds the holders so position 0 can be
        // read.
        levels.measure(0, 0)
        levels.layout(0, 0, 1080, 1920)
        val first = ItemInviteVipLevelBinding.bind(levels.findViewHolderForAdapterPosition(0)!!.itemView)
        // The first level's required direct invites and award score as returned by the server.
        assertEquals("3人", first.tvDirectCount.text.toString())
        assertEquals("5", first.tvAwardScore.text.toString())

        page.findViewById<View>(R.id.btnViewAllTeam).performClick()
        // The team page is opened by the button, read from the page's queue of started activities.
        assertEquals(TeamActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
