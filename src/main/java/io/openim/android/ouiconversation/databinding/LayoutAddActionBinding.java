/*
 * Holds the add-action popup's four entries (scan, add friend, add group and create group) under a
 * LinearLayout root. The static inflate overloads and bind all end in the private constructor,
 * which resolves each entry once so callers can attach click listeners through the fields.
 */
package io.openim.android.ouiconversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/layout_add_action.xml. */
public final class LayoutAddActionBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView scanAction;
  public final TextView addFriend;
  public final TextView addGroup;
  public final TextView createGroup;

  private LayoutAddActionBinding(View root) {
    rootView = (LinearLayout) root;
    // Each id must exist in layout_add_action; a missing one leaves its field null, and setting a
    // listener on it then throws NullPointerException.
    scanAction = root.findViewById(R.id.scanAction);
    addFriend = root.findViewById(R.id.addFriend);
    addGroup = root.findViewById(R.id.addGroup);
    createGroup = root.findViewById(R.id.createGroup);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutAddActionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutAddActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_add_action, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static LayoutAddActionBinding bind(View rootView) {
    return new LayoutAddActionBinding(rootView);
  }
}
