package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrotro.app.R;

/** View binding of item_meeting_list_header.xml. */
public final class ItemMeetingListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardCreate;

  @NonNull
  public final LinearLayout cardJoin;

  @NonNull
  public final TextView tvMeetingHistory;

  private ItemMeetingListHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardCreate, @NonNull LinearLayout cardJoin, @NonNull TextView tvMeetingHistory) {
    this.rootView = rootView;
    this.cardCreate = cardCreate;
    this.cardJoin = cardJoin;
    this.tvMeetingHistory = tvMeetingHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeetingListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeetingListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_meeting_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeetingListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardCreate;
      LinearLayout cardCreate = ViewBindings.findChildViewById(rootView, id);
      if (cardCreate == null) {
        break missingId;
      }

      id = R.id.cardJoin;
      LinearLayout cardJoin = ViewBindings.findChildViewById(rootView, id);
      if (cardJoin == null) {
        break missingId;
      }

      id = R.id.tvMeetingHistory;
      TextView tvMeetingHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingHistory == null) {
        break missingId;
      }

      return new ItemMeetingListHeaderBinding((LinearLayout) rootView, cardCreate, cardJoin, tvMeetingHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
