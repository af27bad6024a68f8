/*
 * Gives typed access to two buttons, an image and a list inside a layout whose root is a
 * LinearLayout. Inflation and direct binding both go through bind, which looks up the four ids in
 * order and throws on the first missing one, so a returned instance has every field set.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_poi_list_entry_show_activity.
 */
public final class LayoutPoiListEntryShowActivityBinding implements ViewBinding {
  /**
   * The root passed to bind, handed back by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPoiEntryShowOnMap;

  @NonNull
  public final Button btnPoiListEntryShowStartNavi;

  @NonNull
  public final ImageView ivListPoiEntryIcon;

  @NonNull
  public final ListView poiListEntryShow;

  /**
   * Reached only from bind once every view has been found, so all four references are non-null.
   */
  private LayoutPoiListEntryShowActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPoiEntryShowOnMap, @NonNull Button btnPoiListEntryShowStartNavi,
      @NonNull ImageView ivListPoiEntryIcon, @NonNull ListView poiListEntryShow) {
    this.rootView = rootView;
    this.btnPoiEntryShowOnMap = btnPoiEntryShowOnMap;
    this.btnPoiListEntryShowStartNavi = btnPoiListEntryShowStartNavi;
    this.ivListPoiEntryIcon = ivListPoiEntryIcon;
    this.poiListEntryShow = poiListEntryShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPoiListEntryShowActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPoiListEntryShowActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root instead of the parent, while a given
    // parent still shapes the layout params.
    View root = inflater.inflate(R.layout.layout_poi_list_entry_show_activity, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPoiListEntryShowActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups stop at the first miss. If iv_list_poi_entry_icon is absent, both buttons are found,
    // poi_list_entry_show is never searched, and the message names the icon id.
    missingId: {
      id = R.id.btn_poi_entry_show_on_map;
      Button btnPoiEntryShowOnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnPoiEntryShowOnMap == null) {
        break missingId;
      }

      id = R.id.btn_poi_list_entry_show_start_navi;
      Button btnPoiListEntryShowStartNavi = ViewBindings.findChildViewById(rootView, id);
      if (btnPoiListEntryShowStartNavi == null) {
        break missingId;
      }

      id = R.id.iv_list_poi_entry_icon;
      ImageView ivListPoiEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivListPoiEntryIcon == null) {
        break missingId;
      }

      id = R.id.poi_list_entry_show;
      ListView poiListEntryShow = ViewBindings.findChildViewById(rootView, id);
      if (poiListEntryShow == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutPoiListEntryShowActivityBinding((LinearLayout) rootView,
          btnPoiEntryShowOnMap, btnPoiListEntryShowStartNavi, ivListPoiEntryIcon, poiListEntryShow);
    }
    // The numeric id is turned into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
