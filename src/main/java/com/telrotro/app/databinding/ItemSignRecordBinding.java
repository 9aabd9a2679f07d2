/*
 * Gives typed access to the status, time, salary and bond texts of one item_sign_record view.
 * inflate(inflater) inflates with no parent, so the root's layout_ attributes from the XML are not
 * applied. The three-argument form passes the parent for those params and adds the root itself
 * only when asked. Both forms end in bind.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_sign_record by id; only bind builds an instance. */
public final class ItemSignRecordBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvRecordStatus;
  public final TextView tvRecordTime;
  public final TextView tvRecordSalary;
  public final TextView tvRecordBond;

  private ItemSignRecordBinding(View root) {
    // The four lookups run once, here, and any id that is not found leaves its field null.
    rootView = (LinearLayout) root;
    tvRecordStatus = root.findViewById(R.id.tvRecordStatus);
    tvRecordTime = root.findViewById(R.id.tvRecordTime);
    tvRecordSalary = root.findViewById(R.id.tvRecordSalary);
    tvRecordBond = root.findViewById(R.id.tvRecordBond);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemSignRecordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSignRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sign_record, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemSignRecordBinding bind(View rootView) {
    return new ItemSignRecordBinding(rootView);
  }
}
