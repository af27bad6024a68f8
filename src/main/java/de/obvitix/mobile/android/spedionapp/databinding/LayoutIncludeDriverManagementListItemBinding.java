/*
 * Wraps an inflated driver list-item layout whose root is a DriverManagementItemView, and exposes
 * five TextViews, an icon and the root again under the field driver. Both inflate paths end in
 * bind. bind first takes driver from the root, then looks up six children in a fixed order. It
 * stops at the first absent one and throws with its id; only when all six are found does it build
 * the holder.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.DriverManagementItemView;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeDriverManagementListItemBinding implements ViewBinding {
  @NonNull
  private final DriverManagementItemView rootView;

  /**
   * Refers to the same object as the root from getRoot; it is not a separate child.
   */
  @NonNull
  public final DriverManagementItemView driver;

  @NonNull
  public final TextView tvDriverLogonTime;

  @NonNull
  public final TextView tvDriverLogonTimeDesc;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvDriverPin;

  @NonNull
  public final TextView tvDriverPinDesc;

  @NonNull
  public final AppCompatImageView tvIcon;

  private LayoutIncludeDriverManagementListItemBinding(@NonNull DriverManagementItemView rootView,
      @NonNull DriverManagementItemView driver, @NonNull TextView tvDriverLogonTime,
      @NonNull TextView tvDriverLogonTimeDesc, @NonNull TextView tvDriverName,
      @NonNull TextView tvDriverPin, @NonNull TextView tvDriverPinDesc,
      @NonNull AppCompatImageView tvIcon) {
    this.rootView = rootView;
    this.driver = driver;
    this.tvDriverLogonTime = tvDriverLogonTime;
    this.tvDriverLogonTimeDesc = tvDriverLogonTimeDesc;
    this.tvDriverName = tvDriverName;
    this.tvDriverPin = tvDriverPin;
    this.tvDriverPinDesc = tvDriverPinDesc;
    this.tvIcon = tvIcon;
  }

  @Override
  @NonNull
  public DriverManagementItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeDriverManagementListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller is responsible for attaching the returned item view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeDriverManagementListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; attaching is the addView below, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_include_driver_management_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeDriverManagementListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with a
      // ClassCastException before any child is checked; no id is recorded for this field because
      // it is not looked up.
      DriverManagementItemView driver = (DriverManagementItemView) rootView;

      // The order of the six lookups below fixes which id the error names when several are
      // missing.
      id = R.id.tv_driver_logon_time;
      TextView tvDriverLogonTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverLogonTime == null) {
        break missingId;
      }

      id = R.id.tv_driver_logon_time_desc;
      TextView tvDriverLogonTimeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverLogonTimeDesc == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tv_driver_pin;
      TextView tvDriverPin = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverPin == null) {
        break missingId;
      }

      id = R.id.tv_driver_pin_desc;
      TextView tvDriverPinDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverPinDesc == null) {
        break missingId;
      }

      // Despite the prefix, this lookup expects an AppCompatImageView, matching the field type
      // declared above.
      id = R.id.tv_icon;
      AppCompatImageView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      // The root object is passed twice, once as the root and once as driver, so both fields refer
      // to one instance.
      return new LayoutIncludeDriverManagementListItemBinding((DriverManagementItemView) rootView,
          driver, tvDriverLogonTime, tvDriverLogonTimeDesc, tvDriverName, tvDriverPin,
          tvDriverPinDesc, tvIcon);
    }
    // For example, if the logon fields and name exist but tv_driver_pin does not, the break comes
    // at the fourth lookup and the message names tv_driver_pin, even when later views are missing
    // too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
