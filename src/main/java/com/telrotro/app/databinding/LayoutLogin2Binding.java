/*
 * Binds the second login screen layout: a FrameLayout root holding input fields for username,
 * password, password confirmation, nickname, invitation, a code and a second code, a captcha image
 * with a change link, a remember-account check box, login and register links, and an included
 * actions block. bind resolves each child in a fixed order, delegating the included block to
 * LayoutLoginActionsBinding.bind, and returns one binding holding all of them or throws naming the
 * first missing id. The binding only holds references; it sets no text, visibility or listeners
 * itself.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

import io.openim.android.ouicore.widget.FormInputField;

public final class LayoutLogin2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView captchaIv;

  @NonNull
  public final FormInputField codeInputField;

  @NonNull
  public final FormInputField googleCodeInputField;

  @NonNull
  public final FormInputField inviteInputField;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final LinearLayout llFormTitle;

  @NonNull
  public final LinearLayout llLoginForm;

  /**
   * Not a view but the nested binding of the included actions layout; its buttons are reached
   * through it, for example loginActions.submit, and its root through loginActions.getRoot().
   */
  @NonNull
  public final LayoutLoginActionsBinding loginActions;

  @NonNull
  public final TextView loginTv;

  @NonNull
  public final FormInputField nicknameInputField;

  @NonNull
  public final FormInputField pwdConfirmInputField;

  @NonNull
  public final FormInputField pwdInputField;

  @NonNull
  public final TextView registerTv;

  @NonNull
  public final CheckBox rememberAccountCb;

  @NonNull
  public final RelativeLayout rlFormLayout;

  @NonNull
  public final TextView tvCodeChange;

  @NonNull
  public final FormInputField usernameInputField;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * eighteen parameters follow the order of the fields.
   */
  private LayoutLogin2Binding(@NonNull FrameLayout rootView, @NonNull ImageView captchaIv,
      @NonNull FormInputField codeInputField, @NonNull FormInputField googleCodeInputField,
      @NonNull FormInputField inviteInputField, @NonNull LinearLayout llCode,
      @NonNull LinearLayout llFormTitle, @NonNull LinearLayout llLoginForm,
      @NonNull LayoutLoginActionsBinding loginActions, @NonNull TextView loginTv,
      @NonNull FormInputField nicknameInputField, @NonNull FormInputField pwdConfirmInputField,
      @NonNull FormInputField pwdInputField, @NonNull TextView registerTv,
      @NonNull CheckBox rememberAccountCb, @NonNull RelativeLayout rlFormLayout,
      @NonNull TextView tvCodeChange, @NonNull FormInputField usernameInputField) {
    this.rootView = rootView;
    this.captchaIv = captchaIv;
    this.codeInputField = codeInputField;
    this.googleCodeInputField = googleCodeInputField;
    this.inviteInputField = inviteInputField;
    this.llCode = llCode;
    this.llFormTitle = llFormTitle;
    this.llLoginForm = llLoginForm;
    this.loginActions = loginActions;
    this.loginTv = loginTv;
    this.nicknameInputField = nicknameInputField;
    this.pwdConfirmInputField = pwdConfirmInputField;
    this.pwdInputField = pwdInputField;
    this.registerTv = registerTv;
    this.rememberAccountCb = rememberAccountCb;
    this.rlFormLayout = rlFormLayout;
    this.tvCodeChange = tvCodeChange;
    this.usernameInputField = usernameInputField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLogin2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that leaves the view detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLogin2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only for layout params here; attaching is done by the addView below when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_login2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLogin2Binding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it names the view that was not
    // found; lookups stop at the first miss, so later ids are not checked.
    missingId: {
      id = R.id.captchaIv;
      ImageView captchaIv = ViewBindings.findChildViewById(rootView, id);
      if (captchaIv == null) {
        break missingId;
      }

      id = R.id.codeInputField;
      // findChildViewById takes its return type from this assignment, so a view with this id but
      // of another class fails with ClassCastException rather than with the missing-id message.
      FormInputField codeInputField = ViewBindings.findChildViewById(rootView, id);
      if (codeInputField == null) {
        break missingId;
      }

      id = R.id.googleCodeInputField;
      FormInputField googleCodeInputField = ViewBindings.findChildViewById(rootView, id);
      if (googleCodeInputField == null) {
        break missingId;
      }

      id = R.id.inviteInputField;
      FormInputField inviteInputField = ViewBindings.findChildViewById(rootView, id);
      if (inviteInputField == null) {
        break missingId;
      }

      id = R.id.llCode;
      LinearLayout llCode = ViewBindings.findChildViewById(rootView, id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.llFormTitle;
      LinearLayout llFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (llFormTitle == null) {
        break missingId;
      }

      id = R.id.llLoginForm;
      LinearLayout llLoginForm = ViewBindings.findChildViewById(rootView, id);
      if (llLoginForm == null) {
        break missingId;
      }

      id = R.id.loginActions;
      // The include is fetched as a plain View because its own binding class, not this one, knows
      // its children.
      View loginActions = ViewBindings.findChildViewById(rootView, id);
      if (loginActions == null) {
        break missingId;
      }
      // The include is bound at once, before loginTv and later ids are checked; if a child inside
      // it is missing, LayoutLoginActionsBinding.bind throws its own NullPointerException naming
      // that inner id, and it leaves this method in place of the outer missing-id message.
      LayoutLoginActionsBinding binding_loginActions = LayoutLoginActionsBinding.bind(loginActions);

      id = R.id.loginTv;
      TextView loginTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTv == null) {
        break missingId;
      }

      id = R.id.nicknameInputField;
      FormInputField nicknameInputField = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInputField == null) {
        break missingId;
      }

      id = R.id.pwdConfirmInputField;
      FormInputField pwdConfirmInputField = ViewBindings.findChildViewById(rootView, id);
      if (pwdConfirmInputField == null) {
        break missingId;
      }

      id = R.id.pwdInputField;
      FormInputField pwdInputField = ViewBindings.findChildViewById(rootView, id);
      if (pwdInputField == null) {
        break missingId;
      }

      id = R.id.registerTv;
      TextView registerTv = ViewBindings.findChildViewById(rootView, id);
      if (registerTv == null) {
        break missingId;
      }

      id = R.id.rememberAccountCb;
      CheckBox rememberAccountCb = ViewBindings.findChildViewById(rootView, id);
      if (rememberAccountCb == null) {
        break missingId;
      }

      id = R.id.rlFormLayout;
      RelativeLayout rlFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlFormLayout == null) {
        break missingId;
      }

      id = R.id.tvCodeChange;
      TextView tvCodeChange = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeChange == null) {
        break missingId;
      }

      id = R.id.usernameInputField;
      FormInputField usernameInputField = ViewBindings.findChildViewById(rootView, id);
      if (usernameInputField == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child is found; a root of another type
      // throws ClassCastException here.
      return new LayoutLogin2Binding((FrameLayout) rootView, captchaIv, codeInputField,
          googleCodeInputField, inviteInputField, llCode, llFormTitle, llLoginForm,
          binding_loginActions, loginTv, nicknameInputField, pwdConfirmInputField, pwdInputField,
          registerTv, rememberAccountCb, rlFormLayout, tvCodeChange, usernameInputField);
    }
    // Reached only through a break, with id holding the failed lookup, for example R.id.loginTv;
    // getResourceName maps it to the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
