/*
 * Binds the item_font_size_option layout, a LinearLayout row with a selection icon and a level
 * text. Both inflate overloads build the row and bind wraps it, and each call yields a new binding
 * over that tree.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_font_size_option by id; only bind builds an instance. */
public final class ItemFontSizeOptionBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivSelect;
  public final TextView tvLevel;

  private ItemFontSizeOptionBinding(View root) {
    rootView = (LinearLayout) root;
    ivSelect = root.findViewById(R.id.ivSelect);
    tvLevel = root.findViewById(R.id.tvLevel);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemFontSizeOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemFontSizeOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToParent false, the row gets layout params from parent while staying
    // detached.
    View root = inflater.inflate(R.layout.item_font_size_option, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemFontSizeOptionBinding bind(View rootView) {
    // bind builds a new object on every call and does not reuse an earlier binding for the same
    // root.
    return new ItemFontSizeOptionBinding(rootView);
  }
}
