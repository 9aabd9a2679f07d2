package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrotro.app.R;

/** View binding of activity_meeting_created.xml. */
public final class ActivityMeetingCreatedBinding implements ViewBinding {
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
  public final LinearLayout llMeetingLink;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final ImageView ivCopyLinkInline;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvJoinMode;

  @NonNull
  public final TextView tvShare;

  private ActivityMeetingCreatedBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull TextView tvTitle, @NonNull TextView tvTime, @NonNull TextView tvMeetingNumber, @NonNull LinearLayout llMeetingLink, @NonNull TextView tvLink, @NonNull ImageView ivCopyLinkInline, @NonNull TextView tvCopyLink, @NonNull TextView tvJoinMode, @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.tvTitle = tvTitle;
    this.tvTime = tvTime;
    this.tvMeetingNumber = tvMeetingNumber;
    this.llMeetingLink = llMeetingLink;
    this.tvLink = tvLink;
    this.ivCopyLinkInline = ivCopyLinkInline;
    this.tvCopyLink = tvCopyLink;
    this.tvJoinMode = tvJoinMode;
    this.tvShare = tvShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingCreatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingCreatedBinding bind(@NonNull View rootView) {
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

      id = R.id.llMeetingLink;
      LinearLayout llMeetingLink = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingLink == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.ivCopyLinkInline;
      ImageView ivCopyLinkInline = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyLinkInline == null) {
        break missingId;
      }

      id = R.id.tvCopyLink;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tvJoinMode;
      TextView tvJoinMode = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinMode == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      return new ActivityMeetingCreatedBinding((LinearLayout) rootView, immersiveTitle, tvTitle, tvTime, tvMeetingNumber, llMeetingLink, tvLink, ivCopyLinkInline, tvCopyLink, tvJoinMode, tvShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
