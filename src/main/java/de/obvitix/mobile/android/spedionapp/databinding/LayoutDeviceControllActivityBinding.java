/*
 * Wraps the device control screen's LinearLayout root and exposes its buttons, toggle buttons and
 * section layouts as final fields, so callers can reach each view without their own lookups. Both
 * inflate overloads load R.layout.layout_device_controll_activity and pass the root to bind. bind
 * resolves twelve child ids in a fixed order and either builds the holder or throws a
 * NullPointerException naming the first id it could not find. Instances never change after
 * construction and hold only references to views of the inflated tree.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDeviceControllActivityBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it typed as LinearLayout rather
   * than View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton deviceControllBluetooth;

  @NonNull
  public final AppCompatButton deviceControllBluetoothPairingMode;

  /**
   * Held as its own LinearLayout, separate from the deviceControllBluetoothPairingMode button, and
   * bind requires both to be present.
   */
  @NonNull
  public final LinearLayout deviceControllBluetoothPairingModeSection;

  @NonNull
  public final AppCompatButton deviceControllDownloadManager;

  @NonNull
  public final LinearLayout deviceControllDownloadManagerSection;

  @NonNull
  public final AppCompatButton deviceControllDozeMode;

  @NonNull
  public final LinearLayout deviceControllDozeModeSection;

  @NonNull
  public final ToggleButton deviceControllGps;

  @NonNull
  public final ToggleButton deviceControllNetwork;

  @NonNull
  public final AppCompatButton deviceControllSystemtime;

  @NonNull
  public final AppCompatButton deviceSettings;

  @NonNull
  public final AppCompatButton deviceSetupRoaming;

  /**
   * Private, so bind is the only way to get an instance; it receives views that were already found
   * and checked for null, and only stores them.
   */
  private LayoutDeviceControllActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton deviceControllBluetooth,
      @NonNull AppCompatButton deviceControllBluetoothPairingMode,
      @NonNull LinearLayout deviceControllBluetoothPairingModeSection,
      @NonNull AppCompatButton deviceControllDownloadManager,
      @NonNull LinearLayout deviceControllDownloadManagerSection,
      @NonNull AppCompatButton deviceControllDozeMode,
      @NonNull LinearLayout deviceControllDozeModeSection, @NonNull ToggleButton deviceControllGps,
      @NonNull ToggleButton deviceControllNetwork,
      @NonNull AppCompatButton deviceControllSystemtime, @NonNull AppCompatButton deviceSettings,
      @NonNull AppCompatButton deviceSetupRoaming) {
    this.rootView = rootView;
    this.deviceControllBluetooth = deviceControllBluetooth;
    this.deviceControllBluetoothPairingMode = deviceControllBluetoothPairingMode;
    this.deviceControllBluetoothPairingModeSection = deviceControllBluetoothPairingModeSection;
    this.deviceControllDownloadManager = deviceControllDownloadManager;
    this.deviceControllDownloadManagerSection = deviceControllDownloadManagerSection;
    this.deviceControllDozeMode = deviceControllDozeMode;
    this.deviceControllDozeModeSection = deviceControllDozeModeSection;
    this.deviceControllGps = deviceControllGps;
    this.deviceControllNetwork = deviceControllNetwork;
    this.deviceControllSystemtime = deviceControllSystemtime;
    this.deviceSettings = deviceSettings;
    this.deviceSetupRoaming = deviceSetupRoaming;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceControllActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root gets no layout params from a container;
    // use the three-argument overload when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceControllActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attach is
    // always false here because inflating with attach true would return the parent rather than the
    // layout root, and bind must receive the root.
    View root = inflater.inflate(R.layout.layout_device_controll_activity, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceControllActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and lands on the
    // error path below with id still set to the view that was missing.
    missingId: {
      id = R.id.device_controll_bluetooth;
      // The cast assumes the view with this id is a ToggleButton; a view of another class raises
      // ClassCastException instead of the missing-view error.
      ToggleButton deviceControllBluetooth = (ToggleButton) ViewBindings.findChildViewById(rootView, R.id.device_controll_bluetooth);
      if (deviceControllBluetooth == null) {
        break missingId;
      }

      id = R.id.device_controll_bluetooth_pairing_mode;
      AppCompatButton deviceControllBluetoothPairingMode = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.device_controll_bluetooth_pairing_mode);
      if (deviceControllBluetoothPairingMode == null) {
        break missingId;
      }

      id = R.id.device_controll_bluetooth_pairing_mode_section;
      LinearLayout deviceControllBluetoothPairingModeSection = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.device_controll_bluetooth_pairing_mode_section);
      if (deviceControllBluetoothPairingModeSection == null) {
        break missingId;
      }

      id = R.id.device_controll_download_manager;
      AppCompatButton deviceControllDownloadManager = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.device_controll_download_manager);
      if (deviceControllDownloadManager == null) {
        break missingId;
      }

      id = R.id.device_controll_download_manager_section;
      LinearLayout deviceControllDownloadManagerSection = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.device_controll_download_manager_section);
      if (deviceControllDownloadManagerSection == null) {
        break missingId;
      }

      id = R.id.device_controll_doze_mode;
      AppCompatButton deviceControllDozeMode = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.device_controll_doze_mode);
      if (deviceControllDozeMode == null) {
        break missingId;
      }

      id = R.id.device_controll_doze_mode_section;
      LinearLayout deviceControllDozeModeSection = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.device_controll_doze_mode_section);
      if (deviceControllDozeModeSection == null) {
        break missingId;
      }

      id = R.id.device_controll_gps;
      ToggleButton deviceControllGps = (ToggleButton) ViewBindings.findChildViewById(rootView, R.id.device_controll_gps);
      if (deviceControllGps == null) {
        break missingId;
      }

      id = R.id.device_controll_network;
      ToggleButton deviceControllNetwork = (ToggleButton) ViewBindings.findChildViewById(rootView, R.id.device_controll_network);
      if (deviceControllNetwork == null) {
        break missingId;
      }

      id = R.id.device_controll_systemtime;
      AppCompatButton deviceControllSystemtime = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.device_controll_systemtime);
      if (deviceControllSystemtime == null) {
        break missingId;
      }

      id = R.id.device_settings;
      AppCompatButton deviceSettings = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.device_settings);
      if (deviceSettings == null) {
        break missingId;
      }

      id = R.id.device_setup_roaming;
      AppCompatButton deviceSetupRoaming = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.device_setup_roaming);
      if (deviceSetupRoaming == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast of rootView assumes the layout's
      // root is a LinearLayout.
      return new LayoutDeviceControllActivityBinding((LinearLayout) rootView,
          deviceControllBluetooth, deviceControllBluetoothPairingMode,
          deviceControllBluetoothPairingModeSection, deviceControllDownloadManager,
          deviceControllDownloadManagerSection, deviceControllDozeMode,
          deviceControllDozeModeSection, deviceControllGps, deviceControllNetwork,
          deviceControllSystemtime, deviceSettings, deviceSetupRoaming);
    }
    // getResourceName turns the numeric id back into its package:type/name form; for example, if
    // device_settings is absent, the message ends in :id/device_settings after the package.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in a fixed order, so only the first missing id is reported, even if several are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
