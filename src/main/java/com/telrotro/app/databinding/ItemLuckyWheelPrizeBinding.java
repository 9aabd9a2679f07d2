/*
 * Binds the item_lucky_wheel_prize layout, a LinearLayout row with a prize icon ImageView and a
 * name TextView. Both inflate overloads create the row and pass it to bind, and the constructor
 * sets both fields once by id.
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

/** Holds the views of item_lucky_wheel_prize by id; only bind builds an instance. */
public final class ItemLuckyWheelPrizeBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivPrizeIcon;
  public final TextView tvPrizeName;

  private ItemLuckyWheelPrizeBinding(View root) {
    rootView = (LinearLayout) root;
    // The ImageView is held with no image set by the binding, so loading one falls to the code
    // using the binding.
    ivPrizeIcon = root.findViewById(R.id.ivPrizeIcon);
    tvPrizeName = root.findViewById(R.id.tvPrizeName);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemLuckyWheelPrizeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLuckyWheelPrizeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row itself, whereas attach true would return the
    // parent and the constructor's cast would be applied to the wrong view.
    View root = inflater.inflate(R.layout.item_lucky_wheel_prize, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemLuckyWheelPrizeBinding bind(View rootView) {
    return new ItemLuckyWheelPrizeBinding(rootView);
  }
}
