/*
 * Holds typed references to the nineteen views of the driver-and-vehicle login screen. These are
 * entry fields and scan buttons for driver and vehicle, login and language buttons, image views,
 * two LinearLayout sections, and progress widgets with their texts. inflate builds the tree and
 * passes its root to bind. bind looks up every child by id in a fixed order and, once all are
 * found, passes them positionally to the private constructor. The first missing view aborts bind
 * with an exception naming it, so a returned binding never has a null field.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_driver_vehicle_login_activity.
 */
public final class LayoutDriverVehicleLoginActivityBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts it to LinearLayout, so the layout's top element must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is an ImageButton while btnLoginDriverVehicle is a Button, so the two share only View as
   * a common type. Code handling both together must use that type.
   */
  @NonNull
  public final ImageButton btnLoginByD8;

  @NonNull
  public final Button btnLoginDriverVehicle;

  @NonNull
  public final ImageButton btnScanDriver;

  @NonNull
  public final ImageButton btnScanVehicle;

  @NonNull
  public final EditText etLoginDriver;

  @NonNull
  public final EditText etLoginVehicle;

  @NonNull
  public final ImageButton ibLanguage;

  @NonNull
  public final ImageView ivLoginTruck;

  @NonNull
  public final ImageView ivLoginUser;

  @NonNull
  public final ImageView ivMainLoginLogo;

  @NonNull
  public final ImageView ivNfcDriver;

  @NonNull
  public final ImageView ivNfcVehicle;

  /**
   * Both sections are bound as LinearLayout, so each can be shown or hidden as a whole through its
   * own reference.
   */
  @NonNull
  public final LinearLayout loginInputsContainer;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView progressDesc;

  @NonNull
  public final ProgressBar progressLarge;

  @NonNull
  public final TextView progressTime;

  @NonNull
  public final TextView txtLoginDriverVehicle;

  @NonNull
  public final TextView txtPoweredByObvitix;

  /**
   * Parameters are positional and several share a type, five ImageViews and four TextViews among
   * them. The argument order in bind's constructor call must therefore match this list; swapping
   * two of the same type would compile and bind the wrong views.
   */
  private LayoutDriverVehicleLoginActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnLoginByD8, @NonNull Button btnLoginDriverVehicle,
      @NonNull ImageButton btnScanDriver, @NonNull ImageButton btnScanVehicle,
      @NonNull EditText etLoginDriver, @NonNull EditText etLoginVehicle,
      @NonNull ImageButton ibLanguage, @NonNull ImageView ivLoginTruck,
      @NonNull ImageView ivLoginUser, @NonNull ImageView ivMainLoginLogo,
      @NonNull ImageView ivNfcDriver, @NonNull ImageView ivNfcVehicle,
      @NonNull LinearLayout loginInputsContainer, @NonNull LinearLayout progressContainer,
      @NonNull TextView progressDesc, @NonNull ProgressBar progressLarge,
      @NonNull TextView progressTime, @NonNull TextView txtLoginDriverVehicle,
      @NonNull TextView txtPoweredByObvitix) {
    this.rootView = rootView;
    this.btnLoginByD8 = btnLoginByD8;
    this.btnLoginDriverVehicle = btnLoginDriverVehicle;
    this.btnScanDriver = btnScanDriver;
    this.btnScanVehicle = btnScanVehicle;
    this.etLoginDriver = etLoginDriver;
    this.etLoginVehicle = etLoginVehicle;
    this.ibLanguage = ibLanguage;
    this.ivLoginTruck = ivLoginTruck;
    this.ivLoginUser = ivLoginUser;
    this.ivMainLoginLogo = ivMainLoginLogo;
    this.ivNfcDriver = ivNfcDriver;
    this.ivNfcVehicle = ivNfcVehicle;
    this.loginInputsContainer = loginInputsContainer;
    this.progressContainer = progressContainer;
    this.progressDesc = progressDesc;
    this.progressLarge = progressLarge;
    this.progressTime = progressTime;
    this.txtLoginDriverVehicle = txtLoginDriverVehicle;
    this.txtPoweredByObvitix = txtPoweredByObvitix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDriverVehicleLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDriverVehicleLoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root. False keeps the root
    // unattached, so inflate returns the root itself rather than parent.
    View root = inflater.inflate(R.layout.layout_driver_vehicle_login_activity, parent, false);
    if (attachToParent) {
      // Adding is done here instead of by the inflater, which keeps the returned root the same in
      // both cases. A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDriverVehicleLoginActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups follow field order, which is alphabetical by field name, and stop at the first null,
    // with id still holding that view. So if both et_login_driver and iv_nfc_vehicle are absent,
    // only et_login_driver is reported.
    missingId: {
      id = R.id.btn_login_by_d8;
      ImageButton btnLoginByD8 = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginByD8 == null) {
        break missingId;
      }

      id = R.id.btn_login_driver_vehicle;
      Button btnLoginDriverVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginDriverVehicle == null) {
        break missingId;
      }

      id = R.id.btn_scan_driver;
      ImageButton btnScanDriver = ViewBindings.findChildViewById(rootView, id);
      if (btnScanDriver == null) {
        break missingId;
      }

      id = R.id.btn_scan_vehicle;
      ImageButton btnScanVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnScanVehicle == null) {
        break missingId;
      }

      id = R.id.et_login_driver;
      EditText etLoginDriver = ViewBindings.findChildViewById(rootView, id);
      if (etLoginDriver == null) {
        break missingId;
      }

      id = R.id.et_login_vehicle;
      EditText etLoginVehicle = ViewBindings.findChildViewById(rootView, id);
      if (etLoginVehicle == null) {
        break missingId;
      }

      id = R.id.ib_language;
      ImageButton ibLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ibLanguage == null) {
        break missingId;
      }

      id = R.id.iv_login_truck;
      ImageView ivLoginTruck = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginTruck == null) {
        break missingId;
      }

      id = R.id.iv_login_user;
      ImageView ivLoginUser = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginUser == null) {
        break missingId;
      }

      id = R.id.iv_main_login_logo;
      ImageView ivMainLoginLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMainLoginLogo == null) {
        break missingId;
      }

      id = R.id.iv_nfc_driver;
      // Each result is cast to the local's type on assignment. If iv_nfc_driver exists but is not
      // an ImageView, bind fails with ClassCastException instead of the missing-view exception.
      ImageView ivNfcDriver = ViewBindings.findChildViewById(rootView, id);
      if (ivNfcDriver == null) {
        break missingId;
      }

      id = R.id.iv_nfc_vehicle;
      ImageView ivNfcVehicle = ViewBindings.findChildViewById(rootView, id);
      if (ivNfcVehicle == null) {
        break missingId;
      }

      id = R.id.login_inputs_container;
      LinearLayout loginInputsContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginInputsContainer == null) {
        break missingId;
      }

      id = R.id.progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progress_desc;
      TextView progressDesc = ViewBindings.findChildViewById(rootView, id);
      if (progressDesc == null) {
        break missingId;
      }

      id = R.id.progress_large;
      ProgressBar progressLarge = ViewBindings.findChildViewById(rootView, id);
      if (progressLarge == null) {
        break missingId;
      }

      id = R.id.progress_time;
      TextView progressTime = ViewBindings.findChildViewById(rootView, id);
      if (progressTime == null) {
        break missingId;
      }

      id = R.id.txt_login_driver_vehicle;
      TextView txtLoginDriverVehicle = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginDriverVehicle == null) {
        break missingId;
      }

      id = R.id.txt_powered_by_obvitix;
      TextView txtPoweredByObvitix = ViewBindings.findChildViewById(rootView, id);
      if (txtPoweredByObvitix == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The root is cast here, after the
      // children were found, so a non-LinearLayout root surfaces only at this point.
      return new LayoutDriverVehicleLoginActivityBinding((LinearLayout) rootView, btnLoginByD8,
          btnLoginDriverVehicle, btnScanDriver, btnScanVehicle, etLoginDriver, etLoginVehicle,
          ibLanguage, ivLoginTruck, ivLoginUser, ivMainLoginLogo, ivNfcDriver, ivNfcVehicle,
          loginInputsContainer, progressContainer, progressDesc, progressLarge, progressTime,
          txtLoginDriverVehicle, txtPoweredByObvitix);
    }
    // getResourceName gives the full name of the id where the lookups stopped, for example one
    // ending in :id/et_login_driver, and the exception message then carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
