package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of item_lucky_wheel_prize by id; only bind builds an instance. */
public final class ItemLuckyWheelPrizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPrizeIcon;

  @NonNull
  public final TextView tvPrizeName;

  private ItemLuckyWheelPrizeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPrizeIcon, @NonNull TextView tvPrizeName) {
    this.rootView = rootView;
    this.ivPrizeIcon = ivPrizeIcon;
    this.tvPrizeName = tvPrizeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLuckyWheelPrizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLuckyWheelPrizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_lucky_wheel_prize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLuckyWheelPrizeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.ivPrizeIcon;
      ImageView ivPrizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPrizeIcon == null) {
        break missingId;
      }

      id = R.id.tvPrizeName;
      TextView tvPrizeName = ViewBindings.findChildViewById(rootView, id);
      if (tvPrizeName == null) {
        break missingId;
      }

      return new ItemLuckyWheelPrizeBinding((LinearLayout) rootView, ivPrizeIcon, tvPrizeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
