package com.telrotro.app.ui

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** One bottom tab of [MainActivity]. [isLiveTab] marks the H5 tab whose label the config may set. */
class MainTab(@StringRes val titleRes: Int, val isLiveTab: Boolean = false, val create: () -> Fragment)

/** The main screen's tabs, in order. */
fun mainTabs(res: Resources): List<MainTab> = listOf(
    MainTab(com.telrotro.app.R.string.policy_page_title) { PolicyFragment.newInstance() },
)
