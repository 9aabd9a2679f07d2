package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrotro.app.R;

/** View binding of activity_meeting_create.xml. */
public final class ActivityMeetingCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final LinearLayout rowStartAt;

  @NonNull
  public final TextView tvStartAt;

  @NonNull
  public final SwitchCompat switchDefaultMute;

  @NonNull
  public final SwitchCompat switchAutoJoin;

  @NonNull
  public final TextView tvSubmit;

  private ActivityMeetingCreateBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull EditText etTitle, @NonNull LinearLayout rowStartAt, @NonNull TextView tvStartAt, @NonNull SwitchCompat switchDefaultMute, @NonNull SwitchCompat switchAutoJoin, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.etTitle = etTitle;
    this.rowStartAt = rowStartAt;
    this.tvStartAt = tvStartAt;
    this.switchDefaultMute = switchDefaultMute;
    this.switchAutoJoin = switchAutoJoin;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingCreateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.rowStartAt;
      LinearLayout rowStartAt = ViewBindings.findChildViewById(rootView, id);
      if (rowStartAt == null) {
        break missingId;
      }

      id = R.id.tvStartAt;
      TextView tvStartAt = ViewBindings.findChildViewById(rootView, id);
      if (tvStartAt == null) {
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

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new ActivityMeetingCreateBinding((LinearLayout) rootView, immersiveTitle, etTitle, rowStartAt, tvStartAt, switchDefaultMute, switchAutoJoin, tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
