/*
 * Binds one entry of the expand panel's menu, a layout whose root is a TextView. bind casts the
 * root and resolves the menu field from it.
 */
package io.openim.android.ouiconversation.databinding;

import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/item_expand_menu.xml. */
public final class ItemExpandMenuBinding implements ViewBinding {
  private final TextView rootView;
  public final TextView menu;

  private ItemExpandMenuBinding(View root) {
    rootView = (TextView) root;
    // A TextView has no children, so this lookup can match only the root itself: menu is either
    // the same object as rootView or null.
    menu = root.findViewById(R.id.menu);
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ItemExpandMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemExpandMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_expand_menu, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemExpandMenuBinding bind(View root) {
    return new ItemExpandMenuBinding(root);
  }
}
