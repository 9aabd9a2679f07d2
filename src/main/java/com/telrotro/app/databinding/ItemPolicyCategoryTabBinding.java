/*
 * Wraps the item_policy_category_tab layout, whose root is itself a single TextView, so there are
 * no children to look up and callers reach the text through getRoot.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telrotro.app.R;

public final class ItemPolicyCategoryTabBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemPolicyCategoryTabBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPolicyCategoryTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPolicyCategoryTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params from it; attaching is left to
    // the addView below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_policy_category_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPolicyCategoryTabBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException, while a null root is
    // reported by the check above as a NullPointerException naming rootView.
    return new ItemPolicyCategoryTabBinding((TextView) rootView);
  }
}
