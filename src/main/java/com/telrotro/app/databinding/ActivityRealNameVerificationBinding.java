package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_real_name_verification by id; only bind builds an instance. */
public final class ActivityRealNameVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clState;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etNum;

  @NonNull
  public final FrameLayout flIdCardBackImage;

  @NonNull
  public final FrameLayout flIdCardBackRetry;

  @NonNull
  public final FrameLayout flIdCardBackUploading;

  @NonNull
  public final FrameLayout flIdCardFrontImage;

  @NonNull
  public final FrameLayout flIdCardFrontRetry;

  @NonNull
  public final FrameLayout flIdCardFrontUploading;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final ImageView ivIdCardBack;

  @NonNull
  public final ImageView ivIdCardBackDelete;

  @NonNull
  public final ImageView ivIdCardFront;

  @NonNull
  public final ImageView ivIdCardFrontDelete;

  @NonNull
  public final LinearLayout llIdCardImages;

  @NonNull
  public final TextView tvBind;

  @NonNull
  public final TextView tvIdCardBack;

  @NonNull
  public final TextView tvIdCardBackRetry;

  @NonNull
  public final TextView tvIdCardFront;

  @NonNull
  public final TextView tvIdCardFrontRetry;

  private ActivityRealNameVerificationBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clState, @NonNull EditText etName, @NonNull EditText etNum, @NonNull FrameLayout flIdCardBackImage, @NonNull FrameLayout flIdCardBackRetry, @NonNull FrameLayout flIdCardBackUploading, @NonNull FrameLayout flIdCardFrontImage, @NonNull FrameLayout flIdCardFrontRetry, @NonNull FrameLayout flIdCardFrontUploading, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull ImageView ivIdCardBack, @NonNull ImageView ivIdCardBackDelete, @NonNull ImageView ivIdCardFront, @NonNull ImageView ivIdCardFrontDelete, @NonNull LinearLayout llIdCardImages, @NonNull TextView tvBind, @NonNull TextView tvIdCardBack, @NonNull TextView tvIdCardBackRetry, @NonNull TextView tvIdCardFront, @NonNull TextView tvIdCardFrontRetry) {
    this.rootView = rootView;
    this.clState = clState;
    this.etName = etName;
    this.etNum = etNum;
    this.flIdCardBackImage = flIdCardBackImage;
    this.flIdCardBackRetry = flIdCardBackRetry;
    this.flIdCardBackUploading = flIdCardBackUploading;
    this.flIdCardFrontImage = flIdCardFrontImage;
    this.flIdCardFrontRetry = flIdCardFrontRetry;
    this.flIdCardFrontUploading = flIdCardFrontUploading;
    this.immersiveTitle = immersiveTitle;
    this.ivIdCardBack = ivIdCardBack;
    this.ivIdCardBackDelete = ivIdCardBackDelete;
    this.ivIdCardFront = ivIdCardFront;
    this.ivIdCardFrontDelete = ivIdCardFrontDelete;
    this.llIdCardImages = llIdCardImages;
    this.tvBind = tvBind;
    this.tvIdCardBack = tvIdCardBack;
    this.tvIdCardBackRetry = tvIdCardBackRetry;
    this.tvIdCardFront = tvIdCardFront;
    this.tvIdCardFrontRetry = tvIdCardFrontRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealNameVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealNameVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_real_name_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealNameVerificationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.clState;
      ConstraintLayout clState = ViewBindings.findChildViewById(rootView, id);
      if (clState == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etNum;
      EditText etNum = ViewBindings.findChildViewById(rootView, id);
      if (etNum == null) {
        break missingId;
      }

      id = R.id.flIdCardBackImage;
      FrameLayout flIdCardBackImage = ViewBindings.findChildViewById(rootView, id);
      if (flIdCardBackImage == null) {
        break missingId;
      }

      id = R.id.flIdCardBackRetry;
      FrameLayout flIdCardBackRetry = ViewBindings.findChildViewById(rootView, id);
      if (flIdCardBackRetry == null) {
        break missingId;
      }

      id = R.id.flIdCardBackUploading;
      FrameLayout flIdCardBackUploading = ViewBindings.findChildViewById(rootView, id);
      if (flIdCardBackUploading == null) {
        break missingId;
      }

      id = R.id.flIdCardFrontImage;
      FrameLayout flIdCardFrontImage = ViewBindings.findChildViewById(rootView, id);
      if (flIdCardFrontImage == null) {
        break missingId;
      }

      id = R.id.flIdCardFrontRetry;
      FrameLayout flIdCardFrontRetry = ViewBindings.findChildViewById(rootView, id);
      if (flIdCardFrontRetry == null) {
        break missingId;
      }

      id = R.id.flIdCardFrontUploading;
      FrameLayout flIdCardFrontUploading = ViewBindings.findChildViewById(rootView, id);
      if (flIdCardFrontUploading == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.ivIdCardBack;
      ImageView ivIdCardBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardBack == null) {
        break missingId;
      }

      id = R.id.ivIdCardBackDelete;
      ImageView ivIdCardBackDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardBackDelete == null) {
        break missingId;
      }

      id = R.id.ivIdCardFront;
      ImageView ivIdCardFront = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardFront == null) {
        break missingId;
      }

      id = R.id.ivIdCardFrontDelete;
      ImageView ivIdCardFrontDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardFrontDelete == null) {
        break missingId;
      }

      id = R.id.llIdCardImages;
      LinearLayout llIdCardImages = ViewBindings.findChildViewById(rootView, id);
      if (llIdCardImages == null) {
        break missingId;
      }

      id = R.id.tvBind;
      TextView tvBind = ViewBindings.findChildViewById(rootView, id);
      if (tvBind == null) {
        break missingId;
      }

      id = R.id.tvIdCardBack;
      TextView tvIdCardBack = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardBack == null) {
        break missingId;
      }

      id = R.id.tvIdCardBackRetry;
      TextView tvIdCardBackRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardBackRetry == null) {
        break missingId;
      }

      id = R.id.tvIdCardFront;
      TextView tvIdCardFront = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardFront == null) {
        break missingId;
      }

      id = R.id.tvIdCardFrontRetry;
      TextView tvIdCardFrontRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardFrontRetry == null) {
        break missingId;
      }

      return new ActivityRealNameVerificationBinding((LinearLayout) rootView, clState, etName, etNum, flIdCardBackImage, flIdCardBackRetry, flIdCardBackUploading, flIdCardFrontImage, flIdCardFrontRetry, flIdCardFrontUploading, binding_immersiveTitle, ivIdCardBack, ivIdCardBackDelete, ivIdCardFront, ivIdCardFrontDelete, llIdCardImages, tvBind, tvIdCardBack, tvIdCardBackRetry, tvIdCardFront, tvIdCardFrontRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
