/*
 * Binds the barcode view layout to three buttons (OK, back, scan) and a barcode text view under a
 * LinearLayout root. The inflate overloads create the layout and pass its root to bind. bind finds
 * the four children by id in that order, then either constructs the binding or throws a
 * NullPointerException naming the first missing id.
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
 * Binds layout_barcode_view_activity.
 */
public final class LayoutBarcodeViewActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout, so another root type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button barcodeViewOk;

  @NonNull
  public final Button btnBarcodeViewBack;

  @NonNull
  public final Button btnBarcodeViewScan;

  @NonNull
  public final TextView tvBarcode;

  private LayoutBarcodeViewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button barcodeViewOk, @NonNull Button btnBarcodeViewBack,
      @NonNull Button btnBarcodeViewScan, @NonNull TextView tvBarcode) {
    this.rootView = rootView;
    this.barcodeViewOk = barcodeViewOk;
    this.btnBarcodeViewBack = btnBarcodeViewBack;
    this.btnBarcodeViewScan = btnBarcodeViewScan;
    this.tvBarcode = tvBarcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBarcodeViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBarcodeViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's root, not parent. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_barcode_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBarcodeViewActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The first failed lookup breaks out with id still set to it. For example, a missing
    // btn_barcode_view_scan is reported after the OK and back buttons were found, and tv_barcode
    // is never checked.
    missingId: {
      id = R.id.barcode_view_ok;
      Button barcodeViewOk = ViewBindings.findChildViewById(rootView, id);
      if (barcodeViewOk == null) {
        break missingId;
      }

      id = R.id.btn_barcode_view_back;
      Button btnBarcodeViewBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcodeViewBack == null) {
        break missingId;
      }

      id = R.id.btn_barcode_view_scan;
      Button btnBarcodeViewScan = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcodeViewScan == null) {
        break missingId;
      }

      id = R.id.tv_barcode;
      TextView tvBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcode == null) {
        break missingId;
      }

      return new LayoutBarcodeViewActivityBinding((LinearLayout) rootView, barcodeViewOk,
          btnBarcodeViewBack, btnBarcodeViewScan, tvBarcode);
    }
    // Turns the failing numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
