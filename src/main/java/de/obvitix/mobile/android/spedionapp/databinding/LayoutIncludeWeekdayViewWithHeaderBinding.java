/*
 * Binds the header variant of the weekday layout, whose root is a WeekDayViewWithHeader, and
 * exposes an arrow ImageView and a header TextView. inflate builds the tree and passes its root to
 * bind. bind resolves both children by id and either constructs the binding or throws a
 * NullPointerException naming the missing id.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.WeekDayViewWithHeader;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeWeekdayViewWithHeaderBinding {
  @NonNull
  private final WeekDayViewWithHeader rootView;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final TextView tvWeekdayViewWithHeader;

  private LayoutIncludeWeekdayViewWithHeaderBinding(@NonNull WeekDayViewWithHeader rootView,
      @NonNull ImageView ivArrowRight, @NonNull TextView tvWeekdayViewWithHeader) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.tvWeekdayViewWithHeader = tvWeekdayViewWithHeader;
  }

  @NonNull
  public WeekDayViewWithHeader getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeWeekdayViewWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeWeekdayViewWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that bind gets the layout's own root. If attachToParent
    // is true, the parent must be non-null, because the view is added to it by hand.
    View root = inflater.inflate(R.layout.layout_include_weekday_view_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeWeekdayViewWithHeaderBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The arrow is checked before the header text, so if both are missing the error names
      // iv_arrow_right.
      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.tv_weekday_view_with_header;
      TextView tvWeekdayViewWithHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekdayViewWithHeader == null) {
        break missingId;
      }

      // The cast requires the root to be a WeekDayViewWithHeader; any other root type throws
      // ClassCastException here, even after both children were found.
      return new LayoutIncludeWeekdayViewWithHeaderBinding((WeekDayViewWithHeader) rootView,
          ivArrowRight, tvWeekdayViewWithHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
