/*
 * Hosts a single WebView page under a title bar, with JavaScript and DOM storage on. onCreate
 * binds the layout, routes both the title bar's back button and the system back to one callback,
 * and loads the URL last; onDestroy tears the WebView down.
 */
package io.openim.android.ouicore.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.telrotro.app.databinding.ActivityWebViewBinding
import io.openim.android.ouicore.base.FixedFontScaleAppCompatActivity

/** Shows the page of extra "loadUrl" under the title of extra "title"; back goes back in the page first. */
class WebViewActivity : FixedFontScaleAppCompatActivity() {

    private lateinit var binding: ActivityWebViewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.immersiveTitle.tvTitleBarTitle.text = intent.getStringExtra("title").orEmpty()
        binding.immersiveTitle.ivTitleBarLeft.visibility = android.view.View.VISIBLE
        binding.immersiveTitle.ivTitleBarLeft.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val web: WebView = binding.webView
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.webViewClient = WebViewClient()
        // Registered with this activity as lifecycle owner, so it is active only while the
        // activity is started. It replaces the default finish-on-back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (web.canGoBack()) web.goBack() else finish()
            }
        })
        // A missing or blank extra loads nothing and leaves the page empty.
        intent.getStringExtra("loadUrl")?.takeIf { it.isNotBlank() }?.let { web.loadUrl(it) }
    }

    override fun onDestroy() {
        // Destroys the WebView before the activity's own teardown.
        binding.webView.destroy()
        super.onDestroy()
    }
}
