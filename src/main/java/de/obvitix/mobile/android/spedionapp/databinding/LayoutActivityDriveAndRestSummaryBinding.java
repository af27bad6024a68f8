/*
 * Holds typed references to the views of layout_activity_drive_and_rest_summary: under a
 * LinearLayout root, a RecyclerView and text views for the driver name, a no-data message and a
 * timestamp. The two inflate overloads end in bind, which checks the four children in the order
 * recycler_view, tv_driver_name, tv_no_data, tv_timestamp and fails on the first one not found;
 * getRoot then returns the root that was bound.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_activity_drive_and_rest_summary.
 */
public final class LayoutActivityDriveAndRestSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTimestamp;

  private LayoutActivityDriveAndRestSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvDriverName,
      @NonNull TextView tvNoData, @NonNull TextView tvTimestamp) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvDriverName = tvDriverName;
    this.tvNoData = tvNoData;
    this.tvTimestamp = tvTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityDriveAndRestSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from one and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityDriveAndRestSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the view is added by hand below, so parent only supplies layout
    // params unless attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_activity_drive_and_rest_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityDriveAndRestSummaryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // A null lookup breaks out of the block with id still holding the missing view's id, skipping
    // the constructor.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_timestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root is cast to LinearLayout, the type
      // the rootView field declares.
      return new LayoutActivityDriveAndRestSummaryBinding((LinearLayout) rootView, recyclerView,
          tvDriverName, tvNoData, tvTimestamp);
    }
    // Example: a layout without tv_no_data leaves id at R.id.tv_no_data, and the exception text
    // ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
