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

/** Holds the views of item_lucky_wheel_record by id; only bind builds an instance. */
public final class ItemLuckyWheelRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRecordPrize;

  @NonNull
  public final TextView tvRecordPrizeName;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final TextView btnRecordAction;

  private ItemLuckyWheelRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRecordPrize, @NonNull TextView tvRecordPrizeName, @NonNull TextView tvRecordTime, @NonNull TextView tvRecordStatus, @NonNull TextView btnRecordAction) {
    this.rootView = rootView;
    this.ivRecordPrize = ivRecordPrize;
    this.tvRecordPrizeName = tvRecordPrizeName;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordStatus = tvRecordStatus;
    this.btnRecordAction = btnRecordAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLuckyWheelRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLuckyWheelRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_lucky_wheel_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLuckyWheelRecordBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.ivRecordPrize;
      ImageView ivRecordPrize = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordPrize == null) {
        break missingId;
      }

      id = R.id.tvRecordPrizeName;
      TextView tvRecordPrizeName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordPrizeName == null) {
        break missingId;
      }

      id = R.id.tvRecordTime;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tvRecordStatus;
      TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.btnRecordAction;
      TextView btnRecordAction = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordAction == null) {
        break missingId;
      }

      return new ItemLuckyWheelRecordBinding((LinearLayout) rootView, ivRecordPrize, tvRecordPrizeName, tvRecordTime, tvRecordStatus, btnRecordAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
