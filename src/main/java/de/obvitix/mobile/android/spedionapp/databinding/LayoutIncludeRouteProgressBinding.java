/*
 * Binds the route progress include layout by keeping its LinearLayout root and the ProgressBar
 * found under it by id. inflate creates the tree and hands it to bind, while bind alone serves
 * trees inflated elsewhere. bind fails if the ProgressBar is absent or the root is not a
 * LinearLayout.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_include_route_progress.
 */
public final class LayoutIncludeRouteProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar routeProgressBar;

  private LayoutIncludeRouteProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar routeProgressBar) {
    this.rootView = rootView;
    this.routeProgressBar = routeProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeRouteProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeRouteProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps one path into bind, whether or not a parent
    // is given.
    View root = inflater.inflate(R.layout.layout_include_route_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeRouteProgressBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.route_progress_bar;
      ProgressBar routeProgressBar = ViewBindings.findChildViewById(rootView, id);
      // A missing required child is reported by name below rather than left as a null field, which
      // keeps routeProgressBar non-null in every instance.
      if (routeProgressBar == null) {
        break missingId;
      }

      return new LayoutIncludeRouteProgressBinding((LinearLayout) rootView, routeProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
