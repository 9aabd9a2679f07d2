/*
 * Exposes the activity_personal_profile views as typed final fields: the avatar row and image, the
 * user-id and sex setting rows, and the nickname editor with its save control. inflate creates the
 * tree, and bind wraps an existing one. Both end in the private constructor, which does a single
 * lookup pass by id. The setting rows are SettingItemView instances from the shybase package.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;
import com.telrotro.shybase.view.SettingItemView;

/** Holds the views of activity_personal_profile by id; only bind builds an instance. */
public final class ActivityPersonalProfileBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final LinearLayout llAvatar;
  public final ImageView ivAvatar;
  public final SettingItemView stUserId;
  public final EditText etNickname;
  public final TextView tvSaveNickname;
  public final SettingItemView stSex;

  /**
   * Each lookup is typed by the field it is assigned to. If the view found under an id has another
   * class, the implicit generic cast throws ClassCastException here, at bind time, rather than
   * later.
   */
  private ActivityPersonalProfileBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    llAvatar = root.findViewById(R.id.llAvatar);
    ivAvatar = root.findViewById(R.id.ivAvatar);
    stUserId = root.findViewById(R.id.stUserId);
    etNickname = root.findViewById(R.id.etNickname);
    tvSaveNickname = root.findViewById(R.id.tvSaveNickname);
    stSex = root.findViewById(R.id.stSex);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater creates no layout params for the root and nothing is
   * attached.
   */
  public static ActivityPersonalProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView.
   */
  public static ActivityPersonalProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_personal_profile, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityPersonalProfileBinding bind(View rootView) {
    return new ActivityPersonalProfileBinding(rootView);
  }
}
