package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.shybase.view.SettingItemView;
import com.telrotro.app.R;

/** Holds the views of activity_account_security by id; only bind builds an instance. */
public final class ActivityAccountSecurityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final SettingItemView stChangePassword;

  @NonNull
  public final SettingItemView stRealName;

  private ActivityAccountSecurityBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull SettingItemView stChangePassword, @NonNull SettingItemView stRealName) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.stChangePassword = stChangePassword;
    this.stRealName = stRealName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSecurityBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.stChangePassword;
      SettingItemView stChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (stChangePassword == null) {
        break missingId;
      }

      id = R.id.stRealName;
      SettingItemView stRealName = ViewBindings.findChildViewById(rootView, id);
      if (stRealName == null) {
        break missingId;
      }

      return new ActivityAccountSecurityBinding((LinearLayout) rootView, binding_immersiveTitle, stChangePassword, stRealName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
