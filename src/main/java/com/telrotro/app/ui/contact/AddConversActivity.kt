/*
 * Looks up a user or a group by a typed ID, shows its name, and sends a friend request or a join
 * request for that ID. The boolean extra picks the mode once in onInitView. The search click
 * stores the trimmed ID in a captured local, and the add click later reuses that same ID. Both SDK
 * calls report through SafeOnBase wrappers whose error path shows an ImErrorToast.
 */
package com.telrotro.app.ui.contact

import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityAddConversBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.sdk.OpenIMClient

/** 添加好友, or 添加群聊 with extra "result" = false: finds a user or group by its ID, then adds or joins it. */
@Route(path = "/main/AddConversActivity")
class AddConversActivity : ShyBaseBindingActivity<ActivityAddConversBinding>() {
    private val client = OpenIMClient.getInstance()

    override fun onInitView(binding: ActivityAddConversBinding) {
        val isPerson = intent.getBooleanExtra("result", true)
        binding.etSearch.setHint(if (isPerson) R.string.add_convers_user_hint else R.string.add_convers_group_hint)
        binding.btnAdd.setText(if (isPerson) R.string.add_action_add_friend else R.string.add_convers_join_group)
        val onError = { code: Int, msg: String? -> ImErrorToast.toast(this, code, msg) }
        // Shared by both click handlers: each search sets it and add reads it. Text edited after a
        // search is not sent until the user searches again.
        var id = ""
        val show = { name: String? ->
            binding.tvResult.text = name ?: getString(R.string.add_convers_not_found)
            binding.btnAdd.isVisible = name != null
        }
        binding.btnSearch.setOnClickListener {
            id = binding.etSearch.text.toString().trim()
            if (id.isEmpty()) return@setOnClickListener
            if (isPerson) {
                // Shows the nickname, or the user ID when the nickname is null. A null or empty
                // result shows the not-found text and hides the add button.
                client.userInfoManager.getUsersInfo(SafeOnBase.bindGlobal({ show(it?.firstOrNull()?.run { nickname ?: userID }) }, onError), listOf(id))
            } else {
                client.groupManager.getGroupsInfo(SafeOnBase.bindGlobal({ show(it?.firstOrNull()?.run { groupName ?: groupID }) }, onError), listOf(id))
            }
        }
        binding.btnAdd.setOnClickListener {
            val done = SafeOnBase.bindGlobal<String>({
                toast(getString(R.string.add_convers_done))
                finish()
            }, onError)
            // On success the done toast shows and the page closes.
            if (isPerson) client.friendshipManager.addFriend(done, id, "") else client.groupManager.joinGroup(done, id, "")
        }
    }
}
