/*
 * Binds the temperature live data screen layout: a LinearLayout root containing the app's
 * PageControl and SwipeView. inflate loads R.layout.temperature_live_data_activity and passes it
 * to bind. bind resolves both views and returns an instance only when both are present, otherwise
 * it throws with the missing view's resource name.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.PageControl;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.SwipeView;

import androidx.viewbinding.ViewBindings;

public final class TemperatureLiveDataActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PageControl pageControl;

  @NonNull
  public final SwipeView swipeView;

  private TemperatureLiveDataActivityBinding(@NonNull LinearLayout rootView,
      @NonNull PageControl pageControl, @NonNull SwipeView swipeView) {
    this.rootView = rootView;
    this.pageControl = pageControl;
    this.swipeView = swipeView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemperatureLiveDataActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemperatureLiveDataActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.temperature_live_data_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemperatureLiveDataActivityBinding bind(@NonNull View rootView) {
    int id;
    // page_control is looked up before swipe_view, and id keeps the last attempted id, so a break
    // reports the view that was not found.
    missingId: {
      id = R.id.page_control;
      PageControl pageControl = (PageControl) ViewBindings.findChildViewById(rootView, id);
      if (pageControl == null) {
        break missingId;
      }

      id = R.id.swipe_view;
      SwipeView swipeView = (SwipeView) ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      // Only the root cast remains at this point. If an id held a view of another class than
      // PageControl or SwipeView, ClassCastException would already have been thrown at its lookup.
      return new TemperatureLiveDataActivityBinding((LinearLayout) rootView, pageControl, swipeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
