/*
 * Binds the dialog_meeting_hands layout: a back icon, a count text, a RecyclerView and an
 * empty-state text inside a LinearLayout root. Both inflate overloads build the tree and forward
 * it to bind, and the constructor resolves each view by id once.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of dialog_meeting_hands.xml. */
public final class DialogMeetingHandsBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivBack;
  public final TextView tvCount;
  public final RecyclerView rvHands;
  public final TextView tvEmpty;

  private DialogMeetingHandsBinding(View root) {
    // bind does no check of its own, so a root of any other type fails at this cast.
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    tvCount = root.findViewById(R.id.tvCount);
    rvHands = root.findViewById(R.id.rvHands);
    tvEmpty = root.findViewById(R.id.tvEmpty);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogMeetingHandsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogMeetingHandsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_meeting_hands, parent, false);
    // The view is added before bind runs, so with attachToParent true the binding wraps a root
    // that is already inside the parent.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static DialogMeetingHandsBinding bind(View rootView) {
    return new DialogMeetingHandsBinding(rootView);
  }
}
