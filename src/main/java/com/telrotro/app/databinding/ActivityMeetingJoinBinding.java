/*
 * Binds activity_meeting_join: a nested title bar, title, time, meeting-number and nickname
 * labels, two SwitchCompat toggles, an apply label, a waiting row and a cancel-wait label. The
 * inflate overloads build the tree and call bind. The private constructor casts the root to
 * LinearLayout and resolves each id once, so the fields keep the same views for the holder's life.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of activity_meeting_join.xml. */
public final class ActivityMeetingJoinBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tvTitle;
  public final TextView tvTime;
  public final TextView tvMeetingNumber;
  public final TextView tvNickname;
  public final SwitchCompat switchDefaultMute;
  public final SwitchCompat switchAutoJoin;
  public final TextView tvApply;
  /**
   * llWaiting is held as a LinearLayout apart from tvApply and tvCancelWait, and this binding
   * never shows or hides it, so the waiting row's visibility is left to the caller.
   */
  public final LinearLayout llWaiting;
  public final TextView tvCancelWait;

  private ActivityMeetingJoinBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    tvTitle = root.findViewById(R.id.tvTitle);
    tvTime = root.findViewById(R.id.tvTime);
    tvMeetingNumber = root.findViewById(R.id.tvMeetingNumber);
    tvNickname = root.findViewById(R.id.tvNickname);
    switchDefaultMute = root.findViewById(R.id.switchDefaultMute);
    switchAutoJoin = root.findViewById(R.id.switchAutoJoin);
    tvApply = root.findViewById(R.id.tvApply);
    llWaiting = root.findViewById(R.id.llWaiting);
    tvCancelWait = root.findViewById(R.id.tvCancelWait);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingJoinBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMeetingJoinBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_meeting_join, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMeetingJoinBinding bind(View rootView) {
    return new ActivityMeetingJoinBinding(rootView);
  }
}
