/*
 * Binds the activity_web_view layout, a LinearLayout root holding a shared title bar and a
 * WebView. Both inflate overloads create the tree and pass it through bind, so both fields are set
 * in the constructor and never change afterwards.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_web_view by id; only bind builds an instance. */
public final class ActivityWebViewBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final WebView webView;

  private ActivityWebViewBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    webView = root.findViewById(R.id.webView);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params, and the view
    // is attached only by the addView below.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityWebViewBinding bind(View rootView) {
    return new ActivityWebViewBinding(rootView);
  }
}
