/*
 * Binds a layout whose root is itself a RecyclerView, so the binding exposes no child fields and
 * getRoot is the list to configure. inflate and bind both end in the constructor's single cast.
 */
package io.openim.android.ouiconversation.databinding;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/fragment_input_expand.xml. */
public final class FragmentInputExpandBinding implements ViewBinding {
  private final RecyclerView rootView;

  private FragmentInputExpandBinding(View root) {
    // No lookups are needed here; a root of any other type throws ClassCastException.
    rootView = (RecyclerView) root;
  }

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }

  public static FragmentInputExpandBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentInputExpandBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_input_expand, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentInputExpandBinding bind(View root) {
    return new FragmentInputExpandBinding(root);
  }
}
