/*
 * Binds one tour route info list row: a ConstraintLayout root holding two LinearLayouts, a route
 * line view, stop address, name and number TextViews, a stop marker ImageButton, and a subsection
 * distance TextView with its LinearLayout. inflate loads R.layout.tour_route_info_list_item,
 * attaches it to the parent only when asked, and delegates to bind. bind resolves all nine
 * children in a fixed order and returns a fully populated instance, or throws with the resource
 * name of the first missing one. The instance keeps only these references and does no lookups
 * after construction.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class TourRouteInfoListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout6;

  /**
   * Declared as a plain View, so the route line may be any view type in the layout.
   */
  @NonNull
  public final View routeLine;

  @NonNull
  public final TextView stopAddressTextView;

  @NonNull
  public final ImageButton stopMarker;

  @NonNull
  public final TextView stopNameTextView;

  @NonNull
  public final TextView stopNumberTextView;

  @NonNull
  public final TextView subsectionDistance;

  @NonNull
  public final LinearLayout subsectionDistanceLinearLayout;

  /**
   * Private, so only bind can create an instance, and only after all nine lookups succeed.
   */
  private TourRouteInfoListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout6,
      @NonNull View routeLine, @NonNull TextView stopAddressTextView,
      @NonNull ImageButton stopMarker, @NonNull TextView stopNameTextView,
      @NonNull TextView stopNumberTextView, @NonNull TextView subsectionDistance,
      @NonNull LinearLayout subsectionDistanceLinearLayout) {
    this.rootView = rootView;
    this.linearLayout4 = linearLayout4;
    this.linearLayout6 = linearLayout6;
    this.routeLine = routeLine;
    this.stopAddressTextView = stopAddressTextView;
    this.stopMarker = stopMarker;
    this.stopNameTextView = stopNameTextView;
    this.stopNumberTextView = stopNumberTextView;
    this.subsectionDistance = subsectionDistance;
    this.subsectionDistanceLinearLayout = subsectionDistanceLinearLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourRouteInfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourRouteInfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The explicit addView below is the one place the row
    // is attached, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.tour_route_info_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourRouteInfoListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the first failing id in place. For
    // example, if stop_marker is missing, route_line and the views before it were found and the
    // error names stop_marker.
    missingId: {
      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.route_line;
      // Unlike the other lookups this one has no cast, so this view cannot cause a
      // ClassCastException.
      View routeLine = ViewBindings.findChildViewById(rootView, id);
      if (routeLine == null) {
        break missingId;
      }

      id = R.id.stop_address_text_view;
      TextView stopAddressTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stopAddressTextView == null) {
        break missingId;
      }

      id = R.id.stop_marker;
      ImageButton stopMarker = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (stopMarker == null) {
        break missingId;
      }

      id = R.id.stop_name_text_view;
      TextView stopNameTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stopNameTextView == null) {
        break missingId;
      }

      id = R.id.stop_number_text_view;
      TextView stopNumberTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stopNumberTextView == null) {
        break missingId;
      }

      id = R.id.subsection_distance;
      TextView subsectionDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subsectionDistance == null) {
        break missingId;
      }

      id = R.id.subsection_distance_linear_layout;
      LinearLayout subsectionDistanceLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (subsectionDistanceLinearLayout == null) {
        break missingId;
      }

      // Only the root cast can fail here, throwing ClassCastException if the layout's root is not
      // a ConstraintLayout.
      return new TourRouteInfoListItemBinding((ConstraintLayout) rootView, linearLayout4,
          linearLayout6, routeLine, stopAddressTextView, stopMarker, stopNameTextView,
          stopNumberTextView, subsectionDistance, subsectionDistanceLinearLayout);
    }
    // Reached only through a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
