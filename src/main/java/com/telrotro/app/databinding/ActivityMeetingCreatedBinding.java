/*
 * Holds the views of activity_meeting_created: a nested title bar, title, time and meeting-number
 * labels, a link row with a link label and an inline copy image, a separate copy-link label, a
 * join-mode label and a share label. inflate creates the tree and bind wraps it. The private
 * constructor looks up every id once from the LinearLayout root, and getRoot returns that root.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of activity_meeting_created.xml. */
public final class ActivityMeetingCreatedBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tvTitle;
  public final TextView tvTime;
  public final TextView tvMeetingNumber;
  public final LinearLayout llMeetingLink;
  public final TextView tvLink;
  public final ImageView ivCopyLinkInline;
  public final TextView tvCopyLink;
  public final TextView tvJoinMode;
  public final TextView tvShare;

  private ActivityMeetingCreatedBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    tvTitle = root.findViewById(R.id.tvTitle);
    tvTime = root.findViewById(R.id.tvTime);
    tvMeetingNumber = root.findViewById(R.id.tvMeetingNumber);
    // llMeetingLink, tvLink and ivCopyLinkInline are each found from the root rather than from the
    // row, so a missing id yields null for that field only.
    llMeetingLink = root.findViewById(R.id.llMeetingLink);
    tvLink = root.findViewById(R.id.tvLink);
    ivCopyLinkInline = root.findViewById(R.id.ivCopyLinkInline);
    tvCopyLink = root.findViewById(R.id.tvCopyLink);
    tvJoinMode = root.findViewById(R.id.tvJoinMode);
    tvShare = root.findViewById(R.id.tvShare);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingCreatedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMeetingCreatedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that this method returns the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_meeting_created, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMeetingCreatedBinding bind(View rootView) {
    return new ActivityMeetingCreatedBinding(rootView);
  }
}
