package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_policy_feedback by id; only bind builds an instance. */
public final class ActivityPolicyFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final EditText etFeedbackContent;

  @NonNull
  public final FrameLayout flFeedbackMedia;

  @NonNull
  public final LinearLayout llFeedbackMediaPlaceholder;

  @NonNull
  public final ImageView ivFeedbackMedia;

  @NonNull
  public final ImageView btnRemoveFeedbackMedia;

  @NonNull
  public final TextView tvFeedbackMediaHint;

  @NonNull
  public final EditText etFeedbackName;

  @NonNull
  public final EditText etFeedbackPhone;

  @NonNull
  public final CheckBox cbFeedbackPrivacy;

  @NonNull
  public final TextView btnSubmitFeedback;

  private ActivityPolicyFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull EditText etFeedbackContent, @NonNull FrameLayout flFeedbackMedia, @NonNull LinearLayout llFeedbackMediaPlaceholder, @NonNull ImageView ivFeedbackMedia, @NonNull ImageView btnRemoveFeedbackMedia, @NonNull TextView tvFeedbackMediaHint, @NonNull EditText etFeedbackName, @NonNull EditText etFeedbackPhone, @NonNull CheckBox cbFeedbackPrivacy, @NonNull TextView btnSubmitFeedback) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.etFeedbackContent = etFeedbackContent;
    this.flFeedbackMedia = flFeedbackMedia;
    this.llFeedbackMediaPlaceholder = llFeedbackMediaPlaceholder;
    this.ivFeedbackMedia = ivFeedbackMedia;
    this.btnRemoveFeedbackMedia = btnRemoveFeedbackMedia;
    this.tvFeedbackMediaHint = tvFeedbackMediaHint;
    this.etFeedbackName = etFeedbackName;
    this.etFeedbackPhone = etFeedbackPhone;
    this.cbFeedbackPrivacy = cbFeedbackPrivacy;
    this.btnSubmitFeedback = btnSubmitFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPolicyFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPolicyFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_policy_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPolicyFeedbackBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      id = R.id.etFeedbackContent;
      EditText etFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (etFeedbackContent == null) {
        break missingId;
      }

      id = R.id.flFeedbackMedia;
      FrameLayout flFeedbackMedia = ViewBindings.findChildViewById(rootView, id);
      if (flFeedbackMedia == null) {
        break missingId;
      }

      id = R.id.llFeedbackMediaPlaceholder;
      LinearLayout llFeedbackMediaPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (llFeedbackMediaPlaceholder == null) {
        break missingId;
      }

      id = R.id.ivFeedbackMedia;
      ImageView ivFeedbackMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedbackMedia == null) {
        break missingId;
      }

      id = R.id.btnRemoveFeedbackMedia;
      ImageView btnRemoveFeedbackMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveFeedbackMedia == null) {
        break missingId;
      }

      id = R.id.tvFeedbackMediaHint;
      TextView tvFeedbackMediaHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackMediaHint == null) {
        break missingId;
      }

      id = R.id.etFeedbackName;
      EditText etFeedbackName = ViewBindings.findChildViewById(rootView, id);
      if (etFeedbackName == null) {
        break missingId;
      }

      id = R.id.etFeedbackPhone;
      EditText etFeedbackPhone = ViewBindings.findChildViewById(rootView, id);
      if (etFeedbackPhone == null) {
        break missingId;
      }

      id = R.id.cbFeedbackPrivacy;
      CheckBox cbFeedbackPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbFeedbackPrivacy == null) {
        break missingId;
      }

      id = R.id.btnSubmitFeedback;
      TextView btnSubmitFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitFeedback == null) {
        break missingId;
      }

      return new ActivityPolicyFeedbackBinding((LinearLayout) rootView, immersiveTitle, etFeedbackContent, flFeedbackMedia, llFeedbackMediaPlaceholder, ivFeedbackMedia, btnRemoveFeedbackMedia, tvFeedbackMediaHint, etFeedbackName, etFeedbackPhone, cbFeedbackPrivacy, btnSubmitFeedback);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
