/*
 * Holds typed references to a screen with connect and scan buttons and a text field. inflate
 * builds the views and passes the root to bind, which checks that every view is present before it
 * constructs the binding. Callers then work with the views through the public fields and getRoot.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_truckbox_wifi_activity.
 */
public final class LayoutTruckboxWifiActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonConnect;

  @NonNull
  public final Button buttonScan;

  @NonNull
  public final EditText editTextText;

  private LayoutTruckboxWifiActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonConnect, @NonNull Button buttonScan, @NonNull EditText editTextText) {
    this.rootView = rootView;
    this.buttonConnect = buttonConnect;
    this.buttonScan = buttonScan;
    this.editTextText = editTextText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same root that was passed to bind, typed as the layout's LinearLayout.
    return rootView;
  }

  @NonNull
  public static LayoutTruckboxWifiActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTruckboxWifiActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters; attaching happens below, and only when the
    // flag asks for it.
    View root = inflater.inflate(R.layout.layout_truckbox_wifi_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTruckboxWifiActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Example: if edit_text_text is absent, both button lookups succeed, id is left at
    // R.id.edit_text_text, and the exception names that entry.
    missingId: {
      id = R.id.button_connect;
      Button buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.button_scan;
      Button buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.edit_text_text;
      EditText editTextText = ViewBindings.findChildViewById(rootView, id);
      if (editTextText == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new LayoutTruckboxWifiActivityBinding((LinearLayout) rootView, buttonConnect,
          buttonScan, editTextText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not an inflation error, signals the missing view, and no binding is
    // created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
