/*
 * Shows a configured web page under a tab-style title bar whose title and background come from
 * fragment arguments. initView sets up the title bar and web view. initData then resolves the app
 * config, refreshes the title and the main activity's tab title, and loads h5_url once per view.
 * Lifecycle callbacks go to the web view, and loadedUrl is reset when the view is destroyed, so
 * the next view reloads the page.
 */
package com.telrotro.app.ui

import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.telrotro.app.R
import com.telrotro.app.ShyApplication
import com.telrotro.app.databinding.FragmentExchangeMallBinding
import com.telrotro.app.vm.ExchangeMallH5ViewModel
import com.telrotro.shybase.base.ShyBaseFragment
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.utils.applyFixedTextZoom
import kotlinx.coroutines.launch

class ExchangeMallFragment :
    ShyBaseFragment<ExchangeMallH5ViewModel, FragmentExchangeMallBinding>() {
    companion object {
        private const val ARG_USE_MALL_TITLE_BG = "use_mall_title_bg"
        private const val ARG_TITLE_RES = "title_res"

        /**
         * Both values travel in the arguments bundle so they survive fragment recreation, and the
         * defaults give the exchange mall title with its background.
         */
        fun newInstance(
            @StringRes titleRes: Int = R.string.nav_tab_exchange_mall,
            useMallTitleBg: Boolean = true,
        ): ExchangeMallFragment =
            ExchangeMallFragment().apply {
                arguments =
                    bundleOf(
                        ARG_TITLE_RES to titleRes,
                        ARG_USE_MALL_TITLE_BG to useMallTitleBg,
                    )
            }
    }

    private var agentWeb: AgentWeb? = null
    private var loadedUrl: String? = null

    override fun FragmentExchangeMallBinding.initView() {
        // Missing arguments or a missing key read as true, so only an explicit false skips the
        // mall background.
        if (arguments?.getBoolean(ARG_USE_MALL_TITLE_BG, true) != false) {
            mainTabTitleBar.titleBarBg.setImageResource(R.drawable.bg_exchange_mall)
        }
        mainTabTitleBar.applyTitleBarBgHeightStatusBarPlusDp()
        // The title is set here and again once the config resolves, because the policy title can
        // depend on the configured button text.
        applyPageTitle()

        agentWeb = AgentWeb.with(requireActivity())
            .setAgentWebParent(llContent, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .get()
        agentWeb?.webCreator?.webView?.applyFixedTextZoom()
    }

    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        agentWeb?.webLifeCycle?.onDestroy()
        // The next view builds a new web view, which must load the page again.
        loadedUrl = null
        super.onDestroyView()
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireContext().applicationContext as ShyApplication
            val cfg = app.resolveAppConfigOrNull()
            // The coroutine resumes after a suspend, so the title is only touched while the
            // fragment is still attached and has a view.
            if (isAdded && view != null) {
                applyPageTitle()
                (activity as? MainActivity)?.syncLiveTabNavTitle()
            }
            // A null config or a blank URL leaves the current page as it is.
            cfg?.h5_url?.takeIf { it.isNotBlank() }?.let { applyH5Url(it) }
        }
    }

    private fun applyPageTitle() {
        val b = bindingOrNull ?: return
        // A zero resource id counts as unset, so arguments built without title_res fall back to
        // the exchange mall title.
        val titleRes = arguments?.getInt(ARG_TITLE_RES, 0).takeIf { it != 0 }
            ?: R.string.nav_tab_exchange_mall
        var title = getString(titleRes)
        // Only the policy title can be replaced, and only when the feature flag is on and the
        // trimmed button text is non-empty.
        if (titleRes == R.string.policy_page_title &&
            resources.getBoolean(R.bool.feature_policy_tab_use_h5_url_button)
        ) {
            val fromCfg = Constants.h5_url_button.trim()
            if (fromCfg.isNotEmpty()) {
                title = fromCfg
            }
        }
        b.mainTabTitleBar.tvTitleBarTitle.text = title
    }

    private fun applyH5Url(rawUrl: String) {
        val url = rawUrl.trim()
        if (url.isEmpty() || url == loadedUrl) return
        val web = agentWeb ?: return
        loadedUrl = url
        web.urlLoader.loadUrl(url)
    }
}
