package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_policy_recruit by id; only bind builds an instance. */
public final class ActivityPolicyRecruitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final EditText etRecruitName;

  @NonNull
  public final EditText etRecruitPhone;

  @NonNull
  public final EditText etRecruitLiveUrl;

  @NonNull
  public final EditText etRecruitIntroduction;

  @NonNull
  public final TextView btnSubmitRecruit;

  private ActivityPolicyRecruitBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull EditText etRecruitName, @NonNull EditText etRecruitPhone, @NonNull EditText etRecruitLiveUrl, @NonNull EditText etRecruitIntroduction, @NonNull TextView btnSubmitRecruit) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.etRecruitName = etRecruitName;
    this.etRecruitPhone = etRecruitPhone;
    this.etRecruitLiveUrl = etRecruitLiveUrl;
    this.etRecruitIntroduction = etRecruitIntroduction;
    this.btnSubmitRecruit = btnSubmitRecruit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPolicyRecruitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPolicyRecruitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_policy_recruit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPolicyRecruitBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      id = R.id.etRecruitName;
      EditText etRecruitName = ViewBindings.findChildViewById(rootView, id);
      if (etRecruitName == null) {
        break missingId;
      }

      id = R.id.etRecruitPhone;
      EditText etRecruitPhone = ViewBindings.findChildViewById(rootView, id);
      if (etRecruitPhone == null) {
        break missingId;
      }

      id = R.id.etRecruitLiveUrl;
      EditText etRecruitLiveUrl = ViewBindings.findChildViewById(rootView, id);
      if (etRecruitLiveUrl == null) {
        break missingId;
      }

      id = R.id.etRecruitIntroduction;
      EditText etRecruitIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (etRecruitIntroduction == null) {
        break missingId;
      }

      id = R.id.btnSubmitRecruit;
      TextView btnSubmitRecruit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRecruit == null) {
        break missingId;
      }

      return new ActivityPolicyRecruitBinding((LinearLayout) rootView, immersiveTitle, etRecruitName, etRecruitPhone, etRecruitLiveUrl, etRecruitIntroduction, btnSubmitRecruit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
