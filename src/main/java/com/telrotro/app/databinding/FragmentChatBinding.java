/*
 * Binds the fragment_chat layout, a LinearLayout root holding a title bar and a content container.
 * Both inflate overloads create the tree and bind wraps it, and the constructor sets both fields
 * once, the title bar through its own binding class.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of fragment_chat by id; only bind builds an instance. */
public final class FragmentChatBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding mainTabTitleBar;
  public final LinearLayout llContent;

  private FragmentChatBinding(View root) {
    rootView = (LinearLayout) root;
    // Here the title bar's id is mainTabTitleBar, so its view is found under that id before its
    // own bind wraps it.
    mainTabTitleBar = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.mainTabTitleBar));
    llContent = root.findViewById(R.id.llContent);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentChatBinding bind(View rootView) {
    return new FragmentChatBinding(rootView);
  }
}
