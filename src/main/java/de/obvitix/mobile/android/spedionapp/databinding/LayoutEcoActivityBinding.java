/*
 * Holds typed references to the eco screen's RecyclerView, a button and a no-data text view under
 * a LinearLayout root. inflate builds the tree and hands the root to bind. bind finds the three
 * children by id and constructs the binding only if all exist; otherwise it throws, naming the
 * first missing view.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_eco_activity.
 */
public final class LayoutEcoActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the androidx RecyclerView, so the layout must declare that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final RecyclerView ecoRecyclerView;

  @NonNull
  public final Button showEcoTestData;

  @NonNull
  public final TextView tvEcoActivityNoDataAvailable;

  private LayoutEcoActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView ecoRecyclerView, @NonNull Button showEcoTestData,
      @NonNull TextView tvEcoActivityNoDataAvailable) {
    this.rootView = rootView;
    this.ecoRecyclerView = ecoRecyclerView;
    this.showEcoTestData = showEcoTestData;
    this.tvEcoActivityNoDataAvailable = tvEcoActivityNoDataAvailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEcoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEcoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment false makes inflate return the layout's root, not parent; parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.layout_eco_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEcoActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups stop at the first absent view, and id then names it. A layout lacking
    // showEcoTestData fails after eco_recycler_view is found, before the no-data text is tried.
    missingId: {
      id = R.id.eco_recycler_view;
      RecyclerView ecoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ecoRecyclerView == null) {
        break missingId;
      }

      id = R.id.showEcoTestData;
      Button showEcoTestData = ViewBindings.findChildViewById(rootView, id);
      if (showEcoTestData == null) {
        break missingId;
      }

      id = R.id.tv_eco_activity_no_data_available;
      TextView tvEcoActivityNoDataAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvEcoActivityNoDataAvailable == null) {
        break missingId;
      }

      return new LayoutEcoActivityBinding((LinearLayout) rootView, ecoRecyclerView, showEcoTestData,
          tvEcoActivityNoDataAvailable);
    }
    // The reported name is the resource name of the id where the search stopped, such as one
    // ending in :id/showEcoTestData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
