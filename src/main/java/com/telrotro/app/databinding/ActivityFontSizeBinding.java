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

/** Holds the views of activity_font_size by id; only bind builds an instance. */
public final class ActivityFontSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final ItemFontSizeOptionBinding rowLarge;

  @NonNull
  public final ItemFontSizeOptionBinding rowNormal;

  @NonNull
  public final TextView tvFontHint;

  @NonNull
  public final TextView tvPreviewBubble;

  @NonNull
  public final TextView tvPreviewSetting;

  private ActivityFontSizeBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull ItemFontSizeOptionBinding rowLarge, @NonNull ItemFontSizeOptionBinding rowNormal, @NonNull TextView tvFontHint, @NonNull TextView tvPreviewBubble, @NonNull TextView tvPreviewSetting) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.rowLarge = rowLarge;
    this.rowNormal = rowNormal;
    this.tvFontHint = tvFontHint;
    this.tvPreviewBubble = tvPreviewBubble;
    this.tvPreviewSetting = tvPreviewSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFontSizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFontSizeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.rowLarge;
      View rowLarge = ViewBindings.findChildViewById(rootView, id);
      if (rowLarge == null) {
        break missingId;
      }
      ItemFontSizeOptionBinding binding_rowLarge = ItemFontSizeOptionBinding.bind(rowLarge);

      id = R.id.rowNormal;
      View rowNormal = ViewBindings.findChildViewById(rootView, id);
      if (rowNormal == null) {
        break missingId;
      }
      ItemFontSizeOptionBinding binding_rowNormal = ItemFontSizeOptionBinding.bind(rowNormal);

      id = R.id.tvFontHint;
      TextView tvFontHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFontHint == null) {
        break missingId;
      }

      id = R.id.tvPreviewBubble;
      TextView tvPreviewBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewBubble == null) {
        break missingId;
      }

      id = R.id.tvPreviewSetting;
      TextView tvPreviewSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewSetting == null) {
        break missingId;
      }

      return new ActivityFontSizeBinding((LinearLayout) rootView, binding_immersiveTitle, binding_rowLarge, binding_rowNormal, tvFontHint, tvPreviewBubble, tvPreviewSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
