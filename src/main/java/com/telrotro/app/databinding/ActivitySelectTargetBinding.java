/*
 * Binds a layout whose root view is itself the ListView. The constructor therefore does no lookup
 * and points lvTargets at the root object. inflate creates the list and bind wraps it.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Binding for res/layout/activity_select_target.xml. */
public final class ActivitySelectTargetBinding implements ViewBinding {
  private final ListView rootView;
  public final ListView lvTargets;

  private ActivitySelectTargetBinding(View root) {
    rootView = (ListView) root;
    // Same instance as rootView, so getRoot() and lvTargets always return the same ListView.
    lvTargets = rootView;
  }

  @Override
  public ListView getRoot() {
    return rootView;
  }

  public static ActivitySelectTargetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent.
   */
  public static ActivitySelectTargetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_target, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySelectTargetBinding bind(View root) {
    return new ActivitySelectTargetBinding(root);
  }
}
