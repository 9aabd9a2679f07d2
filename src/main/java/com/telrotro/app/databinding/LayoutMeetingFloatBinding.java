/*
 * Binds a floating meeting layout: a FrameLayout root with a LinearLayout named shrink and three
 * TextViews for a letter, tips and a title. inflate creates the tree and calls bind, which looks
 * up the four children in order and returns a binding holding them, or throws if any is missing.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

public final class LayoutMeetingFloatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout shrink;

  @NonNull
  public final TextView tvLetter;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  private LayoutMeetingFloatBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout shrink,
      @NonNull TextView tvLetter, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.shrink = shrink;
    this.tvLetter = tvLetter;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMeetingFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMeetingFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; attaching happens below only on
    // request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_meeting_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMeetingFloatBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written before its lookup so that a break out of this block leaves the missing
    // one in id; for example, if only tvTips is absent, shrink and tvLetter are found, id is
    // R.id.tvTips when the break fires, and tvTitle is never looked up.
    missingId: {
      id = R.id.shrink;
      LinearLayout shrink = ViewBindings.findChildViewById(rootView, id);
      if (shrink == null) {
        break missingId;
      }

      id = R.id.tvLetter;
      TextView tvLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvLetter == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutMeetingFloatBinding((FrameLayout) rootView, shrink, tvLetter, tvTips,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
