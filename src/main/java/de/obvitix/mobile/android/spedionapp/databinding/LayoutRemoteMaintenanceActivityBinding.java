/*
 * Gives typed access to two buttons and a text view in a layout whose root is a LinearLayout.
 * Inflating through either overload ends in bind, which finds the three views by id and throws on
 * the first missing one, so a returned instance has all fields set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_remote_maintenance_activity.
 */
public final class LayoutRemoteMaintenanceActivityBinding implements ViewBinding {
  /**
   * The root handed to bind, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDialogOk;

  @NonNull
  public final Button btnDialogRestartRemoteMaintenance;

  @NonNull
  public final TextView infoTextView;

  /**
   * Only bind reaches this, once all three lookups have returned non-null views.
   */
  private LayoutRemoteMaintenanceActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogOk, @NonNull Button btnDialogRestartRemoteMaintenance,
      @NonNull TextView infoTextView) {
    this.rootView = rootView;
    this.btnDialogOk = btnDialogOk;
    this.btnDialogRestartRemoteMaintenance = btnDialogRestartRemoteMaintenance;
    this.infoTextView = infoTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRemoteMaintenanceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root has no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRemoteMaintenanceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent, while a
    // parent, if given, still shapes the layout params.
    View root = inflater.inflate(R.layout.layout_remote_maintenance_activity, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRemoteMaintenanceActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The first missing view ends the search with id pointing at it. If
    // btn_dialog_restart_remote_maintenance is absent, btn_dialog_ok is found, info_text_view is
    // never searched, and the message names the restart button.
    missingId: {
      id = R.id.btn_dialog_ok;
      Button btnDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogOk == null) {
        break missingId;
      }

      id = R.id.btn_dialog_restart_remote_maintenance;
      Button btnDialogRestartRemoteMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogRestartRemoteMaintenance == null) {
        break missingId;
      }

      id = R.id.info_text_view;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutRemoteMaintenanceActivityBinding((LinearLayout) rootView, btnDialogOk,
          btnDialogRestartRemoteMaintenance, infoTextView);
    }
    // Turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
