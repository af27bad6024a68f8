/*
 * Holds typed references to the five TextViews of a fueling list row, the dist, station address,
 * name, street and unavailable texts, under a LinearLayout root. inflate builds the row and passes
 * its root to bind. bind looks up each text view by id and constructs the binding only if all five
 * exist; otherwise it throws with the first missing view's name.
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

/**
 * Binds layout_fueling_activity_list_item.
 */
public final class LayoutFuelingActivityListItemBinding implements ViewBinding {
  /**
   * Root of the row; bind casts it to LinearLayout, so the row layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtDist;

  @NonNull
  public final TextView txtStationAddress;

  @NonNull
  public final TextView txtStationName;

  @NonNull
  public final TextView txtStationStreet;

  @NonNull
  public final TextView txtStationUnavailable;

  private LayoutFuelingActivityListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtDist, @NonNull TextView txtStationAddress,
      @NonNull TextView txtStationName, @NonNull TextView txtStationStreet,
      @NonNull TextView txtStationUnavailable) {
    this.rootView = rootView;
    this.txtDist = txtDist;
    this.txtStationAddress = txtStationAddress;
    this.txtStationName = txtStationName;
    this.txtStationStreet = txtStationStreet;
    this.txtStationUnavailable = txtStationUnavailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFuelingActivityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFuelingActivityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a container as parent while attachment is false gives the row fitting layout params
    // and returns the row root itself.
    View root = inflater.inflate(R.layout.layout_fueling_activity_list_item, parent, false);
    // If parent is an AdapterView such as a ListView, keep attachToParent false, because
    // AdapterView rejects addView with UnsupportedOperationException. A null parent with true also
    // fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFuelingActivityListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Stops at the first missing text view. For example, without txt_station_street, three lookups
    // have succeeded and id holds that view.
    missingId: {
      id = R.id.txt_dist;
      TextView txtDist = ViewBindings.findChildViewById(rootView, id);
      if (txtDist == null) {
        break missingId;
      }

      id = R.id.txt_station_address;
      TextView txtStationAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtStationAddress == null) {
        break missingId;
      }

      id = R.id.txt_station_name;
      TextView txtStationName = ViewBindings.findChildViewById(rootView, id);
      if (txtStationName == null) {
        break missingId;
      }

      id = R.id.txt_station_street;
      TextView txtStationStreet = ViewBindings.findChildViewById(rootView, id);
      if (txtStationStreet == null) {
        break missingId;
      }

      id = R.id.txt_station_unavailable;
      TextView txtStationUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (txtStationUnavailable == null) {
        break missingId;
      }

      return new LayoutFuelingActivityListItemBinding((LinearLayout) rootView, txtDist,
          txtStationAddress, txtStationName, txtStationStreet, txtStationUnavailable);
    }
    // The message names the id as a full resource name, such as one ending in
    // :id/txt_station_street.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
