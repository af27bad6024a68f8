/*
 * Binds layout_tour_activity_list_item_new, exposing a map button, two image views and three
 * LinearLayouts. bind looks up five of these by id beneath the root. tourlistItem is simply the
 * root cast to LinearLayout, so it needs no lookup and cannot cause the missing-id error. inflate
 * creates the tree and delegates to bind, and the first id with no view ends bind in a
 * NullPointerException that names it.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_tour_activity_list_item_new.
 */
public final class LayoutTourActivityListItemNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonMap;

  @NonNull
  public final LinearLayout llTourlistPlaceInfo;

  /**
   * Same object as rootView, so getRoot() and tourlistItem are interchangeable references.
   */
  @NonNull
  public final LinearLayout tourlistItem;

  @NonNull
  public final LinearLayout tvTourlistIconContainer;

  @NonNull
  public final ImageView tvTourlistIconLoad;

  @NonNull
  public final ImageView tvTourlistIconUpdate;

  private LayoutTourActivityListItemNewBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonMap, @NonNull LinearLayout llTourlistPlaceInfo,
      @NonNull LinearLayout tourlistItem, @NonNull LinearLayout tvTourlistIconContainer,
      @NonNull ImageView tvTourlistIconLoad, @NonNull ImageView tvTourlistIconUpdate) {
    this.rootView = rootView;
    this.buttonMap = buttonMap;
    this.llTourlistPlaceInfo = llTourlistPlaceInfo;
    this.tourlistItem = tourlistItem;
    this.tvTourlistIconContainer = tvTourlistIconContainer;
    this.tvTourlistIconLoad = tvTourlistIconLoad;
    this.tvTourlistIconUpdate = tvTourlistIconUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTourActivityListItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTourActivityListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tour_activity_list_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is button_map, ll_tourlist_place_info, the icon container, then the load and
   * update icons; the root-as-item step sits between the second and third lookups and does not
   * touch id.
   */
  @NonNull
  public static LayoutTourActivityListItemNewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.button_map;
      Button buttonMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonMap == null) {
        break missingId;
      }

      id = R.id.ll_tourlist_place_info;
      LinearLayout llTourlistPlaceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llTourlistPlaceInfo == null) {
        break missingId;
      }

      // No id check here, but this cast throws ClassCastException if the root is not a
      // LinearLayout, before the three later lookups run.
      LinearLayout tourlistItem = (LinearLayout) rootView;

      id = R.id.tv_tourlist_icon_container;
      LinearLayout tvTourlistIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvTourlistIconContainer == null) {
        break missingId;
      }

      id = R.id.tv_tourlist_icon_load;
      ImageView tvTourlistIconLoad = ViewBindings.findChildViewById(rootView, id);
      if (tvTourlistIconLoad == null) {
        break missingId;
      }

      id = R.id.tv_tourlist_icon_update;
      ImageView tvTourlistIconUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvTourlistIconUpdate == null) {
        break missingId;
      }

      // rootView is passed twice: once as the root and once as tourlistItem, which was already
      // cast above.
      return new LayoutTourActivityListItemNewBinding((LinearLayout) rootView, buttonMap,
          llTourlistPlaceInfo, tourlistItem, tvTourlistIconContainer, tvTourlistIconLoad,
          tvTourlistIconUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
