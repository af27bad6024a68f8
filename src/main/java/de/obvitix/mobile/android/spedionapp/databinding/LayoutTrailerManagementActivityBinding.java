/*
 * Wraps the trailer management screen, made of three buttons and a list, as typed references.
 * Callers either inflate it or bind a root that is already inflated, then use the final fields.
 * bind resolves each view in order and stops at the first one absent, so a broken layout fails
 * when the binding is created rather than on first use.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_trailer_management_activity.
 */
public final class LayoutTrailerManagementActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bttAddSomething;

  @NonNull
  public final Button bttBack;

  @NonNull
  public final Button bttOk;

  @NonNull
  public final ListView list;

  /**
   * Fields are set once here and never reassigned, so a binding always points at the views it was
   * built from.
   */
  private LayoutTrailerManagementActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button bttAddSomething, @NonNull Button bttBack, @NonNull Button bttOk,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.bttAddSomething = bttAddSomething;
    this.bttBack = bttBack;
    this.bttOk = bttOk;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrailerManagementActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's own layout attributes from the XML are not turned into layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrailerManagementActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_trailer_management_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrailerManagementActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Each lookup breaks out on null with id still at the view just tried; the views after it are
    // not searched, so only the first missing one is reported.
    missingId: {
      id = R.id.btt_add_something;
      Button bttAddSomething = ViewBindings.findChildViewById(rootView, id);
      if (bttAddSomething == null) {
        break missingId;
      }

      id = R.id.bttBack;
      Button bttBack = ViewBindings.findChildViewById(rootView, id);
      if (bttBack == null) {
        break missingId;
      }

      id = R.id.bttOk;
      Button bttOk = ViewBindings.findChildViewById(rootView, id);
      if (bttOk == null) {
        break missingId;
      }

      // A platform id from android.R, not the app's R; if this view is missing, the message reads
      // "Missing required view with ID: android:id/list".
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new LayoutTrailerManagementActivityBinding((LinearLayout) rootView, bttAddSomething,
          bttBack, bttOk, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
