/*
 * Holds typed references to the fueling screen's gas station list, its info and loading texts, the
 * loading LinearLayout and a map button, all under a LinearLayout root. inflate builds the tree
 * and passes the root to bind. bind looks up the five children by id and constructs the binding
 * only once all are found; the first one missing ends bind with an exception naming it.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_fueling_activity.
 */
public final class LayoutFuelingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gasStationInfo;

  /**
   * ListView is an AdapterView, which rejects addView; its rows come from an adapter, not from
   * children added directly.
   */
  @NonNull
  public final ListView gasStationList;

  @NonNull
  public final TextView gasStationLoadingInfo;

  /**
   * Bound as LinearLayout, so the loading section can be shown or hidden as one view through this
   * reference.
   */
  @NonNull
  public final LinearLayout gasStationLoadingLayout;

  @NonNull
  public final Button gasStationMapButton;

  private LayoutFuelingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView gasStationInfo, @NonNull ListView gasStationList,
      @NonNull TextView gasStationLoadingInfo, @NonNull LinearLayout gasStationLoadingLayout,
      @NonNull Button gasStationMapButton) {
    this.rootView = rootView;
    this.gasStationInfo = gasStationInfo;
    this.gasStationList = gasStationList;
    this.gasStationLoadingInfo = gasStationLoadingInfo;
    this.gasStationLoadingLayout = gasStationLoadingLayout;
    this.gasStationMapButton = gasStationMapButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFuelingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFuelingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment false returns the root itself rather than parent; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layout_fueling_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFuelingActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The lookups stop at the first missing child. If gas_station_loading_layout is absent, three
    // lookups have succeeded and id holds that view's value.
    missingId: {
      id = R.id.gas_station_info;
      TextView gasStationInfo = ViewBindings.findChildViewById(rootView, id);
      if (gasStationInfo == null) {
        break missingId;
      }

      id = R.id.gas_station_list;
      ListView gasStationList = ViewBindings.findChildViewById(rootView, id);
      if (gasStationList == null) {
        break missingId;
      }

      id = R.id.gas_station_loading_info;
      TextView gasStationLoadingInfo = ViewBindings.findChildViewById(rootView, id);
      if (gasStationLoadingInfo == null) {
        break missingId;
      }

      id = R.id.gas_station_loading_layout;
      LinearLayout gasStationLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (gasStationLoadingLayout == null) {
        break missingId;
      }

      id = R.id.gas_station_map_button;
      Button gasStationMapButton = ViewBindings.findChildViewById(rootView, id);
      if (gasStationMapButton == null) {
        break missingId;
      }

      return new LayoutFuelingActivityBinding((LinearLayout) rootView, gasStationInfo,
          gasStationList, gasStationLoadingInfo, gasStationLoadingLayout, gasStationMapButton);
    }
    // The message then ends in the full resource name, such as :id/gas_station_loading_layout, not
    // the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
