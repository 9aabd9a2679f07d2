/*
 * Holds the activity_policy_feedback form views: the content editor, an optional media slot with
 * placeholder, preview, remove button and hint, the name and phone editors, the privacy checkbox
 * and the submit control. bind wraps an already inflated root, and inflate produces one first. The
 * private constructor resolves every field once. The fields are final, so a binding always points
 * at the views it was built with.
 */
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
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_policy_feedback by id; only bind builds an instance. */
public final class ActivityPolicyFeedbackBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final EditText etFeedbackContent;
  public final FrameLayout flFeedbackMedia;
  public final LinearLayout llFeedbackMediaPlaceholder;
  public final ImageView ivFeedbackMedia;
  /**
   * An ImageView is used as the remove control, so it is typed ImageView here and not Button.
   */
  public final ImageView btnRemoveFeedbackMedia;
  public final TextView tvFeedbackMediaHint;
  public final EditText etFeedbackName;
  public final EditText etFeedbackPhone;
  /**
   * Typed CheckBox, so callers can read its checked state directly from this field.
   */
  public final CheckBox cbFeedbackPrivacy;
  public final TextView btnSubmitFeedback;

  /**
   * findViewById yields null for an id missing from the layout, and a field then stays null for
   * the life of the binding. A root that is not a LinearLayout makes the cast throw.
   */
  private ActivityPolicyFeedbackBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    etFeedbackContent = root.findViewById(R.id.etFeedbackContent);
    flFeedbackMedia = root.findViewById(R.id.flFeedbackMedia);
    llFeedbackMediaPlaceholder = root.findViewById(R.id.llFeedbackMediaPlaceholder);
    ivFeedbackMedia = root.findViewById(R.id.ivFeedbackMedia);
    btnRemoveFeedbackMedia = root.findViewById(R.id.btnRemoveFeedbackMedia);
    tvFeedbackMediaHint = root.findViewById(R.id.tvFeedbackMediaHint);
    etFeedbackName = root.findViewById(R.id.etFeedbackName);
    etFeedbackPhone = root.findViewById(R.id.etFeedbackPhone);
    cbFeedbackPrivacy = root.findViewById(R.id.cbFeedbackPrivacy);
    btnSubmitFeedback = root.findViewById(R.id.btnSubmitFeedback);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPolicyFeedbackBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the parent, if given, only shapes the root's layout params. With
   * true the root is added to it, which needs a non-null parent.
   */
  public static ActivityPolicyFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_policy_feedback, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Performs no inflation, so rootView must already be the root of activity_policy_feedback or a
   * tree with the same ids.
   */
  public static ActivityPolicyFeedbackBinding bind(View rootView) {
    return new ActivityPolicyFeedbackBinding(rootView);
  }
}
