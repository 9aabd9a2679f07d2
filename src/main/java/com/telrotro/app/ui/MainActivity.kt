/*
 * Builds one text tab per MainTab entry, shows one tab fragment at a time in flContainer, and
 * keeps the chosen index across recreation. current is read from the saved state before initView
 * and clamped there. After that, only selectTab changes it, hiding the old fragment and showing or
 * creating the new one by tag.
 */
package com.telrotro.app.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityMainBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import com.telrotro.shybase.config.AppConfigManager

/** 主页：底部 tab（聊天、政策、商城、AI、签到、我的）。 */
@Route(path = "/main/MainActivity")
class MainActivity : ShyBaseBindingActivity<ActivityMainBinding>() {

    private lateinit var tabs: List<MainTab>
    private val tabViews = ArrayList<TextView>()
    /**
     * -1 means no tab is shown yet. tag(-1) matches no fragment, so the first selectTab has
     * nothing to hide.
     */
    private var current = -1

    override fun onCreateAfterSuper(savedInstanceState: Bundle?) {
        current = savedInstanceState?.getInt(KEY_TAB, -1) ?: -1
    }

    override fun ActivityMainBinding.initView() {
        tabs = mainTabs(resources)
        tabs.forEachIndexed { index, tab ->
            val tv = TextView(this@MainActivity).apply {
                gravity = Gravity.CENTER
                setText(tab.titleRes)
                setTextColor(ContextCompat.getColorStateList(context, R.color.main_tab_text))
                textSize = 13f
                setOnClickListener { selectTab(index) }
            }
            llTabs.addView(tv, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            tabViews += tv
        }
        // coerceIn maps the default -1 to tab 0 and maps a saved index past lastIndex to the last
        // tab.
        val start = current.coerceIn(0, tabs.lastIndex)
        // Reset so that selectTab does not return early. With a saved index of 2, current would
        // already equal 2, and no tab view would be marked selected.
        current = -1
        selectTab(start)
        syncLiveTabNavTitle()
    }

    /** Shows tab [index]; each tab's fragment is made once and then kept. */
    fun selectTab(index: Int) {
        if (index == current) return
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        fm.findFragmentByTag(tag(current))?.let { tx.hide(it) }
        val shown = fm.findFragmentByTag(tag(index))
        if (shown == null) tx.add(binding.flContainer.id, tabs[index].create(), tag(index)) else tx.show(shown)
        // commitNow applies the change at once, so a later findFragmentByTag already sees a
        // fragment that was just added.
        tx.commitNow()
        current = index
        tabViews.forEachIndexed { i, tv -> tv.isSelected = i == index }
    }

    /** The live (H5 policy) tab takes its label from the config when the config has one. */
    fun syncLiveTabNavTitle() {
        val title = AppConfigManager.liveTabTitleOrEmpty()
        if (title.isEmpty()) return
        val index = tabs.indexOfFirst { it.isLiveTab }
        // index is -1 when no tab is live, as when the policy tab is the native page.
        if (index >= 0) tabViews[index].text = title
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, current)
    }

    private fun tag(index: Int) = "main_tab_$index"

    private companion object {
        const val KEY_TAB = "main_tab"
    }
}
