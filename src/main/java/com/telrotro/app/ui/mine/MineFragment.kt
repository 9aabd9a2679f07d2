/*
 * Builds the mine tab. A header with the current user's avatar, nickname and ID opens the profile
 * page, and each row below opens one page. The header is driven only by the UserCache user flow,
 * so any screen that updates the cache also updates it here.
 */
package com.telrotro.app.ui.mine

import com.telrotro.app.R
import com.telrotro.app.databinding.FragmentMineBinding
import com.telrotro.app.ui.applyTitleBarBgHeightStatusBarPlusDp
import com.telrotro.app.ui.lottery.LuckyWheelActivity
import com.telrotro.app.ui.mall.GxtMallActivity
import com.telrotro.app.ui.meeting.MeetingListActivity
import com.telrotro.app.vm.MineViewModel
import com.telrotro.shybase.base.ShyBaseFragment
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.avatarDisplayUrl
import com.telrotro.shybase.model.canonicalProfileName
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.loadImg
import com.telrotro.shybase.utils.startPage

/** 我的 tab：当前用户（头像、昵称、ID，点按进入个人信息），下面每行进入一个页面。 */
class MineFragment : ShyBaseFragment<MineViewModel, FragmentMineBinding>() {

    override fun FragmentMineBinding.initView() {
        mainTabTitleBar.applyTitleBarBgHeightStatusBarPlusDp()
        mainTabTitleBar.tvTitleBarTitle.setText(R.string.main_tab_title_mine)
        llUserHeader.click { startPage(PersonalProfileActivity::class.java) }
        stWallet.click { startPage(GxtWalletActivity::class.java) }
        stInviteFriends.click { startPage(InviteFriendsActivity::class.java) }
        stMeeting.click { startPage(MeetingListActivity::class.java) }
        stLuckyWheel.click { startPage(LuckyWheelActivity::class.java) }
        stScoreMall.click { startPage(GxtMallActivity::class.java) }
        stSettings.click { startPage(SettingsActivity::class.java) }
    }

    /** The cached user, so a profile saved elsewhere shows here too. */
    override fun initObserve() {
        // A null user clears the nickname, fills the ID format with an empty string and passes a
        // null avatar URL to loadImg.
        collectUiState(UserCache.getInstance().userFlow) { user ->
            binding.tvNickname.text = user?.canonicalProfileName().orEmpty()
            binding.tvUserId.text = getString(R.string.mine_user_id_fmt, user?.uid.orEmpty())
            binding.ivAvatar.loadImg(user?.avatarDisplayUrl(), isCircle = true)
        }
    }

    override fun initData() {
        // The refreshed user returned here is discarded. The header changes only when userFlow
        // emits.
        viewModel.launch(false) { UserCurrentFetcher.refreshSync() }
    }
}
