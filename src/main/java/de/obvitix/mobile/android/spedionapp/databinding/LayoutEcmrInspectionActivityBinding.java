/*
 * Binds the ecmr inspection screen's root LinearLayout to its two children, a LinearLayout named
 * container and an error text view. inflate builds the tree and hands the root to bind. bind looks
 * up both by id and throws, naming the first one missing, unless both are found.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_ecmr_inspection_activity.
 */
public final class LayoutEcmrInspectionActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as LinearLayout, so the view with id container must be one; another type fails with
   * ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView errorTextView;

  private LayoutEcmrInspectionActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView errorTextView) {
    this.rootView = rootView;
    this.container = container;
    this.errorTextView = errorTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEcmrInspectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEcmrInspectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ecmr_inspection_activity, parent, false);
    // False keeps the inflater from attaching, so it returns the layout's root; parent only
    // provides layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEcmrInspectionActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // error_text_view is the same R.id constant used in the ecmr activity binding. The search is
    // limited to rootView's descendants, so the two layouts do not clash.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      return new LayoutEcmrInspectionActivityBinding((LinearLayout) rootView, container,
          errorTextView);
    }
    // If container is missing, id still holds its value here and the message ends in
    // :id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
