/*
 * Binds the fragment_exchange_mall layout: a LinearLayout root with a title bar binding and a
 * llContent container. Every instance comes from bind, called directly or by either inflate
 * overload, and holds references into exactly one inflated tree.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of fragment_exchange_mall by id; only bind builds an instance. */
public final class FragmentExchangeMallBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding mainTabTitleBar;
  public final LinearLayout llContent;

  private FragmentExchangeMallBinding(View root) {
    rootView = (LinearLayout) root;
    // The lookup order has no effect, since each findViewById call searches the whole tree on its
    // own.
    mainTabTitleBar = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.mainTabTitleBar));
    llContent = root.findViewById(R.id.llContent);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentExchangeMallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentExchangeMallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_exchange_mall, parent, false);
    // With attachToParent true and a null parent, this line throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentExchangeMallBinding bind(View rootView) {
    return new FragmentExchangeMallBinding(rootView);
  }
}
