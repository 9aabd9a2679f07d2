/*
 * Holds one conversation row: a LinearLayout root with text views for the avatar letter, name,
 * last message, time, online marker and unread badge. The conversation list adapter inflates it
 * once per view holder, with a parent and without attaching, so the row gets the RecyclerView's
 * layout params; it then reads these fields on every bind.
 */
package io.openim.android.ouiconversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/item_conversation.xml. */
public final class ItemConversationBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView avatar;
  public final TextView nickName;
  public final TextView lastMsg;
  public final TextView time;
  public final TextView onlineStatus;
  public final TextView unread;

  private ItemConversationBinding(View root) {
    rootView = (LinearLayout) root;
    // The lookups run once per inflated row, so rebinding a recycled holder costs no further
    // searches.
    avatar = root.findViewById(R.id.avatar);
    nickName = root.findViewById(R.id.nickName);
    lastMsg = root.findViewById(R.id.lastMsg);
    time = root.findViewById(R.id.time);
    onlineStatus = root.findViewById(R.id.onlineStatus);
    unread = root.findViewById(R.id.unread);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemConversationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemConversationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemConversationBinding bind(View rootView) {
    return new ItemConversationBinding(rootView);
  }
}
