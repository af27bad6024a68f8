/*
 * Holds typed references to the views of layout_app_not_installed_activity: a button with id
 * app_not_installed_ok and an error text view under a LinearLayout root. inflate creates the views
 * from the layout and bind finds the two children, so getting a binding either gives both views or
 * fails with a NullPointerException naming the missing id.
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
 * Binds layout_app_not_installed_activity.
 */
public final class LayoutAppNotInstalledActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button appNotInstalledOk;

  @NonNull
  public final TextView errorTextView;

  private LayoutAppNotInstalledActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button appNotInstalledOk, @NonNull TextView errorTextView) {
    this.rootView = rootView;
    this.appNotInstalledOk = appNotInstalledOk;
    this.errorTextView = errorTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppNotInstalledActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate without a parent: the root is neither attached nor given
    // a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppNotInstalledActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads layout params from parent here; attaching happens in the next step
    // when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_app_not_installed_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppNotInstalledActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The button is looked up first, then the text view; the first one missing ends the block with
    // id naming it.
    missingId: {
      id = R.id.app_not_installed_ok;
      Button appNotInstalledOk = ViewBindings.findChildViewById(rootView, id);
      if (appNotInstalledOk == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      return new LayoutAppNotInstalledActivityBinding((LinearLayout) rootView, appNotInstalledOk,
          errorTextView);
    }
    // getResourceName resolves the int id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
