/*
 * View binding for activity_add_convers: an EditText, three TextViews and a LinearLayout root, all
 * found by id when bind runs. The one-argument inflate passes a null parent and no attaching.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Binding for res/layout/activity_add_convers.xml. */
public final class ActivityAddConversBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final EditText etSearch;
  public final TextView btnSearch;
  public final TextView tvResult;
  public final TextView btnAdd;

  private ActivityAddConversBinding(View root) {
    rootView = (LinearLayout) root;
    etSearch = root.findViewById(R.id.etSearch);
    btnSearch = root.findViewById(R.id.btnSearch);
    tvResult = root.findViewById(R.id.tvResult);
    btnAdd = root.findViewById(R.id.btnAdd);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAddConversBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAddConversBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_convers, parent, false);
    // Because inflate runs with attach set to false, it returns the new root itself rather than
    // the parent, and addView then attaches it. attachToParent set to true with a null parent
    // throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityAddConversBinding bind(View root) {
    return new ActivityAddConversBinding(root);
  }
}
