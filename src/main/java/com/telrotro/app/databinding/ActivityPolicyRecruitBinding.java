/*
 * Maps the activity_policy_recruit form into fields: four text editors for name, phone, live URL
 * and introduction, a submit control and the title-bar binding. inflate creates the layout and
 * calls bind. bind runs the private constructor, which finds each view by id once and casts the
 * root to LinearLayout.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_policy_recruit by id; only bind builds an instance. */
public final class ActivityPolicyRecruitBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final EditText etRecruitName;
  public final EditText etRecruitPhone;
  public final EditText etRecruitLiveUrl;
  public final EditText etRecruitIntroduction;
  /**
   * The submit control is a TextView in the layout, so click handling is set on this field.
   */
  public final TextView btnSubmitRecruit;

  /**
   * Fields are final and set only here, so rebinding means calling bind again on a root view.
   */
  private ActivityPolicyRecruitBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    etRecruitName = root.findViewById(R.id.etRecruitName);
    etRecruitPhone = root.findViewById(R.id.etRecruitPhone);
    etRecruitLiveUrl = root.findViewById(R.id.etRecruitLiveUrl);
    etRecruitIntroduction = root.findViewById(R.id.etRecruitIntroduction);
    btnSubmitRecruit = root.findViewById(R.id.btnSubmitRecruit);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPolicyRecruitBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly. The manual addView afterwards runs only for attachToParent
   * true, and fails on a null parent.
   */
  public static ActivityPolicyRecruitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_policy_recruit, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityPolicyRecruitBinding bind(View rootView) {
    return new ActivityPolicyRecruitBinding(rootView);
  }
}
