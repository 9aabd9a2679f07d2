/*
 * Checks SocialityVM's friend and group lists against the IM store. setUp logs "me" in with four
 * friends whose nicknames are Latin, Chinese and digits. One test checks the sort by letter, the
 * index letters and that a friend added later appears in order. The other checks that joined and
 * owned groups are listed, and that an empty group list is still published. Results come from
 * background work, so each check polls with settle().
 */
package io.openim.android.ouicore.vm

import android.os.Looper
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.sdk.ImServerStore
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class SocialityVMTest {
    /**
     * Shared store; ImTestEnv.start() in setUp empties it before each test.
     */
    private val store = ImServerStore.getInstance()

    @Before
    fun setUp() {
        ImTestEnv.start()
        store.registerToken("me", "t")
        store.registerUser("zs", "张三", null)
        store.registerUser("amy", "Amy", null)
        store.registerUser("ls", "李四", null)
        store.registerUser("n1", "123", null)
        // Friendship only in the store; the view model has to fetch it after login.
        for (id in listOf("zs", "amy", "ls", "n1")) store.addFriend("me", id)
        BaseApp.inst().loginCertificate = LoginCertificate().apply { userID = "me"; imToken = "t" }
        ImLoginHelper.login(ImTestEnv.Result(), "me", "t")
        ImTestEnv.idle()
    }

    /**
     * Polls for up to 10 s, running 100 ms of main-looper time and sleeping 10 ms per round, so
     * background results can be posted.
     */
    private fun settle(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * A list not yet published reads as empty, so settle can compare sizes before any result.
     */
    private fun names(vm: SocialityVM) = vm.exUserInfo.value.orEmpty().map { it.userInfo?.nickname }

    @Test
    fun friendsAreInPinyinOrderWithTheirLettersAndANewFriendIsAddedInPlace() {
        val vm = SocialityVM()
        vm.getAllFriend()
        settle("the friends") { vm.exUserInfo.value.orEmpty().size == 4 }
        // Sorted by initial letter: Amy under A, 李四 under L, 张三 under Z, and "123", which has no
        // letter, last under "#".
        assertEquals(listOf("Amy", "李四", "张三", "123"), names(vm))
        // One index letter per group of names, in the same order as the list.
        assertEquals(listOf("A", "L", "Z", "#"), vm.letters.value)

        store.registerUser("wang", "王五", null)
        store.addFriend("me", "wang")
        settle("the new friend") { vm.exUserInfo.value.orEmpty().size == 5 }
        // 王五 is placed between L and Z rather than appended at the end, so the list is re-sorted
        // when a friend is added.
        assertEquals(listOf("Amy", "李四", "王五", "张三", "123"), names(vm))
    }

    @Test
    fun groupsListTheJoinedOnesAndMineAndAnEmptyResultIsPublished() {
        store.createGroup("me", "我的群", listOf("zs"))
        // "me" joins the group that zs created, so "me" has two groups but owns only one.
        store.createGroup("zs", "张三的群", listOf("me"))
        val vm = SocialityVM()
        vm.getAllGroup()
        settle("the groups") { vm.groups.value.orEmpty().size == 2 }
        // Only the group whose creator is "me" is among the owned groups.
        assertEquals(listOf("我的群"), vm.ownGroups.value.orEmpty().map { it.groupName })

        for (g in vm.groups.value.orEmpty()) {
            // "me" leaves both groups: the own one is dismissed, and from the other "me" is kicked
            // by its creator zs.
            if (g.creatorUserID == "me") store.dismissGroup(g.groupID, "me") else store.kickFromGroup(g.groupID, "zs", listOf("me"))
        }
        vm.getAllGroup()
        // An empty result must still be published, or the old two groups would stay in the list
        // and this wait would time out.
        settle("no groups") { vm.groups.value.orEmpty().isEmpty() }
        // The owned list is cleared along with the joined list.
        assertEquals(0, vm.ownGroups.value.orEmpty().size)
    }
}
