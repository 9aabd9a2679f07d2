/*
 * Holds the send-red-packet form's views (the amount, count and blessing inputs and the send
 * button) under a LinearLayout root, resolved once when bind builds the instance.
 * inflate(inflater) inflates detached; the three-argument form may add the root to a parent itself
 * before binding.
 */
package io.openim.android.ouiconversation.databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/activity_send_red_packet.xml. */
public final class ActivitySendRedPacketBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final EditText etAmount;
  public final EditText etCount;
  public final EditText etBlessing;
  public final TextView btnSend;

  private ActivitySendRedPacketBinding(View root) {
    rootView = (LinearLayout) root;
    // Each lookup returns null when the layout has no view with that id; the fields are final, so
    // a missing view stays null for the binding's whole life.
    etAmount = root.findViewById(R.id.etAmount);
    etCount = root.findViewById(R.id.etCount);
    etBlessing = root.findViewById(R.id.etBlessing);
    btnSend = root.findViewById(R.id.btnSend);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySendRedPacketBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySendRedPacketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_send_red_packet, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySendRedPacketBinding bind(View root) {
    return new ActivitySendRedPacketBinding(root);
  }
}
