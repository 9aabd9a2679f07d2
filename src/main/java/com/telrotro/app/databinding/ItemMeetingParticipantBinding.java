/*
 * Wraps an inflated item_meeting_participant row and checks that every required child exists
 * before it hands out a binding. The inflate overloads build the tree and pass it to bind. Bind
 * looks up each child by id in a fixed order and builds the binding only when all of them are
 * found. Otherwise it throws with the name of the first id it could not find, so no field of an
 * instance is ever null.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.hjq.shape.view.ShapeTextView;
import com.telrotro.app.R;

/** View binding of item_meeting_participant.xml. */
public final class ItemMeetingParticipantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bind passes the root view for both this field and rootView, so the two always refer to the
   * same view.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ShapeTextView tvLetter;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final ImageView ivHost;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpeaking;

  @NonNull
  public final FrameLayout flMic;

  @NonNull
  public final ImageView ivMic;

  private ItemMeetingParticipantBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout item, @NonNull ShapeTextView tvLetter, @NonNull LinearLayout llName, @NonNull ImageView ivHost, @NonNull TextView tvName, @NonNull TextView tvSpeaking, @NonNull FrameLayout flMic, @NonNull ImageView ivMic) {
    this.rootView = rootView;
    this.item = item;
    this.tvLetter = tvLetter;
    this.llName = llName;
    this.ivHost = ivHost;
    this.tvName = tvName;
    this.tvSpeaking = tvSpeaking;
    this.flMic = flMic;
    this.ivMic = ivMic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeetingParticipantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeetingParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding the root to it happens on the next
    // lines, which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_meeting_participant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeetingParticipantBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. A break out of this labeled block
    // therefore leaves the missing view's id there for the message below.
    missingId: {
      id = R.id.tvLetter;
      ShapeTextView tvLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvLetter == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.ivHost;
      ImageView ivHost = ViewBindings.findChildViewById(rootView, id);
      if (ivHost == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSpeaking;
      TextView tvSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaking == null) {
        break missingId;
      }

      id = R.id.flMic;
      FrameLayout flMic = ViewBindings.findChildViewById(rootView, id);
      if (flMic == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ItemMeetingParticipantBinding((LinearLayout) rootView, (LinearLayout) rootView, tvLetter, llName, ivHost, tvName, tvSpeaking, flMic, ivMic);
    }
    // getResourceName returns the full entry name; a missing ivMic, for example, yields
    // <package>:id/ivMic, so the exception names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
