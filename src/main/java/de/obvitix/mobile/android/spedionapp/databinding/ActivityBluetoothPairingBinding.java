/*
 * Holds typed references to the six views of the Bluetooth pairing layout, which has a
 * LinearLayout root. inflate creates the view tree and passes it to bind, which finds each child
 * by id and fails with the resource name of the first missing one. The private constructor only
 * runs once every view is found, so the public fields are never null.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityBluetoothPairingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView countdownTextview;

  @NonNull
  public final TextView pairingInfoTextview;

  @NonNull
  public final ProgressBar pairingProgressBar;

  @NonNull
  public final TextView pairingStatusTextview;

  @NonNull
  public final Button retryButton;

  private ActivityBluetoothPairingBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView countdownTextview,
      @NonNull TextView pairingInfoTextview, @NonNull ProgressBar pairingProgressBar,
      @NonNull TextView pairingStatusTextview, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.countdownTextview = countdownTextview;
    this.pairingInfoTextview = pairingInfoTextview;
    this.pairingProgressBar = pairingProgressBar;
    this.pairingStatusTextview = pairingStatusTextview;
    this.retryButton = retryButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view itself, so the returned root is the
    // layout's own root rather than the parent; passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_bluetooth_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothPairingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, so a break leaves id naming the first
    // missing view in this fixed order, for example retry_button when only that view is absent.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.countdown_textview;
      TextView countdownTextview = ViewBindings.findChildViewById(rootView, id);
      if (countdownTextview == null) {
        break missingId;
      }

      id = R.id.pairing_info_textview;
      TextView pairingInfoTextview = ViewBindings.findChildViewById(rootView, id);
      if (pairingInfoTextview == null) {
        break missingId;
      }

      id = R.id.pairing_progress_bar;
      ProgressBar pairingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pairingProgressBar == null) {
        break missingId;
      }

      id = R.id.pairing_status_textview;
      TextView pairingStatusTextview = ViewBindings.findChildViewById(rootView, id);
      if (pairingStatusTextview == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type raises
      // ClassCastException.
      return new ActivityBluetoothPairingBinding((LinearLayout) rootView, cancelButton,
          countdownTextview, pairingInfoTextview, pairingProgressBar, pairingStatusTextview,
          retryButton);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
