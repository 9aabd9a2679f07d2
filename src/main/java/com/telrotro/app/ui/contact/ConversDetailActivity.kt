/*
 * Shows a user's or a group's name and face from the ID in the intent, then works out whether the
 * viewer is already related to it: a friend for a user, a member for a group. The two thin
 * subclasses only fix the mode, and the base class does the rest in onInitView. The info lookup
 * runs first, and only when it finds something does a second call fetch the full friend list or
 * joined-group list and call related, which shows the action button. The button either opens the
 * existing conversation or sends the add or join request, after which related(true) turns it into
 * a chat button.
 */
package com.telrotro.app.ui.contact

import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityConversDetailBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import com.telrotro.shybase.utils.loadImgSimple
import io.openim.android.ouiconversation.ui.ChatActivity
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.sdk.OpenIMClient

/** 用户资料 (extra "user_id"): the user's name and face; add friend, or the chat once a friend. */
@Route(path = "/main/PersonDetailActivity")
class PersonDetailActivity : ConversDetailActivity(true)

/** 群资料 (extra "group_id"): the group's name and face; join it, or its chat once a member. */
@Route(path = "/group/GroupDetailActivity")
class GroupDetailActivity : ConversDetailActivity(false)

/** A user's or group's page, as a scanned code opens it. */
abstract class ConversDetailActivity(private val isPerson: Boolean) : ShyBaseBindingActivity<ActivityConversDetailBinding>() {
    private val client = OpenIMClient.getInstance()

    override fun onInitView(binding: ActivityConversDetailBinding) {
        binding.immersiveTitle.tvTitleBarTitle.setText(if (isPerson) R.string.convers_detail_person_title else R.string.convers_detail_group_title)
        // A missing extra becomes orEmpty instead of null, so the SDK calls below always get a
        // non-null ID.
        val id = intent.getStringExtra(if (isPerson) "user_id" else "group_id").orEmpty()
        val onError = { code: Int, msg: String? -> ImErrorToast.toast(this, code, msg) }
        fun show(name: String?, face: String?) {
            binding.tvName.text = name ?: getString(R.string.add_convers_not_found)
            binding.ivFace.loadImgSimple(face)
        }
        // Sets a new click listener on each call, so after a successful request the next click
        // takes the chat branch.
        fun related(known: Boolean) {
            binding.btnAction.isVisible = true
            binding.btnAction.setText(
                if (known) R.string.convers_detail_chat else if (isPerson) R.string.add_action_add_friend else R.string.add_convers_join_group,
            )
            binding.btnAction.setOnClickListener {
                if (known) {
                    client.conversationManager.getOneConversation(SafeOnBase.bindGlobal({
                        ChatActivity.start(this, it ?: return@bindGlobal)
                        finish()
                    }, onError), id, if (isPerson) 1 else 3)
                    return@setOnClickListener
                }
                val done = SafeOnBase.bindGlobal<String>({
                    toast(getString(R.string.add_convers_done))
                    related(true)
                }, onError)
                if (isPerson) client.friendshipManager.addFriend(done, id, "") else client.groupManager.joinGroup(done, id, "")
            }
        }
        if (isPerson) {
            // When the list is empty, the page shows the not-found text and skips related, so this
            // code never makes the action button visible.
            client.userInfoManager.getUsersInfo(SafeOnBase.bindGlobal({ list ->
                val user = list?.firstOrNull() ?: return@bindGlobal show(null, null)
                show(user.nickname ?: user.userID, user.faceURL)
                // Fetches every friend in one page (offset 0, count Int.MAX_VALUE) and checks
                // whether this ID is among them.
                client.friendshipManager.getFriendListPage(SafeOnBase.bindGlobal({ friends ->
                    related(friends.orEmpty().any { it.userID == id })
                }, onError), 0, Int.MAX_VALUE, false)
            }, onError), listOf(id))
        } else {
            client.groupManager.getGroupsInfo(SafeOnBase.bindGlobal({ list ->
                val group = list?.firstOrNull() ?: return@bindGlobal show(null, null)
                show(group.groupName ?: group.groupID, group.faceURL)
                // Fetches all joined groups in one page and checks membership by group ID.
                client.groupManager.getJoinedGroupListPage(SafeOnBase.bindGlobal({ groups ->
                    related(groups.orEmpty().any { it.groupID == id })
                }, onError), 0, Int.MAX_VALUE)
            }, onError), listOf(id))
        }
    }
}
