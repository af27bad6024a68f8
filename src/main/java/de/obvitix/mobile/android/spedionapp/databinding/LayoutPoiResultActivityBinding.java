/*
 * Gives typed access to seven child views of a layout whose root is a LinearLayout, among them a
 * search field, a progress area and a result list. Both inflate overloads inflate the layout and
 * pass its root to bind, which may also be called on its own. bind resolves the ids in field order
 * and throws for the first one that is missing, so a returned binding holds no null view.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_poi_result_activity.
 */
public final class LayoutPoiResultActivityBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPoiResultOnMap;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout poiProgressContainer;

  @NonNull
  public final TextView poiProgressDesc;

  @NonNull
  public final ProgressBar poiProgressLarge;

  @NonNull
  public final ListView poiResultList;

  @NonNull
  public final TextView tvPoiResultAddress;

  /**
   * Private, so the only instances are those bind builds after all seven lookups succeed.
   */
  private LayoutPoiResultActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPoiResultOnMap, @NonNull EditText etSearch,
      @NonNull LinearLayout poiProgressContainer, @NonNull TextView poiProgressDesc,
      @NonNull ProgressBar poiProgressLarge, @NonNull ListView poiResultList,
      @NonNull TextView tvPoiResultAddress) {
    this.rootView = rootView;
    this.btnPoiResultOnMap = btnPoiResultOnMap;
    this.etSearch = etSearch;
    this.poiProgressContainer = poiProgressContainer;
    this.poiProgressDesc = poiProgressDesc;
    this.poiProgressLarge = poiProgressLarge;
    this.poiResultList = poiResultList;
    this.tvPoiResultAddress = tvPoiResultAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPoiResultActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root carries no container layout params until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPoiResultActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, so
    // bind searches the right tree; the parent, if any, still provides layout params.
    View root = inflater.inflate(R.layout.layout_poi_result_activity, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPoiResultActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The first failed lookup exits with id still set to it. If poi_progress_desc is missing, the
    // button, search field and progress container are found, the last three ids are skipped, and
    // the message names poi_progress_desc.
    missingId: {
      id = R.id.btn_poi_result_on_map;
      Button btnPoiResultOnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnPoiResultOnMap == null) {
        break missingId;
      }

      id = R.id.et_search;
      // The lookup's result type comes from this variable, so a view with this id that is not an
      // EditText throws ClassCastException here.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.poi_progress_container;
      LinearLayout poiProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiProgressContainer == null) {
        break missingId;
      }

      id = R.id.poi_progress_desc;
      TextView poiProgressDesc = ViewBindings.findChildViewById(rootView, id);
      if (poiProgressDesc == null) {
        break missingId;
      }

      id = R.id.poi_progress_large;
      ProgressBar poiProgressLarge = ViewBindings.findChildViewById(rootView, id);
      if (poiProgressLarge == null) {
        break missingId;
      }

      id = R.id.poi_result_list;
      ListView poiResultList = ViewBindings.findChildViewById(rootView, id);
      if (poiResultList == null) {
        break missingId;
      }

      id = R.id.tv_poi_result_address;
      TextView tvPoiResultAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPoiResultAddress == null) {
        break missingId;
      }

      // Runs only when every lookup has succeeded; the cast also requires the root itself to be a
      // LinearLayout.
      return new LayoutPoiResultActivityBinding((LinearLayout) rootView, btnPoiResultOnMap,
          etSearch, poiProgressContainer, poiProgressDesc, poiProgressLarge, poiResultList,
          tvPoiResultAddress);
    }
    // getResourceName gives the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
