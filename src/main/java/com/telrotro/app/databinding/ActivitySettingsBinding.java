/*
 * Exposes the activity_settings screen as a title-bar binding, ten SettingItemView rows and a
 * logout TextView. The rows cover app, call, font size, microphone, notifications, overlay,
 * permission, storage, version and logs. bind wraps an inflated root in the private constructor,
 * which finds each row once by id. inflate builds that root first.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.shybase.view.SettingItemView;
import com.telrotro.app.R;

/** Holds the views of activity_settings by id; only bind builds an instance. */
public final class ActivitySettingsBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  /**
   * SettingItemView comes from the shybase package, so any row behavior beyond being a view is
   * defined there.
   */
  public final SettingItemView stApp;
  public final SettingItemView stCall;
  public final SettingItemView stFontSize;
  public final SettingItemView stMicrophone;
  public final SettingItemView stNotify;
  public final SettingItemView stOverlay;
  public final SettingItemView stPermission;
  public final SettingItemView stStorage;
  public final SettingItemView stVersion;
  public final SettingItemView stViewLogs;
  public final TextView tvLogout;

  /**
   * Each row is a separate lookup, so removing a row from the layout leaves its field null and
   * does not affect the other rows. The root must be a LinearLayout or the cast throws.
   */
  private ActivitySettingsBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    stApp = root.findViewById(R.id.stApp);
    stCall = root.findViewById(R.id.stCall);
    stFontSize = root.findViewById(R.id.stFontSize);
    stMicrophone = root.findViewById(R.id.stMicrophone);
    stNotify = root.findViewById(R.id.stNotify);
    stOverlay = root.findViewById(R.id.stOverlay);
    stPermission = root.findViewById(R.id.stPermission);
    stStorage = root.findViewById(R.id.stStorage);
    stVersion = root.findViewById(R.id.stVersion);
    stViewLogs = root.findViewById(R.id.stViewLogs);
    tvLogout = root.findViewById(R.id.tvLogout);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses the parent only for layout params. The root is attached afterwards and only on
   * request, which requires a non-null parent.
   */
  public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySettingsBinding bind(View rootView) {
    return new ActivitySettingsBinding(rootView);
  }
}
