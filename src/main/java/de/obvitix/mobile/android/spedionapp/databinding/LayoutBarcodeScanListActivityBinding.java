/*
 * Binds the barcode scan list layout: cancel and OK buttons, a header and a min/max text, a
 * ListView, a scan-new button, an EditText, a FrameLayout container, and the root LinearLayout,
 * which is also exposed a second time as barcodeScanListRoot. Every inflation path ends in bind,
 * which resolves the children by id in order and throws a NullPointerException naming the first
 * one missing. On success every public field is non-null.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_barcode_scan_list_activity.
 */
public final class LayoutBarcodeScanListActivityBinding implements ViewBinding {
  /**
   * The same object as barcodeScanListRoot; getRoot returns this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button barcodeScanListCancel;

  @NonNull
  public final TextView barcodeScanListHeader;

  @NonNull
  public final Button barcodeScanListOk;

  /**
   * Taken from the root view by cast rather than by an id lookup, so it is always identical to
   * rootView.
   */
  @NonNull
  public final LinearLayout barcodeScanListRoot;

  @NonNull
  public final ListView barcodescanList;

  @NonNull
  public final Button btnBarcodeScanListActivityScanNew;

  @NonNull
  public final TextView minMaxText;

  /**
   * Looked up by R.id.scanFiled, whose camel-case spelling is kept as is, unlike the snake_case
   * ids around it.
   */
  @NonNull
  public final EditText scanFiled;

  /**
   * A FrameLayout this class only finds and stores; it adds no children to it.
   */
  @NonNull
  public final FrameLayout scanditContainer;

  private LayoutBarcodeScanListActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button barcodeScanListCancel, @NonNull TextView barcodeScanListHeader,
      @NonNull Button barcodeScanListOk, @NonNull LinearLayout barcodeScanListRoot,
      @NonNull ListView barcodescanList, @NonNull Button btnBarcodeScanListActivityScanNew,
      @NonNull TextView minMaxText, @NonNull EditText scanFiled,
      @NonNull FrameLayout scanditContainer) {
    this.rootView = rootView;
    this.barcodeScanListCancel = barcodeScanListCancel;
    this.barcodeScanListHeader = barcodeScanListHeader;
    this.barcodeScanListOk = barcodeScanListOk;
    this.barcodeScanListRoot = barcodeScanListRoot;
    this.barcodescanList = barcodescanList;
    this.btnBarcodeScanListActivityScanNew = btnBarcodeScanListActivityScanNew;
    this.minMaxText = minMaxText;
    this.scanFiled = scanFiled;
    this.scanditContainer = scanditContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBarcodeScanListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBarcodeScanListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the returned view is the layout root that bind
    // expects. A true flag then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_barcode_scan_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBarcodeScanListActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups run in field order, and the first null breaks out here with id naming that view. If
    // min_max_text is missing, the cancel, header and OK lookups, the root cast, and the list and
    // scan-new lookups have already passed, and scanFiled and the container are never searched.
    missingId: {
      id = R.id.barcode_scan_list_cancel;
      Button barcodeScanListCancel = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanListCancel == null) {
        break missingId;
      }

      id = R.id.barcode_scan_list_header;
      TextView barcodeScanListHeader = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanListHeader == null) {
        break missingId;
      }

      id = R.id.barcode_scan_list_ok;
      Button barcodeScanListOk = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanListOk == null) {
        break missingId;
      }

      // The root gets no lookup: findChildViewById searches the root's children, so the root is
      // assigned directly by cast. If the root is not a LinearLayout, this cast throws
      // ClassCastException before any later lookup runs.
      LinearLayout barcodeScanListRoot = (LinearLayout) rootView;

      id = R.id.barcodescan_list;
      ListView barcodescanList = ViewBindings.findChildViewById(rootView, id);
      if (barcodescanList == null) {
        break missingId;
      }

      id = R.id.btn_barcode_scan_list_activity_scan_new;
      Button btnBarcodeScanListActivityScanNew = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcodeScanListActivityScanNew == null) {
        break missingId;
      }

      id = R.id.min_max_text;
      TextView minMaxText = ViewBindings.findChildViewById(rootView, id);
      if (minMaxText == null) {
        break missingId;
      }

      id = R.id.scanFiled;
      EditText scanFiled = ViewBindings.findChildViewById(rootView, id);
      if (scanFiled == null) {
        break missingId;
      }

      id = R.id.scandit_container;
      FrameLayout scanditContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanditContainer == null) {
        break missingId;
      }

      // Reached only after all eight id lookups returned views.
      return new LayoutBarcodeScanListActivityBinding((LinearLayout) rootView,
          barcodeScanListCancel, barcodeScanListHeader, barcodeScanListOk, barcodeScanListRoot,
          barcodescanList, btnBarcodeScanListActivityScanNew, minMaxText, scanFiled,
          scanditContainer);
    }
    // Resolves the failing numeric id to its resource name, for example one ending in
    // ":id/barcodescan_list", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
