/*
 * Binds the login actions block, a LinearLayout holding customer service, diagnostic logs and
 * forgot password links plus a submit button. It is used on its own through inflate and also as
 * the include inside LayoutLogin2Binding, whose bind passes the included root here. Lookups follow
 * a fixed order, and the first missing child aborts with an exception naming its id.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** 登录页客服、诊断日志、忘记密码与提交按钮 include 布局 layout_login_actions.xml */
public final class LayoutLoginActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerServiceTv;

  @NonNull
  public final TextView diagnosticLogsTv;

  @NonNull
  public final TextView forgotPasswordTv;

  /**
   * Typed as AppCompatButton, so the view found for R.id.submit must be that class or a subclass
   * at runtime, or the lookup below throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton submit;

  private LayoutLoginActionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customerServiceTv, @NonNull TextView diagnosticLogsTv,
      @NonNull TextView forgotPasswordTv, @NonNull AppCompatButton submit) {
    this.rootView = rootView;
    this.customerServiceTv = customerServiceTv;
    this.diagnosticLogsTv = diagnosticLogsTv;
    this.forgotPasswordTv = forgotPasswordTv;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true, parent.addView does the
    // attaching and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_login_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginActionsBinding bind(@NonNull View rootView) {
    int id;
    // When called from LayoutLogin2Binding.bind, an exception thrown here escapes that method too,
    // so a missing id reported while binding the login screen may name a view of this block.
    missingId: {
      id = R.id.customerServiceTv;
      TextView customerServiceTv = ViewBindings.findChildViewById(rootView, id);
      if (customerServiceTv == null) {
        break missingId;
      }

      id = R.id.diagnosticLogsTv;
      TextView diagnosticLogsTv = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticLogsTv == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTv;
      TextView forgotPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTv == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new LayoutLoginActionsBinding((LinearLayout) rootView, customerServiceTv,
          diagnosticLogsTv, forgotPasswordTv, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
