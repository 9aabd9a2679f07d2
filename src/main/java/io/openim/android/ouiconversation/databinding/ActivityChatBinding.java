/*
 * View binding for the chat screen. It holds the root LinearLayout and the title, message list,
 * input, more, send and expand views, each looked up once by id from the root.
 */
package io.openim.android.ouiconversation.databinding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/activity_chat.xml. */
public final class ActivityChatBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvTitle;
  public final RecyclerView rvMsg;
  public final EditText etInput;
  public final TextView btnMore;
  public final TextView btnSend;
  public final FrameLayout flExpand;

  private ActivityChatBinding(View root) {
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    rootView = (LinearLayout) root;
    tvTitle = root.findViewById(R.id.tvTitle);
    rvMsg = root.findViewById(R.id.rvMsg);
    etInput = root.findViewById(R.id.etInput);
    btnMore = root.findViewById(R.id.btnMore);
    btnSend = root.findViewById(R.id.btnSend);
    flExpand = root.findViewById(R.id.flExpand);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false because inflate with true would return the parent, not
    // the new root. The root is then added by hand, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityChatBinding bind(View root) {
    return new ActivityChatBinding(root);
  }
}
