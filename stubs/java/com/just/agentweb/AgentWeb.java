/*
 * Stand-in for AgentWeb (com.just.agentweb.AgentWeb): a plain WebView (JavaScript and DOM storage
 * on) added to the given parent, with an optional thin progress bar as the default indicator and
 * DefaultWebClient deciding about links to other apps. The builder chain, webCreator.webView,
 * webLifeCycle and urlLoader are the members this app calls. The real library is not served here.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {

    private final FrameLayout container;
    private final WebView webView;
    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;
    private final UrlLoader urlLoader;

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(Builder builder) {
        Activity activity = builder.activity;
        container = new FrameLayout(activity);
        webView = new WebView(activity);
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only JavaScript and DOM storage are switched on. AgentWeb's default settings also set
        // cache mode, file access, zoom and database storage, which stay at the WebView defaults
        // here.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new DefaultWebClient(activity, builder.openOtherPageWays,
                builder.interceptUnknownUrl));
        if (builder.defaultIndicator) {
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            int height = Math.round(2 * activity.getResources().getDisplayMetrics().density);
            container.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    bar.setProgress(newProgress);
                    bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
        }
        builder.parent.addView(container, builder.layoutParams);
        webCreator = new WebCreator();
        webLifeCycle = new WebLifeCycle();
        urlLoader = new UrlLoader();
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean defaultIndicator;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private boolean interceptUnknownUrl;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            defaultIndicator = true;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        /** Links with a scheme that no installed app handles are dropped instead of loaded. */
        public Builder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        /** Creates the web view and adds it to the parent. */
        public PreAgentWeb createAgentWeb() {
            if (parent == null) throw new IllegalStateException("setAgentWebParent must be called first");
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb get() {
            return agentWeb;
        }
    }

    public final class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        /**
         * Only this WebView pauses. AgentWeb's default life cycle also calls WebView.pauseTimers
         * here and resumeTimers in onResume; those stop and restart JavaScript timers for every
         * WebView in the process.
         */
        public void onPause() {
            webView.onPause();
        }

        /** Stops the page, takes the web view out of its parent and destroys it. */
        public void onDestroy() {
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) parent.removeView(container);
            container.removeView(webView);
            webView.destroy();
        }
    }

    public final class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }
    }
}
