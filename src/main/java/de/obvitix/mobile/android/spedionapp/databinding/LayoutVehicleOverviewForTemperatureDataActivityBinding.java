/*
 * Gives typed access to a vehicle overview screen made of an error text and a RecyclerView inside
 * a LinearLayout root. inflate creates the tree and bind resolves both views, throwing when either
 * is absent. Code holding a binding can therefore use both fields without null checks.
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
 * Binds layout_vehicle_overview_for_temperature_data_activity.
 */
public final class LayoutVehicleOverviewForTemperatureDataActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noVehicleAvailableErrorText;

  /**
   * The layout must declare an androidx RecyclerView with this id; a view of another class fails
   * the cast in bind.
   */
  @NonNull
  public final RecyclerView trailerOverviewRecyclerView;

  private LayoutVehicleOverviewForTemperatureDataActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noVehicleAvailableErrorText,
      @NonNull RecyclerView trailerOverviewRecyclerView) {
    this.rootView = rootView;
    this.noVehicleAvailableErrorText = noVehicleAvailableErrorText;
    this.trailerOverviewRecyclerView = trailerOverviewRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVehicleOverviewForTemperatureDataActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVehicleOverviewForTemperatureDataActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout attributes become layout parameters even though the
    // root is not attached here.
    View root = inflater.inflate(R.layout.layout_vehicle_overview_for_temperature_data_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVehicleOverviewForTemperatureDataActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The two lookups run in order: if only the RecyclerView is missing, id ends as
    // R.id.trailer_overview_recycler_view, and that name goes into the message.
    missingId: {
      id = R.id.no_vehicle_available_error_text;
      TextView noVehicleAvailableErrorText = ViewBindings.findChildViewById(rootView, id);
      if (noVehicleAvailableErrorText == null) {
        break missingId;
      }

      id = R.id.trailer_overview_recycler_view;
      RecyclerView trailerOverviewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trailerOverviewRecyclerView == null) {
        break missingId;
      }

      return new LayoutVehicleOverviewForTemperatureDataActivityBinding((LinearLayout) rootView,
          noVehicleAvailableErrorText, trailerOverviewRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout without these ids fails where the binding is
    // made.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
