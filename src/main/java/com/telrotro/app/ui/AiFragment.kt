/*
 * Hosts an in-app web page whose address comes from the app config. initView builds the web view
 * inside llContent, and initData resolves the config on the view's lifecycle scope and loads its
 * h5_url. The fragment's resume, pause and destroy-view callbacks are forwarded to the web view.
 */
package com.telrotro.app.ui

import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.telrotro.app.ShyApplication
import com.telrotro.app.databinding.FragmentAiBinding
import com.telrotro.app.vm.MineViewModel
import com.telrotro.shybase.base.ShyBaseFragment
import io.openim.android.ouicore.utils.applyFixedTextZoom
import kotlinx.coroutines.launch

class AiFragment :
    ShyBaseFragment<MineViewModel, FragmentAiBinding>() {
    private var agentWeb: AgentWeb? = null
    /**
     * Last URL handed to the web view, used to skip reloading the same page.
     */
    private var loadedUrl: String? = null

    override fun FragmentAiBinding.initView() {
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
            // With no config, nothing is loaded and the web view stays blank.
            val cfg = app.resolveAppConfigOrNull() ?: return@launch
            applyH5Url(cfg.h5_url)
        }
    }

    private fun applyH5Url(rawUrl: String) {
        val url = rawUrl.trim()
        // Blank input or an unchanged URL is ignored. If the web view was never built, the URL is
        // not recorded, so a later call can still load it.
        if (url.isEmpty() || url == loadedUrl) return
        val web = agentWeb ?: return
        loadedUrl = url
        web.urlLoader.loadUrl(url)
    }
}
