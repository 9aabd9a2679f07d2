/*
 * View binding for activity_account_security with a LinearLayout root. The constructor finds the
 * two SettingItemView rows by id and binds the included title bar through its own binding class.
 * inflate inflates without attaching, adds the root to parent only when attachToParent is true,
 * and then binds it.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.shybase.view.SettingItemView;
import com.telrotro.app.R;

/** Holds the views of activity_account_security by id; only bind builds an instance. */
public final class ActivityAccountSecurityBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final SettingItemView stChangePassword;
  public final SettingItemView stRealName;

  private ActivityAccountSecurityBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    stChangePassword = root.findViewById(R.id.stChangePassword);
    stRealName = root.findViewById(R.id.stRealName);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAccountSecurityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAccountSecurityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_security, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityAccountSecurityBinding bind(View rootView) {
    return new ActivityAccountSecurityBinding(rootView);
  }
}
