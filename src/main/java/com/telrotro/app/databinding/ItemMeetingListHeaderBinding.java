/*
 * Wraps an inflated item_meeting_list_header tree and exposes its root and three children as
 * fields, each looked up once when the binding is built. Both inflate overloads end in bind, and
 * bind is the only caller of the private constructor, so every instance wraps a view tree that
 * already exists.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of item_meeting_list_header.xml. */
public final class ItemMeetingListHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout cardCreate;
  public final LinearLayout cardJoin;
  public final TextView tvMeetingHistory;

  private ItemMeetingListHeaderBinding(View root) {
    // The cast throws ClassCastException unless the layout's root is a LinearLayout. A child whose
    // id is not in the tree leaves its field null, because findViewById returns null.
    rootView = (LinearLayout) root;
    cardCreate = root.findViewById(R.id.cardCreate);
    cardJoin = root.findViewById(R.id.cardJoin);
    tvMeetingHistory = root.findViewById(R.id.tvMeetingHistory);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMeetingListHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMeetingListHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_meeting_list_header, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemMeetingListHeaderBinding bind(View rootView) {
    return new ItemMeetingListHeaderBinding(rootView);
  }
}
