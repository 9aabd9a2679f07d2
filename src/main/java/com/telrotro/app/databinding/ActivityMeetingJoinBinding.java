package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrotro.app.R;

/** View binding of activity_meeting_join.xml. */
public final class ActivityMeetingJoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvMeetingNumber;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final SwitchCompat switchDefaultMute;

  @NonNull
  public final SwitchCompat switchAutoJoin;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final LinearLayout llWaiting;

  @NonNull
  public final TextView tvCancelWait;

  private ActivityMeetingJoinBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull TextView tvTitle, @NonNull TextView tvTime, @NonNull TextView tvMeetingNumber, @NonNull TextView tvNickname, @NonNull SwitchCompat switchDefaultMute, @NonNull SwitchCompat switchAutoJoin, @NonNull TextView tvApply, @NonNull LinearLayout llWaiting, @NonNull TextView tvCancelWait) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.tvTitle = tvTitle;
    this.tvTime = tvTime;
    this.tvMeetingNumber = tvMeetingNumber;
    this.tvNickname = tvNickname;
    this.switchDefaultMute = switchDefaultMute;
    this.switchAutoJoin = switchAutoJoin;
    this.tvApply = tvApply;
    this.llWaiting = llWaiting;
    this.tvCancelWait = tvCancelWait;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingJoinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvMeetingNumber;
      TextView tvMeetingNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingNumber == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.switchDefaultMute;
      SwitchCompat switchDefaultMute = ViewBindings.findChildViewById(rootView, id);
      if (switchDefaultMute == null) {
        break missingId;
      }

      id = R.id.switchAutoJoin;
      SwitchCompat switchAutoJoin = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoJoin == null) {
        break missingId;
      }

      id = R.id.tvApply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.llWaiting;
      LinearLayout llWaiting = ViewBindings.findChildViewById(rootView, id);
      if (llWaiting == null) {
        break missingId;
      }

      id = R.id.tvCancelWait;
      TextView tvCancelWait = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelWait == null) {
        break missingId;
      }

      return new ActivityMeetingJoinBinding((LinearLayout) rootView, immersiveTitle, tvTitle, tvTime, tvMeetingNumber, tvNickname, switchDefaultMute, switchAutoJoin, tvApply, llWaiting, tvCancelWait);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
