package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of item_sign_record by id; only bind builds an instance. */
public final class ItemSignRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordSalary;

  @NonNull
  public final TextView tvRecordBond;

  private ItemSignRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRecordStatus, @NonNull TextView tvRecordTime, @NonNull TextView tvRecordSalary, @NonNull TextView tvRecordBond) {
    this.rootView = rootView;
    this.tvRecordStatus = tvRecordStatus;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordSalary = tvRecordSalary;
    this.tvRecordBond = tvRecordBond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sign_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignRecordBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.tvRecordStatus;
      TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.tvRecordTime;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tvRecordSalary;
      TextView tvRecordSalary = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSalary == null) {
        break missingId;
      }

      id = R.id.tvRecordBond;
      TextView tvRecordBond = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordBond == null) {
        break missingId;
      }

      return new ItemSignRecordBinding((LinearLayout) rootView, tvRecordStatus, tvRecordTime, tvRecordSalary, tvRecordBond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
