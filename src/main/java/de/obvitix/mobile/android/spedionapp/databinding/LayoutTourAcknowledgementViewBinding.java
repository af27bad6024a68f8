/*
 * Wraps layout_tour_acknowledgement_view and exposes its three buttons, map, ok and refuse, as
 * fields. inflate creates the tree and calls bind. bind finds the buttons by id under the
 * LinearLayout root and throws a NullPointerException with the name of the first absent one, so a
 * returned binding has all three.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_tour_acknowledgement_view.
 */
public final class LayoutTourAcknowledgementViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonMap;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final Button buttonRefuse;

  private LayoutTourAcknowledgementViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonMap, @NonNull Button buttonOk, @NonNull Button buttonRefuse) {
    this.rootView = rootView;
    this.buttonMap = buttonMap;
    this.buttonOk = buttonOk;
    this.buttonRefuse = buttonRefuse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTourAcknowledgementViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflater; attaching is done by addView when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static LayoutTourAcknowledgementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tour_acknowledgement_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTourAcknowledgementViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // R.id.button_map is also looked up by the tour list item binding; the search here covers
      // only this rootView's subtree, so the two layouts do not interfere.
      id = R.id.button_map;
      Button buttonMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonMap == null) {
        break missingId;
      }

      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.button_refuse;
      Button buttonRefuse = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefuse == null) {
        break missingId;
      }

      // Reached once all three buttons exist; the root is cast, not searched.
      return new LayoutTourAcknowledgementViewBinding((LinearLayout) rootView, buttonMap, buttonOk,
          buttonRefuse);
    }
    // The message carries the full name of the id that failed, for example the button_refuse entry
    // when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
