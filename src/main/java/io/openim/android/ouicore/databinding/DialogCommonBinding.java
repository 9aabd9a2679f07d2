/*
 * View binding for a two-button dialog layout. It looks up the cancel, confirm and tips views
 * once, so callers reach them as fields; inflate creates the view tree and bind wraps an existing
 * one.
 */
package io.openim.android.ouicore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouicore.R;

/** Binding for res/layout/dialog_common.xml. */
public final class DialogCommonBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView cancel;
  public final TextView confirm;
  public final TextView tips;

  private DialogCommonBinding(View root) {
    // The root view must be a LinearLayout; any other type throws ClassCastException.
    rootView = (LinearLayout) root;
    cancel = root.findViewById(R.id.cancel);
    confirm = root.findViewById(R.id.confirm);
    tips = root.findViewById(R.id.tips);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogCommonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogCommonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so it still gets the parent's
    // layout params. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static DialogCommonBinding bind(View rootView) {
    return new DialogCommonBinding(rootView);
  }
}
