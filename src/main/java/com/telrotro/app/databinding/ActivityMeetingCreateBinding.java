/*
 * Binds activity_meeting_create: a nested title bar, a title input, a start-time row and a
 * start-time label, two SwitchCompat toggles named switchDefaultMute and switchAutoJoin, and a
 * submit label. The inflate overloads build the tree and call bind. bind's private constructor
 * casts the root and resolves every id once, so the fields stay the same for the holder's life.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of activity_meeting_create.xml. */
public final class ActivityMeetingCreateBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final EditText etTitle;
  public final LinearLayout rowStartAt;
  public final TextView tvStartAt;
  public final SwitchCompat switchDefaultMute;
  public final SwitchCompat switchAutoJoin;
  public final TextView tvSubmit;

  private ActivityMeetingCreateBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    etTitle = root.findViewById(R.id.etTitle);
    // rowStartAt and tvStartAt are separate lookups, so the row and the label can be given
    // listeners or text independently.
    rowStartAt = root.findViewById(R.id.rowStartAt);
    tvStartAt = root.findViewById(R.id.tvStartAt);
    switchDefaultMute = root.findViewById(R.id.switchDefaultMute);
    switchAutoJoin = root.findViewById(R.id.switchAutoJoin);
    tvSubmit = root.findViewById(R.id.tvSubmit);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingCreateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMeetingCreateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_create, parent, false);
    // attachToParent true may only be paired with a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMeetingCreateBinding bind(View rootView) {
    return new ActivityMeetingCreateBinding(rootView);
  }
}
