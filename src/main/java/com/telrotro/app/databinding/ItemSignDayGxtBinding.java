/*
 * Gives typed access to the day circle frame and the number and status texts of one
 * item_sign_day_gxt view. The tree comes either from an inflate overload or from the caller, and
 * bind wraps it with every lookup done once up front.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_sign_day_gxt by id; only bind builds an instance. */
public final class ItemSignDayGxtBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final FrameLayout flDayCircle;
  public final TextView tvDayNumber;
  public final TextView tvDayStatus;

  private ItemSignDayGxtBinding(View root) {
    rootView = (LinearLayout) root;
    // A view whose id is not in this tree leaves its field null, and nothing here checks for that.
    flDayCircle = root.findViewById(R.id.flDayCircle);
    tvDayNumber = root.findViewById(R.id.tvDayNumber);
    tvDayStatus = root.findViewById(R.id.tvDayStatus);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemSignDayGxtBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSignDayGxtBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sign_day_gxt, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemSignDayGxtBinding bind(View rootView) {
    return new ItemSignDayGxtBinding(rootView);
  }
}
