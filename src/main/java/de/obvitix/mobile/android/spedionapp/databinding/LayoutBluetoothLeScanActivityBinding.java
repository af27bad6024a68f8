/*
 * Binds the Bluetooth LE scan screen layout: clear, refresh and send buttons, a TextView found by
 * empty_text_view, a RecyclerView, a platform SearchView and an AppCompat SwitchCompat, all under
 * a LinearLayout root. Inflation leads to bind, which checks the seven ids in order and passes the
 * found views to the private constructor. bind throws a NullPointerException naming the first
 * missing id, so every public field of a returned binding is non-null.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_bluetooth_le_scan_activity.
 */
public final class LayoutBluetoothLeScanActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bleScanClear;

  @NonNull
  public final Button bleScanRefresh;

  @NonNull
  public final Button bttSendToObvitix;

  @NonNull
  public final TextView emptyTextView;

  /**
   * Held as found; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The platform android.widget.SearchView, not the AppCompat one. Each typed lookup casts its
   * result, so a layout using another class for search_view throws ClassCastException in bind.
   */
  @NonNull
  public final SearchView searchView;

  /**
   * The AppCompat SwitchCompat; the same cast rule applies to its id.
   */
  @NonNull
  public final SwitchCompat switchFilterOnlyObvitixDevices;

  private LayoutBluetoothLeScanActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button bleScanClear, @NonNull Button bleScanRefresh,
      @NonNull Button bttSendToObvitix, @NonNull TextView emptyTextView,
      @NonNull RecyclerView recyclerView, @NonNull SearchView searchView,
      @NonNull SwitchCompat switchFilterOnlyObvitixDevices) {
    this.rootView = rootView;
    this.bleScanClear = bleScanClear;
    this.bleScanRefresh = bleScanRefresh;
    this.bttSendToObvitix = bttSendToObvitix;
    this.emptyTextView = emptyTextView;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.switchFilterOnlyObvitixDevices = switchFilterOnlyObvitixDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBluetoothLeScanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBluetoothLeScanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than parent, which is what bind needs. A
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_bluetooth_le_scan_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBluetoothLeScanActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // A null lookup breaks out past the return, and the id assigned last is the one reported. If
    // recycler_view is missing, the three buttons and the text view have been found, and the
    // SearchView and switch are never searched.
    missingId: {
      id = R.id.ble_scan_clear;
      Button bleScanClear = ViewBindings.findChildViewById(rootView, id);
      if (bleScanClear == null) {
        break missingId;
      }

      id = R.id.ble_scan_refresh;
      Button bleScanRefresh = ViewBindings.findChildViewById(rootView, id);
      if (bleScanRefresh == null) {
        break missingId;
      }

      id = R.id.btt_send_to_obvitix;
      Button bttSendToObvitix = ViewBindings.findChildViewById(rootView, id);
      if (bttSendToObvitix == null) {
        break missingId;
      }

      id = R.id.empty_text_view;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.switch_filter_only_obvitix_devices;
      // Last lookup; if it fails, all six earlier views were found and the message names this
      // switch's id.
      SwitchCompat switchFilterOnlyObvitixDevices = ViewBindings.findChildViewById(rootView, id);
      if (switchFilterOnlyObvitixDevices == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after every lookup succeeded.
      return new LayoutBluetoothLeScanActivityBinding((LinearLayout) rootView, bleScanClear,
          bleScanRefresh, bttSendToObvitix, emptyTextView, recyclerView, searchView,
          switchFilterOnlyObvitixDevices);
    }
    // Converts the failing numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
