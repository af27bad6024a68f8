/*
 * Gives typed, final access to the views of one vehicle_overview_for_temperature_data_item layout:
 * a card, an icon and four text views. Code that fills such an item can read these fields instead
 * of looking up IDs. Each inflate overload builds the tree and passes it to bind, which checks
 * every child and only then calls the private constructor. A binding therefore never holds a null
 * view, and any missing view ends in an exception.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class VehicleOverviewForTemperatureDataItemBinding {
  /**
   * This is the inflated root cast to LinearLayout and is returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvVehicleForTemperatureLiveData;

  @NonNull
  public final TextView noTemperatureDataAvailableTv;

  @NonNull
  public final TextView vehicleDescriptionTv;

  @NonNull
  public final TextView vehicleNameTv;

  @NonNull
  public final ImageView vehicleTypeIcon;

  @NonNull
  public final TextView vehicleTypeTv;

  private VehicleOverviewForTemperatureDataItemBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvVehicleForTemperatureLiveData,
      @NonNull TextView noTemperatureDataAvailableTv, @NonNull TextView vehicleDescriptionTv,
      @NonNull TextView vehicleNameTv, @NonNull ImageView vehicleTypeIcon,
      @NonNull TextView vehicleTypeTv) {
    this.rootView = rootView;
    this.cvVehicleForTemperatureLiveData = cvVehicleForTemperatureLiveData;
    this.noTemperatureDataAvailableTv = noTemperatureDataAvailableTv;
    this.vehicleDescriptionTv = vehicleDescriptionTv;
    this.vehicleNameTv = vehicleNameTv;
    this.vehicleTypeIcon = vehicleTypeIcon;
    this.vehicleTypeTv = vehicleTypeTv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleOverviewForTemperatureDataItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The no-parent form leaves the returned item detached, with no parent-derived LayoutParams on
    // its root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleOverviewForTemperatureDataItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the item's own root as the result; the parent, when
    // given, only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.vehicle_overview_for_temperature_data_item, parent, false);
    // Attaching needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleOverviewForTemperatureDataItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a check breaks out, id still holds the failing
    // ID. If the card is found but no_temperature_data_available_tv is not, the message names that
    // text view and no later lookup runs.
    missingId: {
      id = R.id.cv_vehicle_for_temperature_live_data;
      // A view with this ID that is not a CardView makes the cast fail with ClassCastException.
      CardView cvVehicleForTemperatureLiveData = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvVehicleForTemperatureLiveData == null) {
        break missingId;
      }

      id = R.id.no_temperature_data_available_tv;
      TextView noTemperatureDataAvailableTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noTemperatureDataAvailableTv == null) {
        break missingId;
      }

      id = R.id.vehicle_description_tv;
      TextView vehicleDescriptionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vehicleDescriptionTv == null) {
        break missingId;
      }

      id = R.id.vehicle_name_tv;
      TextView vehicleNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vehicleNameTv == null) {
        break missingId;
      }

      id = R.id.vehicle_type_icon;
      ImageView vehicleTypeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeIcon == null) {
        break missingId;
      }

      id = R.id.vehicle_type_tv;
      TextView vehicleTypeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new VehicleOverviewForTemperatureDataItemBinding((LinearLayout) rootView,
          cvVehicleForTemperatureLiveData, noTemperatureDataAvailableTv, vehicleDescriptionTv,
          vehicleNameTv, vehicleTypeIcon, vehicleTypeTv);
    }
    // The numeric ID is converted to its resource name so the exception shows which layout entry
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
