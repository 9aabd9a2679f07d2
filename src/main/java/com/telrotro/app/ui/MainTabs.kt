/*
 * Lists the bottom tabs of MainActivity, reading two boolean resources at call time. One resource
 * picks the policy page; the other decides whether sign-in gets a tab. When the sign-in entry sits
 * in chat, the null is dropped by listOfNotNull, which leaves five tabs with mine at index 4
 * instead of six with mine at 5. Each entry holds a factory rather than a fragment, so
 * MainActivity creates a fragment only the first time that tab is shown.
 */
package com.telrotro.app.ui

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.telrotro.app.R
import com.telrotro.app.ui.chat.ChatFragment
import com.telrotro.app.ui.mine.MineFragment
import com.telrotro.app.ui.sign.DailySignFragment

/** One bottom tab of [MainActivity]. [isLiveTab] marks the H5 tab whose label the config may set. */
class MainTab(@StringRes val titleRes: Int, val isLiveTab: Boolean = false, val create: () -> Fragment)

/**
 * The main screen's tabs, in order. The policy tab is the H5 page when the config names its button;
 * daily sign-in is a tab unless the chat title bar holds its entry; the mine tab comes last.
 */
fun mainTabs(res: Resources): List<MainTab> = listOfNotNull(
    MainTab(R.string.main_tab_title_chat) { ChatFragment.newInstance() },
    if (res.getBoolean(R.bool.feature_policy_tab_use_h5_url_button)) {
        MainTab(R.string.policy_page_title, isLiveTab = true) {
            ExchangeMallFragment.newInstance(R.string.policy_page_title, useMallTitleBg = false)
        }
    } else {
        MainTab(R.string.policy_page_title) { PolicyFragment.newInstance() }
    },
    MainTab(R.string.nav_tab_exchange_mall) { ExchangeMallFragment.newInstance() },
    MainTab(R.string.nav_tab_ai) { AiFragment() },
    if (res.getBoolean(R.bool.feature_chat_daily_sign_entry)) null
    else MainTab(R.string.nav_tab_sign) { DailySignFragment.newInstance(true) },
    MainTab(R.string.main_tab_title_mine) { MineFragment() },
)
