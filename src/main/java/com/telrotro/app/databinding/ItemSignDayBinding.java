/*
 * Gives typed access to the day number, status image and reward text of one item_sign_day view.
 * Each inflate overload inflates the layout, optionally adds it to the parent and passes it to
 * bind, which runs the lookups once in the constructor.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_sign_day by id; only bind builds an instance. */
public final class ItemSignDayBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvDayNumber;
  public final ImageView ivDayStatus;
  public final TextView tvDayReward;

  private ItemSignDayBinding(View root) {
    // Throws ClassCastException, before any lookup runs, if the layout's root is not a
    // LinearLayout.
    rootView = (LinearLayout) root;
    tvDayNumber = root.findViewById(R.id.tvDayNumber);
    ivDayStatus = root.findViewById(R.id.ivDayStatus);
    tvDayReward = root.findViewById(R.id.tvDayReward);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemSignDayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSignDayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sign_day, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemSignDayBinding bind(View rootView) {
    return new ItemSignDayBinding(rootView);
  }
}
