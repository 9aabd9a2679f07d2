/*
 * Binds the fragment_ai layout, exposing its LinearLayout root and one inner LinearLayout,
 * llContent. Both inflate overloads build the tree and bind wraps it, and the constructor looks up
 * llContent once by id.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of fragment_ai by id; only bind builds an instance. */
public final class FragmentAiBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout llContent;

  private FragmentAiBinding(View root) {
    rootView = (LinearLayout) root;
    // llContent is a separate view found by id inside root, and it is null if the layout has no
    // view with that id.
    llContent = root.findViewById(R.id.llContent);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentAiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ai, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentAiBinding bind(View rootView) {
    return new FragmentAiBinding(rootView);
  }
}
