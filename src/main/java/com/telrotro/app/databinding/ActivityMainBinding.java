/*
 * Wraps activity_main, exposing a FrameLayout container and a LinearLayout of tabs under a
 * LinearLayout root. inflate creates the tree and bind wraps it in a new holder each time; nothing
 * is cached between calls.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Binding for res/layout/activity_main.xml. */
public final class ActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final FrameLayout flContainer;
  public final LinearLayout llTabs;

  private ActivityMainBinding(View root) {
    // A root of another type makes this cast throw ClassCastException, so the layout's top element
    // must stay a LinearLayout.
    rootView = (LinearLayout) root;
    flContainer = root.findViewById(R.id.flContainer);
    llTabs = root.findViewById(R.id.llTabs);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    return new ActivityMainBinding(rootView);
  }
}
