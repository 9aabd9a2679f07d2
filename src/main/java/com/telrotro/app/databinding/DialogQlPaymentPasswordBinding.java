/*
 * Binds the dialog_ql_payment_password layout: a title, an EditText and cancel and confirm texts
 * in a LinearLayout root. Both inflate overloads create the tree and pass it to bind, whose
 * constructor fills each final field once by id.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of dialog_ql_payment_password by id; only bind builds an instance. */
public final class DialogQlPaymentPasswordBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView btnCancel;
  public final TextView btnConfirm;
  public final EditText etPayPassword;
  public final TextView tvTitle;

  private DialogQlPaymentPasswordBinding(View root) {
    rootView = (LinearLayout) root;
    btnCancel = root.findViewById(R.id.btnCancel);
    btnConfirm = root.findViewById(R.id.btnConfirm);
    // The binding stores only the EditText reference, not its text, so the entered value is always
    // read through etPayPassword.
    etPayPassword = root.findViewById(R.id.etPayPassword);
    tvTitle = root.findViewById(R.id.tvTitle);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogQlPaymentPasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogQlPaymentPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent shape the root's layout params without
    // adding the view yet.
    View root = inflater.inflate(R.layout.dialog_ql_payment_password, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static DialogQlPaymentPasswordBinding bind(View rootView) {
    return new DialogQlPaymentPasswordBinding(rootView);
  }
}
