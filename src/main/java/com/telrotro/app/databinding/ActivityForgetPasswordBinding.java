/*
 * Gives typed access to activity_forget_password: a nested title bar binding, four FormInputField
 * inputs for username, password, password confirmation and code, a captcha image, a code-change
 * label and a submit button. The static inflate overloads funnel into bind, which runs the private
 * constructor. That constructor casts the root and does each lookup once. Instances share no
 * state, so each bind call yields an independent holder over the same views.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;
import io.openim.android.ouicore.widget.FormInputField;

/** View binding of activity_forget_password.xml. */
public final class ActivityForgetPasswordBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  /**
   * findViewById's generic result is assigned straight to a FormInputField, so a view of another
   * class under this id throws ClassCastException at this assignment.
   */
  public final FormInputField usernameInputField;
  public final FormInputField pwdInputField;
  public final FormInputField pwdConfirmInputField;
  public final FormInputField codeInputField;
  public final ImageView captchaIv;
  public final TextView tvCodeChange;
  public final AppCompatButton submit;

  private ActivityForgetPasswordBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    usernameInputField = root.findViewById(R.id.usernameInputField);
    pwdInputField = root.findViewById(R.id.pwdInputField);
    pwdConfirmInputField = root.findViewById(R.id.pwdConfirmInputField);
    codeInputField = root.findViewById(R.id.codeInputField);
    captchaIv = root.findViewById(R.id.captchaIv);
    tvCodeChange = root.findViewById(R.id.tvCodeChange);
    submit = root.findViewById(R.id.submit);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityForgetPasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityForgetPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityForgetPasswordBinding bind(View rootView) {
    return new ActivityForgetPasswordBinding(rootView);
  }
}
