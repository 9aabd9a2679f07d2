/*
 * Stand-in for AgentWeb (com.just.agentweb.DefaultWebClient): web links load in the web view; a
 * link to another app opens that app, after asking when the ways are ASK; a link that no app
 * handles is dropped when unknown links are intercepted.
 */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class DefaultWebClient extends WebViewClient {

    /**
     * AgentWeb's enum also has DERECT and DISALLOW, but only ASK exists in this stub. So ways is
     * either ASK or null here, and null opens the other app without asking.
     */
    public enum OpenOtherPageWays {
        /** Ask the user before opening another app. */
        ASK
    }

    private final Activity activity;
    private final OpenOtherPageWays ways;
    private final boolean interceptUnknownUrl;

    DefaultWebClient(Activity activity, OpenOtherPageWays ways, boolean interceptUnknownUrl) {
        this.activity = activity;
        this.ways = ways;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handle(request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handle(Uri.parse(url));
    }

    /** True when the web view must not load [uri] itself. */
    private boolean handle(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "file":
            case "javascript":
                return false;
            default:
                break;
        }
        Intent intent;
        try {
            intent = "intent".equals(scheme)
                    ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
        } catch (URISyntaxException e) {
            return interceptUnknownUrl;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null);
        PackageManager pm = activity.getPackageManager();
        ResolveInfo target = pm.resolveActivity(intent, 0);
        if (target == null) return interceptUnknownUrl;
        if (ways == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setTitle(target.loadLabel(pm))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> open(intent))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            open(intent);
        }
        return true;
    }

    private void open(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // The target went away or refuses outside callers; the page stays as it is.
        }
    }
}
