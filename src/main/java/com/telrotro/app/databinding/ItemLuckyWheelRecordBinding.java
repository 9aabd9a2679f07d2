/*
 * Binds the item_lucky_wheel_record layout: a prize ImageView, tvRecordPrizeName, tvRecordTime and
 * tvRecordStatus TextViews, and a btnRecordAction TextView in a LinearLayout row. Both inflate
 * overloads build the row, bind wraps it, and the private constructor resolves each of the five
 * views once by id.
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

/** Holds the views of item_lucky_wheel_record by id; only bind builds an instance. */
public final class ItemLuckyWheelRecordBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivRecordPrize;
  public final TextView tvRecordPrizeName;
  public final TextView tvRecordTime;
  public final TextView tvRecordStatus;
  public final TextView btnRecordAction;

  private ItemLuckyWheelRecordBinding(View root) {
    rootView = (LinearLayout) root;
    ivRecordPrize = root.findViewById(R.id.ivRecordPrize);
    tvRecordPrizeName = root.findViewById(R.id.tvRecordPrizeName);
    tvRecordTime = root.findViewById(R.id.tvRecordTime);
    tvRecordStatus = root.findViewById(R.id.tvRecordStatus);
    // The action view is found like the others, and its visibility and enabled state are left to
    // the layout and to code using the binding.
    btnRecordAction = root.findViewById(R.id.btnRecordAction);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemLuckyWheelRecordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLuckyWheelRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_lucky_wheel_record, parent, false);
    if (attachToParent) parent.addView(root);
    // bind runs after any addView, so the binding and the parent hold the same view objects.
    return bind(root);
  }

  public static ItemLuckyWheelRecordBinding bind(View rootView) {
    return new ItemLuckyWheelRecordBinding(rootView);
  }
}
