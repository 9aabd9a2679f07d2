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

import com.telrotro.shybase.view.SettingItemView;
import com.telrotro.app.R;

/** Holds the views of activity_settings by id; only bind builds an instance. */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final SettingItemView stApp;

  @NonNull
  public final SettingItemView stCall;

  @NonNull
  public final SettingItemView stFontSize;

  @NonNull
  public final SettingItemView stMicrophone;

  @NonNull
  public final SettingItemView stNotify;

  @NonNull
  public final SettingItemView stOverlay;

  @NonNull
  public final SettingItemView stPermission;

  @NonNull
  public final SettingItemView stStorage;

  @NonNull
  public final SettingItemView stVersion;

  @NonNull
  public final SettingItemView stViewLogs;

  @NonNull
  public final TextView tvLogout;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull SettingItemView stApp, @NonNull SettingItemView stCall, @NonNull SettingItemView stFontSize, @NonNull SettingItemView stMicrophone, @NonNull SettingItemView stNotify, @NonNull SettingItemView stOverlay, @NonNull SettingItemView stPermission, @NonNull SettingItemView stStorage, @NonNull SettingItemView stVersion, @NonNull SettingItemView stViewLogs, @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.stApp = stApp;
    this.stCall = stCall;
    this.stFontSize = stFontSize;
    this.stMicrophone = stMicrophone;
    this.stNotify = stNotify;
    this.stOverlay = stOverlay;
    this.stPermission = stPermission;
    this.stStorage = stStorage;
    this.stVersion = stVersion;
    this.stViewLogs = stViewLogs;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.stApp;
      SettingItemView stApp = ViewBindings.findChildViewById(rootView, id);
      if (stApp == null) {
        break missingId;
      }

      id = R.id.stCall;
      SettingItemView stCall = ViewBindings.findChildViewById(rootView, id);
      if (stCall == null) {
        break missingId;
      }

      id = R.id.stFontSize;
      SettingItemView stFontSize = ViewBindings.findChildViewById(rootView, id);
      if (stFontSize == null) {
        break missingId;
      }

      id = R.id.stMicrophone;
      SettingItemView stMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (stMicrophone == null) {
        break missingId;
      }

      id = R.id.stNotify;
      SettingItemView stNotify = ViewBindings.findChildViewById(rootView, id);
      if (stNotify == null) {
        break missingId;
      }

      id = R.id.stOverlay;
      SettingItemView stOverlay = ViewBindings.findChildViewById(rootView, id);
      if (stOverlay == null) {
        break missingId;
      }

      id = R.id.stPermission;
      SettingItemView stPermission = ViewBindings.findChildViewById(rootView, id);
      if (stPermission == null) {
        break missingId;
      }

      id = R.id.stStorage;
      SettingItemView stStorage = ViewBindings.findChildViewById(rootView, id);
      if (stStorage == null) {
        break missingId;
      }

      id = R.id.stVersion;
      SettingItemView stVersion = ViewBindings.findChildViewById(rootView, id);
      if (stVersion == null) {
        break missingId;
      }

      id = R.id.stViewLogs;
      SettingItemView stViewLogs = ViewBindings.findChildViewById(rootView, id);
      if (stViewLogs == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((LinearLayout) rootView, binding_immersiveTitle, stApp, stCall, stFontSize, stMicrophone, stNotify, stOverlay, stPermission, stStorage, stVersion, stViewLogs, tvLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
