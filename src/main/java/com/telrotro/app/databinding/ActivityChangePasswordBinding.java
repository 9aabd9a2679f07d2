/*
 * Collects the views of activity_change_password: a title bar held as its own nested binding,
 * three PasswordInputView fields for the old, new and repeated password, a recover-password row
 * and two text actions. Callers start at inflate or bind, and both end in the private constructor.
 * That constructor does every lookup once, so the fields keep the same views for the holder's
 * life.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.widget.PasswordInputView;
import com.telrotro.app.R;

/** Holds the views of activity_change_password by id; only bind builds an instance. */
public final class ActivityChangePasswordBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final PasswordInputView pwdAgain;
  public final PasswordInputView pwdNew;
  public final PasswordInputView pwdOld;
  public final LinearLayout rowRecoverPassword;
  public final TextView tvFind;
  public final TextView tvSure;

  private ActivityChangePasswordBinding(View root) {
    rootView = (LinearLayout) root;
    // The view found under immersiveTitle is passed to the nested binding's bind, so the title
    // bar's own children are reached through that object.
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    pwdAgain = root.findViewById(R.id.pwdAgain);
    pwdNew = root.findViewById(R.id.pwdNew);
    pwdOld = root.findViewById(R.id.pwdOld);
    rowRecoverPassword = root.findViewById(R.id.rowRecoverPassword);
    tvFind = root.findViewById(R.id.tvFind);
    tvSure = root.findViewById(R.id.tvSure);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChangePasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityChangePasswordBinding bind(View rootView) {
    return new ActivityChangePasswordBinding(rootView);
  }
}
