/*
 * Binds a row layout of five TextViews whose ids name device type, MAC, name, RSSI and vehicle,
 * under a LinearLayout root. Both inflate overloads end in bind, which finds the five TextViews by
 * id and throws a NullPointerException on the first absent one, so a binding always carries all
 * five. Calling the three-argument inflate with a parent and false gives the root layout params
 * from that parent without adding it to the parent.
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
 * Binds layout_ble_scan_listitem.
 */
public final class LayoutBleScanListitemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts to LinearLayout, so a different root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each TextView field is only stored here; this class sets no text on any of them.
   */
  @NonNull
  public final TextView textViewDeviceType;

  @NonNull
  public final TextView textViewMac;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewRssi;

  @NonNull
  public final TextView textViewVehicle;

  private LayoutBleScanListitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewDeviceType, @NonNull TextView textViewMac,
      @NonNull TextView textViewName, @NonNull TextView textViewRssi,
      @NonNull TextView textViewVehicle) {
    this.rootView = rootView;
    this.textViewDeviceType = textViewDeviceType;
    this.textViewMac = textViewMac;
    this.textViewName = textViewName;
    this.textViewRssi = textViewRssi;
    this.textViewVehicle = textViewVehicle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBleScanListitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBleScanListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so inflate returns the row's own root. Attaching is a separate
    // step that needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_ble_scan_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBleScanListitemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups go device type, MAC, name, RSSI, vehicle, and the first null breaks out with id set
    // to it. For example, a missing text_view_rssi is reported, and text_view_vehicle is never
    // searched.
    missingId: {
      id = R.id.text_view_device_type;
      TextView textViewDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceType == null) {
        break missingId;
      }

      id = R.id.text_view_mac;
      TextView textViewMac = ViewBindings.findChildViewById(rootView, id);
      if (textViewMac == null) {
        break missingId;
      }

      id = R.id.text_view_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.text_view_rssi;
      TextView textViewRssi = ViewBindings.findChildViewById(rootView, id);
      if (textViewRssi == null) {
        break missingId;
      }

      id = R.id.text_view_vehicle;
      TextView textViewVehicle = ViewBindings.findChildViewById(rootView, id);
      if (textViewVehicle == null) {
        break missingId;
      }

      // Reached only when all five views were found.
      return new LayoutBleScanListitemBinding((LinearLayout) rootView, textViewDeviceType,
          textViewMac, textViewName, textViewRssi, textViewVehicle);
    }
    // getResourceName maps the id to its full resource name, so the message ends in ":id/"
    // followed by the missing view's entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
