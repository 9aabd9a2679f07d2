/*
 * Shows the user's friends as a multi-choice list and writes the checked ones back to a
 * SelectTargetVM handed off by the caller. SocialityVM loads the friends, and each update rebuilds
 * both the friends list and the adapter in the same order, so row i is always friends[i].
 * Select-all and confirm both rely on that index match. Without a handed-off target the page
 * closes at once.
 */
package com.telrotro.app.ui.contact

import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.telrotro.app.databinding.ActivityAllFriendBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import io.openim.android.ouicore.utils.CreateGroupSelectAllRules
import io.openim.android.ouicore.vm.SelectTargetVM
import io.openim.android.ouicore.vm.SocialityVM
import io.openim.android.ouicore.vm.handedOffSelectTarget
import io.openim.android.sdk.models.UserInfo

/** The friend list as a picker (extra "formChat"): the checked friends become the handed-off [SelectTargetVM]'s targets. */
@Route(path = "/contact/AllFriendActivity")
class AllFriendActivity : ShyBaseBindingActivity<ActivityAllFriendBinding>() {
    /**
     * Row-aligned mirror of the adapter entries, used to map checked positions back to users.
     */
    private val friends = ArrayList<UserInfo>()

    override fun onInitView(binding: ActivityAllFriendBinding) {
        val target = handedOffSelectTarget ?: return finish()
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice)
        binding.lvFriends.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        binding.lvFriends.adapter = adapter
        val vm = ViewModelProvider(this)[SocialityVM::class.java]
        vm.exUserInfo.observe(this) { list ->
            friends.clear()
            // Entries with a null userInfo are dropped, so they never get a row.
            list.mapNotNullTo(friends) { it.userInfo }
            adapter.clear()
            adapter.addAll(friends.map { it.nickname ?: it.userID })
        }
        vm.getAllFriend()
        binding.tvSelectAll.setOnClickListener {
            val createGroup = target.intention == SelectTargetVM.Intention.isCreateGroup
            // Checks every row except those the rules say to skip for the create-group intention.
            // Skipped rows are unchecked even if the user had checked them.
            friends.forEachIndexed { i, u ->
                binding.lvFriends.setItemChecked(i, !CreateGroupSelectAllRules.shouldSkipOfficialCs(this, createGroup, u.userID))
            }
        }
        binding.btnConfirm.setOnClickListener {
            val checked = binding.lvFriends.checkedItemPositions
            // checkedItemPositions is a SparseBooleanArray, so a row that was never touched reads
            // false and is left out.
            target.metaData.value = friends.filterIndexed { i, _ -> checked[i] }
                .map { SelectTargetVM.Target(it.userID, it.nickname, it.faceURL) }
            // Finishes the target flow first and then this page.
            target.finish()
            finish()
        }
    }
}
