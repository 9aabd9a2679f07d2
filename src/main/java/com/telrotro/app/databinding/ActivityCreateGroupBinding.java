/*
 * Holds the group-name input, the member label and the create label of activity_create_group, so
 * callers use fields rather than id lookups. Every factory path ends in bind, which builds a fresh
 * holder over the given root and caches nothing.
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

/** Binding for res/layout/activity_create_group.xml. */
public final class ActivityCreateGroupBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final EditText etGroupName;
  public final TextView tvMembers;
  public final TextView btnCreate;

  private ActivityCreateGroupBinding(View root) {
    rootView = (LinearLayout) root;
    etGroupName = root.findViewById(R.id.etGroupName);
    tvMembers = root.findViewById(R.id.tvMembers);
    btnCreate = root.findViewById(R.id.btnCreate);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityCreateGroupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false and then calling addView still attaches the tree, but
   * returns the layout's own root rather than the parent.
   */
  public static ActivityCreateGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_group, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityCreateGroupBinding bind(View root) {
    return new ActivityCreateGroupBinding(root);
  }
}
