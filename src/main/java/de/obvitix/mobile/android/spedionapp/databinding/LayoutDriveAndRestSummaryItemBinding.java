/*
 * Keeps typed references to the drive-and-rest summary item's views: a list header title, a
 * HeaderView and five TextViews, under a LinearLayout root. inflate builds the tree and passes its
 * root to bind. bind looks up all seven children by id and calls the private constructor only when
 * each one is present; a missing view ends in an exception naming it.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderView;

/**
 * Binds layout_drive_and_rest_summary_item.
 */
public final class LayoutDriveAndRestSummaryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listHeaderTitle;

  /**
   * Typed as HeaderView, so the view with id title must be that class or a subclass. Another type
   * fails with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final HeaderView title;

  @NonNull
  public final TextView tvAvailable;

  @NonNull
  public final TextView tvDriving;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvWork;

  private LayoutDriveAndRestSummaryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listHeaderTitle, @NonNull HeaderView title, @NonNull TextView tvAvailable,
      @NonNull TextView tvDriving, @NonNull TextView tvStart, @NonNull TextView tvTotal,
      @NonNull TextView tvWork) {
    this.rootView = rootView;
    this.listHeaderTitle = listHeaderTitle;
    this.title = title;
    this.tvAvailable = tvAvailable;
    this.tvDriving = tvDriving;
    this.tvStart = tvStart;
    this.tvTotal = tvTotal;
    this.tvWork = tvWork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDriveAndRestSummaryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDriveAndRestSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachment is false lets the inflater build layout params for that
    // parent yet still return the root itself. Adding it to the parent happens below, and only on
    // request.
    View root = inflater.inflate(R.layout.layout_drive_and_rest_summary_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDriveAndRestSummaryItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The lookups run top to bottom and stop at the first missing view, so id then names the view
    // to report. For instance, a layout without tv_start fails after four successful lookups.
    missingId: {
      id = R.id.list_header_title;
      TextView listHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (listHeaderTitle == null) {
        break missingId;
      }

      id = R.id.title;
      HeaderView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_available;
      TextView tvAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailable == null) {
        break missingId;
      }

      id = R.id.tv_driving;
      TextView tvDriving = ViewBindings.findChildViewById(rootView, id);
      if (tvDriving == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_work;
      TextView tvWork = ViewBindings.findChildViewById(rootView, id);
      if (tvWork == null) {
        break missingId;
      }

      return new LayoutDriveAndRestSummaryItemBinding((LinearLayout) rootView, listHeaderTitle,
          title, tvAvailable, tvDriving, tvStart, tvTotal, tvWork);
    }
    // The message carries the full resource name, such as one ending in :id/tv_start, rather than
    // the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
