/*
 * Builds the chat tab, which has a title bar and a conversation list placed in llContent. The
 * title text follows the IM connection status. The roles of the two corner icons depend on the
 * feature_chat_daily_sign_entry flag: with the flag on, the left icon opens the action popup and
 * the right one opens daily sign-in; with it off, the left icon opens scanning and the right one
 * opens the popup. The popup's create-group action links two screens through shared view models:
 * friend selection fills SelectTargetVM, and its finish listener copies the chosen targets into
 * the group view model before group creation opens.
 */
package com.telrotro.app.ui.chat

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.telrotro.app.R
import com.telrotro.app.databinding.FragmentChatBinding
import com.telrotro.app.debug.ImDebugHostUi
import com.telrotro.app.ui.applyImTabPageBackgroundIfEnabled
import com.telrotro.app.ui.applyTitleBarBgHeightStatusBarPlusDp
import com.telrotro.app.ui.sign.DailySignActivity
import com.telrotro.shybase.base.ShyBaseFragment
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.dp
import com.telrotro.shybase.vm.BaseViewModel
import io.openim.android.ouiconversation.databinding.LayoutAddActionBinding
import io.openim.android.ouiconversation.ui.fragment.ConversationListFragment
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.base.appViewModelProvider
import io.openim.android.ouicore.utils.shouldHideOrdinaryUserAddFriendPhoneQr
import io.openim.android.ouicore.vm.SelectTargetVM
import io.openim.android.ouicore.vm.UserLogic
import io.openim.android.ouicore.vm.handoffGroupVm
import io.openim.android.ouicore.vm.handoffSelectTarget
import io.openim.android.ouicore.vm.obtainGroupVm
import io.openim.android.sdk.models.FriendInfo
import kotlinx.coroutines.launch

/** 聊天 Tab（OpenIM 会话列表） */
class ChatFragment : ShyBaseFragment<BaseViewModel, FragmentChatBinding>() {

    /**
     * Takes no arguments, so every instance starts with no saved state.
     */
    companion object {
        fun newInstance(): ChatFragment = ChatFragment()
    }

    override fun FragmentChatBinding.initView() {
        // The flag is read once here, and showPopupWindow reads it again each time it opens, so
        // both layouts agree only while the resource value is unchanged.
        val dailySign = resources.getBoolean(R.bool.feature_chat_daily_sign_entry)
        mainTabTitleBar.run {
            applyTitleBarBgHeightStatusBarPlusDp()
            applyImTabPageBackgroundIfEnabled()
            tvTitleBarTitle.text = getString(R.string.main_tab_title_chat)
            val userLogic = appViewModelProvider(BaseApp.inst()).get(UserLogic::class.java)
            // Tied to viewLifecycleOwner so updates stop with the view; the title is rebuilt from
            // the base string on each status change rather than appended to.
            userLogic.connectStatus.observe(viewLifecycleOwner) {
                tvTitleBarTitle.text = userLogic.connectStatusHint(getString(R.string.main_tab_title_chat))
            }
            ImDebugHostUi.bindSimulateConversationListFetchFailTitleLongPress(tvTitleBarTitle)
            ivTitleBarRight.isVisible = true
            if (dailySign) {
                ivTitleBarLeft.isVisible = true
                ivTitleBarLeft.setImageResource(R.drawable.ic_open_menu)
                ivTitleBarRight.setImageResource(R.drawable.xgfc_ic_signin)
                // Insets the sign-in image by 4 dp on every side.
                val p = dp(4f)
                ivTitleBarRight.setPadding(p, p, p, p)
                ivTitleBarLeft.click { showPopupWindow(it) }
                ivTitleBarRight.click {
                    startActivity(
                        Intent(requireActivity(), DailySignActivity::class.java),
                    )
                }
            } else {
                ivTitleBarLeft.setImageResource(R.drawable.ic_scan)
                ivTitleBarRight.setImageResource(R.drawable.ic_open_menu)
                // Applied once right away so the scan icon is correct before userFlow emits, then
                // again on every emission so the add-friend restriction is rechecked whenever the
                // cached user changes; collection ends with the view's lifecycle scope.
                applyChatScanEntryVisibility()
                viewLifecycleOwner.lifecycleScope.launch {
                    UserCache.getInstance().userFlow.collect {
                        applyChatScanEntryVisibility()
                    }
                }
                ivTitleBarLeft.click {
                    ARouter.getInstance().build("/ouicore/ScanActivity").navigation()
                }
                ivTitleBarRight.click { showPopupWindow(it) }
            }
        }
        // Uses replace rather than add, so running initView again does not stack a second list
        // inside llContent.
        childFragmentManager.beginTransaction()
            .replace(llContent.id, ConversationListFragment())
            .commit()
    }

    /**
     * 普通用户被限制添加好友时隐藏左上角扫码入口。
     */
    internal fun applyChatScanEntryVisibility() {
        // Returns without effect when no binding is available.
        val vb = getBindingOrNull() ?: return
        vb.mainTabTitleBar.ivTitleBarLeft.isVisible = !shouldHideOrdinaryUserAddFriendPhoneQr(requireContext())
    }

    private fun showPopupWindow(anchor: View) {
        val popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val actionBinding = LayoutAddActionBinding.inflate(layoutInflater)
        // The popup shows scan only in the daily-sign layout, where the title bar has no scan
        // icon, and only when the add-friend restriction is off; in the other layout, the left
        // icon already scans.
        val sidebarScanPosition =
            resources.getBoolean(R.bool.feature_chat_daily_sign_entry) &&
                !shouldHideOrdinaryUserAddFriendPhoneQr(requireContext())
        actionBinding.scanAction.isVisible = sidebarScanPosition
        // Add-friend is hidden under the same restriction check as the scan entries.
        actionBinding.addFriend.isVisible = !shouldHideOrdinaryUserAddFriendPhoneQr(requireContext())
        actionBinding.scanAction.setOnClickListener {
            // Each action dismisses the popup first so it does not stay over the next screen.
            popupWindow.dismiss()
            ARouter.getInstance().build("/ouicore/ScanActivity").navigation()
        }
        actionBinding.addFriend.setOnClickListener {
            popupWindow.dismiss()
            ARouter.getInstance().build("/main/AddConversActivity").navigation()
        }
        actionBinding.addGroup.setOnClickListener {
            popupWindow.dismiss()
            // The same route as add-friend, differing only by the boolean extra result set to
            // false.
            ARouter.getInstance().build("/main/AddConversActivity").withBoolean("result", false).navigation()
        }
        actionBinding.createGroup.setOnClickListener {
            popupWindow.dismiss()
            val selectTargetVM = ViewModelProvider(requireActivity())[SelectTargetVM::class.java]
                .setIntention(SelectTargetVM.Intention.isCreateGroup)
            selectTargetVM.setOnFinishListener {
                val groupVM = requireActivity().obtainGroupVm()
                // Clears earlier picks so repeated create-group flows do not accumulate members;
                // if the list value is null, nothing is cleared or added. A null target yields a
                // FriendInfo whose fields are all null.
                groupVM.selectedFriendInfo.value?.clear()
                (selectTargetVM.metaData.value ?: emptyList()).forEach { target ->
                    groupVM.selectedFriendInfo.value?.add(
                        FriendInfo().apply {
                            userID = target?.key
                            nickname = target?.name
                            faceURL = target?.icon
                        }
                    )
                }
                handoffGroupVm(groupVM)
                ARouter.getInstance().build("/group/CreateGroupActivity").navigation()
            }
            // The finish listener is registered before the handoff and navigation, so it is in
            // place before the friend list can finish.
            handoffSelectTarget(selectTargetVM)
            ARouter.getInstance().build("/contact/AllFriendActivity")
                .withBoolean("formChat", true)
                .navigation()
        }
        popupWindow.contentView = actionBinding.root
        // The background drawable together with isOutsideTouchable lets taps outside close the
        // popup; transparency keeps the layout's own look.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        // Drops below whichever corner icon holds the menu in the current layout.
        popupWindow.showAsDropDown(anchor)
    }
}
