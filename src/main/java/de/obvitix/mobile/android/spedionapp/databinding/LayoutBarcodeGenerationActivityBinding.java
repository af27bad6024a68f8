/*
 * Binds the barcode generation layout, whose root is a LinearLayout, to four typed fields: a done
 * button, the barcode image and two text views. Both inflate overloads end in bind, which searches
 * the root's children by id in declaration order. It either returns a binding holding all four
 * views or throws a NullPointerException naming the first id it could not find.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_barcode_generation_activity.
 */
public final class LayoutBarcodeGenerationActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bttDone;

  @NonNull
  public final ImageView ivBarCode;

  @NonNull
  public final TextView tvBarCode;

  @NonNull
  public final TextView tvDescription;

  private LayoutBarcodeGenerationActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button bttDone, @NonNull ImageView ivBarCode, @NonNull TextView tvBarCode,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.bttDone = bttDone;
    this.ivBarCode = ivBarCode;
    this.tvBarCode = tvBarCode;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBarcodeGenerationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBarcodeGenerationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so inflate returns its root LinearLayout instead of
    // parent. Attaching happens separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_barcode_generation_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBarcodeGenerationActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // A null lookup breaks out before the return and leaves id at the failing view. For example,
    // with iv_bar_code absent the message names iv_bar_code, and tv_bar_code and tv_description
    // are never searched.
    missingId: {
      id = R.id.btt_done;
      Button bttDone = ViewBindings.findChildViewById(rootView, id);
      if (bttDone == null) {
        break missingId;
      }

      id = R.id.iv_bar_code;
      ImageView ivBarCode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarCode == null) {
        break missingId;
      }

      id = R.id.tv_bar_code;
      TextView tvBarCode = ViewBindings.findChildViewById(rootView, id);
      if (tvBarCode == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here even after every child was found.
      return new LayoutBarcodeGenerationActivityBinding((LinearLayout) rootView, bttDone, ivBarCode,
          tvBarCode, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
