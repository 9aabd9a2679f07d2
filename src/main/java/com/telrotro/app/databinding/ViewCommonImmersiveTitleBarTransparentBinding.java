package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/**
 * Holds the views of view_common_immersive_title_bar_transparent, the shared title bar that pages
 * include as immersiveTitle or mainTabTitleBar.
 */
public final class ViewCommonImmersiveTitleBarTransparentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout endTitleActions;

  @NonNull
  public final ImageView ivTitleBarLeft;

  @NonNull
  public final ImageView ivTitleBarRight;

  @NonNull
  public final TextView submit2;

  @NonNull
  public final ImageView titleBarBg;

  @NonNull
  public final TextView tvHands;

  @NonNull
  public final TextView tvTitleBarCancel;

  @NonNull
  public final TextView tvTitleBarTitle;

  private ViewCommonImmersiveTitleBarTransparentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout endTitleActions, @NonNull ImageView ivTitleBarLeft,
      @NonNull ImageView ivTitleBarRight, @NonNull TextView submit2,
      @NonNull ImageView titleBarBg, @NonNull TextView tvHands,
      @NonNull TextView tvTitleBarCancel, @NonNull TextView tvTitleBarTitle) {
    this.rootView = rootView;
    this.endTitleActions = endTitleActions;
    this.ivTitleBarLeft = ivTitleBarLeft;
    this.ivTitleBarRight = ivTitleBarRight;
    this.submit2 = submit2;
    this.titleBarBg = titleBarBg;
    this.tvHands = tvHands;
    this.tvTitleBarCancel = tvTitleBarCancel;
    this.tvTitleBarTitle = tvTitleBarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonImmersiveTitleBarTransparentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonImmersiveTitleBarTransparentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_immersive_title_bar_transparent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonImmersiveTitleBarTransparentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.endTitleActions;
      LinearLayout endTitleActions = ViewBindings.findChildViewById(rootView, id);
      if (endTitleActions == null) {
        break missingId;
      }

      id = R.id.ivTitleBarLeft;
      ImageView ivTitleBarLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBarLeft == null) {
        break missingId;
      }

      id = R.id.ivTitleBarRight;
      ImageView ivTitleBarRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBarRight == null) {
        break missingId;
      }

      id = R.id.submit2;
      TextView submit2 = ViewBindings.findChildViewById(rootView, id);
      if (submit2 == null) {
        break missingId;
      }

      id = R.id.titleBarBg;
      ImageView titleBarBg = ViewBindings.findChildViewById(rootView, id);
      if (titleBarBg == null) {
        break missingId;
      }

      id = R.id.tvHands;
      TextView tvHands = ViewBindings.findChildViewById(rootView, id);
      if (tvHands == null) {
        break missingId;
      }

      id = R.id.tvTitleBarCancel;
      TextView tvTitleBarCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBarCancel == null) {
        break missingId;
      }

      id = R.id.tvTitleBarTitle;
      TextView tvTitleBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBarTitle == null) {
        break missingId;
      }

      return new ViewCommonImmersiveTitleBarTransparentBinding((ConstraintLayout) rootView,
          endTitleActions, ivTitleBarLeft, ivTitleBarRight, submit2, titleBarBg, tvHands,
          tvTitleBarCancel, tvTitleBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
