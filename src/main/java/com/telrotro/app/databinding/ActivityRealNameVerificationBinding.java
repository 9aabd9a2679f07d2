/*
 * Binds activity_real_name_verification: name and number editors, a bind control, a state panel,
 * and for each ID card side an image frame, an uploading frame, a retry frame with its label, an
 * image, a delete icon and a caption. The private constructor resolves all twenty fields by id
 * once. It is reached only through bind, which inflate calls. Front and back use parallel id sets,
 * so code for one side can mirror the other by switching fields.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_real_name_verification by id; only bind builds an instance. */
public final class ActivityRealNameVerificationBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * A ConstraintLayout from androidx, so it is typed with that class and not a framework layout.
   */
  public final ConstraintLayout clState;
  public final EditText etName;
  public final EditText etNum;
  /**
   * For each side the image, retry and uploading frames are distinct views, so the caller controls
   * which one is visible per state.
   */
  public final FrameLayout flIdCardBackImage;
  public final FrameLayout flIdCardBackRetry;
  public final FrameLayout flIdCardBackUploading;
  public final FrameLayout flIdCardFrontImage;
  public final FrameLayout flIdCardFrontRetry;
  public final FrameLayout flIdCardFrontUploading;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final ImageView ivIdCardBack;
  public final ImageView ivIdCardBackDelete;
  public final ImageView ivIdCardFront;
  public final ImageView ivIdCardFrontDelete;
  /**
   * Container of both card image areas, so its visibility hides or shows the front and back
   * together.
   */
  public final LinearLayout llIdCardImages;
  public final TextView tvBind;
  public final TextView tvIdCardBack;
  public final TextView tvIdCardBackRetry;
  public final TextView tvIdCardFront;
  public final TextView tvIdCardFrontRetry;

  /**
   * A field is null when the layout lacks its id, and any id whose view has a different class
   * throws ClassCastException on assignment. The root must be a LinearLayout.
   */
  private ActivityRealNameVerificationBinding(View root) {
    rootView = (LinearLayout) root;
    clState = root.findViewById(R.id.clState);
    etName = root.findViewById(R.id.etName);
    etNum = root.findViewById(R.id.etNum);
    flIdCardBackImage = root.findViewById(R.id.flIdCardBackImage);
    flIdCardBackRetry = root.findViewById(R.id.flIdCardBackRetry);
    flIdCardBackUploading = root.findViewById(R.id.flIdCardBackUploading);
    flIdCardFrontImage = root.findViewById(R.id.flIdCardFrontImage);
    flIdCardFrontRetry = root.findViewById(R.id.flIdCardFrontRetry);
    flIdCardFrontUploading = root.findViewById(R.id.flIdCardFrontUploading);
    // The title bar binding is built from the view with id immersiveTitle, in the middle of the
    // lookups; its position in the sequence does not matter.
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    ivIdCardBack = root.findViewById(R.id.ivIdCardBack);
    ivIdCardBackDelete = root.findViewById(R.id.ivIdCardBackDelete);
    ivIdCardFront = root.findViewById(R.id.ivIdCardFront);
    ivIdCardFrontDelete = root.findViewById(R.id.ivIdCardFrontDelete);
    llIdCardImages = root.findViewById(R.id.llIdCardImages);
    tvBind = root.findViewById(R.id.tvBind);
    tvIdCardBack = root.findViewById(R.id.tvIdCardBack);
    tvIdCardBackRetry = root.findViewById(R.id.tvIdCardBackRetry);
    tvIdCardFront = root.findViewById(R.id.tvIdCardFront);
    tvIdCardFrontRetry = root.findViewById(R.id.tvIdCardFrontRetry);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityRealNameVerificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params during inflation. The root is added afterwards only
   * when attachToParent is true, which then needs a non-null parent.
   */
  public static ActivityRealNameVerificationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_real_name_verification, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityRealNameVerificationBinding bind(View rootView) {
    return new ActivityRealNameVerificationBinding(rootView);
  }
}
