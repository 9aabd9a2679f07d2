package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of item_sign_day_gxt by id; only bind builds an instance. */
public final class ItemSignDayGxtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flDayCircle;

  @NonNull
  public final TextView tvDayNumber;

  @NonNull
  public final TextView tvDayStatus;

  private ItemSignDayGxtBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flDayCircle, @NonNull TextView tvDayNumber, @NonNull TextView tvDayStatus) {
    this.rootView = rootView;
    this.flDayCircle = flDayCircle;
    this.tvDayNumber = tvDayNumber;
    this.tvDayStatus = tvDayStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignDayGxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignDayGxtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sign_day_gxt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignDayGxtBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.flDayCircle;
      FrameLayout flDayCircle = ViewBindings.findChildViewById(rootView, id);
      if (flDayCircle == null) {
        break missingId;
      }

      id = R.id.tvDayNumber;
      TextView tvDayNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDayNumber == null) {
        break missingId;
      }

      id = R.id.tvDayStatus;
      TextView tvDayStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDayStatus == null) {
        break missingId;
      }

      return new ItemSignDayGxtBinding((LinearLayout) rootView, flDayCircle, tvDayNumber, tvDayStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
