/*
 * Gives the conversation list screen its RecyclerView and its empty-state label under a
 * FrameLayout root. Callers inflate through one of the inflate overloads or bind an already
 * inflated view; both reach the private constructor, which casts the root and looks up the two
 * children.
 */
package io.openim.android.ouiconversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/fragment_conversation_list.xml. */
public final class FragmentConversationListBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final RecyclerView recyclerView;
  public final TextView emptyView;

  private FragmentConversationListBinding(View root) {
    rootView = (FrameLayout) root;
    recyclerView = root.findViewById(R.id.recyclerView);
    emptyView = root.findViewById(R.id.emptyView);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentConversationListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentConversationListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false, so the returned root is always
    // the inflated view and never the parent; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_conversation_list, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentConversationListBinding bind(View rootView) {
    return new FragmentConversationListBinding(rootView);
  }
}
