/*
 * Creates a group named by the user from the friends picked in a handed-off GroupVM. The member
 * list is read once when the page opens. With no handed-off VM it is empty, and createGroup then
 * gets an empty member list.
 */
package com.telrotro.app.ui.group

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrotro.app.databinding.ActivityCreateGroupBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.vm.GroupVM
import io.openim.android.ouicore.vm.handedOffGroupVm
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.GroupInfo

/** 创建群聊: names a group of the friends picked in the handed-off [GroupVM] and creates it. */
@Route(path = "/group/CreateGroupActivity")
class CreateGroupActivity : ShyBaseBindingActivity<ActivityCreateGroupBinding>() {

    override fun onInitView(binding: ActivityCreateGroupBinding) {
        // toList takes a snapshot of the selection when the page opens, so later changes in the VM
        // are not seen here.
        val members = handedOffGroupVm?.selectedFriendInfo?.value.orEmpty().toList()
        binding.tvMembers.text = members.joinToString("、") { it.nickname ?: it.userID }
        binding.btnCreate.setOnClickListener {
            val name = binding.etGroupName.text.toString().trim()
            if (name.isEmpty()) return@setOnClickListener
            // The button is disabled while the request is pending so a second create can't start.
            // Only the failure path enables it again, because success closes the page.
            binding.btnCreate.isEnabled = false
            val done = SafeOnBase.bindGlobal<GroupInfo>({ finish() }) { code, msg ->
                ImErrorToast.toast(this, code, msg)
                binding.btnCreate.isEnabled = true
            }
            OpenIMClient.getInstance().groupManager.createGroup(done, GroupInfo().apply { groupName = name }, members.map { it.userID })
        }
    }
}
