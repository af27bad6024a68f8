/*
 * Binds the tab bar layout: a LinearLayout root holding a LinearLayout for custom tab views and a
 * FrameLayout tab bar group. inflate loads R.layout.tabs_bar and defers to bind, which resolves
 * both children in order and throws with the resource name of the first one missing.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class TabsBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customTabViewsContainer;

  @NonNull
  public final FrameLayout tabBarViewGroup;

  private TabsBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customTabViewsContainer, @NonNull FrameLayout tabBarViewGroup) {
    this.rootView = rootView;
    this.customTabViewsContainer = customTabViewsContainer;
    this.tabBarViewGroup = tabBarViewGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent contributes only layout params here. Attaching happens below when requested, and
    // requesting it with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tabs_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsBarBinding bind(@NonNull View rootView) {
    int id;
    // custom_tab_views_container is checked before tabBar_viewGroup, so if both are absent the
    // message names the container.
    missingId: {
      id = R.id.custom_tab_views_container;
      LinearLayout customTabViewsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (customTabViewsContainer == null) {
        break missingId;
      }

      id = R.id.tabBar_viewGroup;
      FrameLayout tabBarViewGroup = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabBarViewGroup == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException; child type
      // mismatches fail earlier, at their lookups.
      return new TabsBarBinding((LinearLayout) rootView, customTabViewsContainer, tabBarViewGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
