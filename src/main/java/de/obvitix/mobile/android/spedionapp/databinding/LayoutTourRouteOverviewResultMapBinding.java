/*
 * Binds layout_tour_route_overview_result_map, holding nineteen view references plus one nested
 * binding for an included route-progress layout. inflate creates the tree and passes it to bind.
 * bind looks up the twenty ids one after another under the root, wraps the include in its own
 * binding class, and only then builds the instance through the private constructor. The first id
 * with no view ends the lookup in a NullPointerException naming that id, so a returned binding has
 * no null field. The root must be a LinearLayout, and that cast comes last, after every lookup.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.ToggleImageButton;

/**
 * Binds layout_tour_route_overview_result_map.
 */
public final class LayoutTourRouteOverviewResultMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ToggleImageButton comes from the app's util.ui package; the lookup result is cast to it at
   * assignment, so another view class under btn_map_position_toggle fails there with
   * ClassCastException.
   */
  @NonNull
  public final ToggleImageButton btnMapPositionToggle;

  @NonNull
  public final ToggleImageButton btnMapSatelliteToggle;

  @NonNull
  public final Button bttOk;

  @NonNull
  public final AutoCompleteTextView editTextAdressSearch;

  @NonNull
  public final TextView entryRouteDistance;

  @NonNull
  public final LinearLayout entryTourInfoLinearLayout;

  @NonNull
  public final CardView errorCard;

  @NonNull
  public final TextView errorText;

  /**
   * Held as a plain View, so a view of any class under R.id.focusDummy satisfies the lookup; only
   * its presence is checked.
   */
  @NonNull
  public final View focusDummy;

  @NonNull
  public final ImageButton imageButtonNavi;

  @NonNull
  public final ImageButton imageButtonSearch;

  @NonNull
  public final LinearLayout layoutResultMapActivity;

  @NonNull
  public final LinearLayout layoutTourOverviewInfo;

  @NonNull
  public final LinearLayout mapContainerSearchAndButtons;

  @NonNull
  public final ScrollView routeInfoOverviewScrollView;

  @NonNull
  public final RecyclerView subsectionsInfoList;

  @NonNull
  public final LinearLayout subsectionsLinearLayout;

  @NonNull
  public final LinearLayout tourInfoLinearLayout;

  @NonNull
  public final Button tourOverviewDiscardButton;

  /**
   * A nested binding for an included layout, not a view; its inner views are reached through that
   * binding's own fields.
   */
  @NonNull
  public final LayoutIncludeRouteProgressBinding tourRouteProgressBar;

  /**
   * Takes twenty parameters after rootView, in the same order as the fields. Arguments are
   * positional, so swapping two of the same type, such as two of the LinearLayouts, still compiles
   * but stores the wrong views.
   */
  private LayoutTourRouteOverviewResultMapBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleImageButton btnMapPositionToggle,
      @NonNull ToggleImageButton btnMapSatelliteToggle, @NonNull Button bttOk,
      @NonNull AutoCompleteTextView editTextAdressSearch, @NonNull TextView entryRouteDistance,
      @NonNull LinearLayout entryTourInfoLinearLayout, @NonNull CardView errorCard,
      @NonNull TextView errorText, @NonNull View focusDummy, @NonNull ImageButton imageButtonNavi,
      @NonNull ImageButton imageButtonSearch, @NonNull LinearLayout layoutResultMapActivity,
      @NonNull LinearLayout layoutTourOverviewInfo,
      @NonNull LinearLayout mapContainerSearchAndButtons,
      @NonNull ScrollView routeInfoOverviewScrollView, @NonNull RecyclerView subsectionsInfoList,
      @NonNull LinearLayout subsectionsLinearLayout, @NonNull LinearLayout tourInfoLinearLayout,
      @NonNull Button tourOverviewDiscardButton,
      @NonNull LayoutIncludeRouteProgressBinding tourRouteProgressBar) {
    this.rootView = rootView;
    this.btnMapPositionToggle = btnMapPositionToggle;
    this.btnMapSatelliteToggle = btnMapSatelliteToggle;
    this.bttOk = bttOk;
    this.editTextAdressSearch = editTextAdressSearch;
    this.entryRouteDistance = entryRouteDistance;
    this.entryTourInfoLinearLayout = entryTourInfoLinearLayout;
    this.errorCard = errorCard;
    this.errorText = errorText;
    this.focusDummy = focusDummy;
    this.imageButtonNavi = imageButtonNavi;
    this.imageButtonSearch = imageButtonSearch;
    this.layoutResultMapActivity = layoutResultMapActivity;
    this.layoutTourOverviewInfo = layoutTourOverviewInfo;
    this.mapContainerSearchAndButtons = mapContainerSearchAndButtons;
    this.routeInfoOverviewScrollView = routeInfoOverviewScrollView;
    this.subsectionsInfoList = subsectionsInfoList;
    this.subsectionsLinearLayout = subsectionsLinearLayout;
    this.tourInfoLinearLayout = tourInfoLinearLayout;
    this.tourOverviewDiscardButton = tourOverviewDiscardButton;
    this.tourRouteProgressBar = tourRouteProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and attaching off; the three-argument form does the work.
   */
  @NonNull
  public static LayoutTourRouteOverviewResultMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only for layout params, with attaching always false;
   * attachToParent true then adds the root through parent.addView, which needs parent to be
   * non-null.
   */
  @NonNull
  public static LayoutTourRouteOverviewResultMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tour_route_overview_result_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. With twenty of them, a layout missing several ids reports only the
   * earliest, so restoring one view can expose the next missing id on the following run.
   */
  @NonNull
  public static LayoutTourRouteOverviewResultMapBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.btn_map_position_toggle;
      ToggleImageButton btnMapPositionToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnMapPositionToggle == null) {
        break missingId;
      }

      id = R.id.btn_map_satellite_toggle;
      ToggleImageButton btnMapSatelliteToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnMapSatelliteToggle == null) {
        break missingId;
      }

      id = R.id.btt_ok;
      Button bttOk = ViewBindings.findChildViewById(rootView, id);
      if (bttOk == null) {
        break missingId;
      }

      // R.id constants keep each id's spelling, so this id and focusDummy, imageButtonNavi and
      // imageButtonSearch are camelCase beside snake_case ones; renaming any of them in the layout
      // changes the constant the matching line needs.
      id = R.id.editTextAdressSearch;
      AutoCompleteTextView editTextAdressSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextAdressSearch == null) {
        break missingId;
      }

      id = R.id.entry_route_distance;
      TextView entryRouteDistance = ViewBindings.findChildViewById(rootView, id);
      if (entryRouteDistance == null) {
        break missingId;
      }

      id = R.id.entry_tour_info_linear_layout;
      LinearLayout entryTourInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (entryTourInfoLinearLayout == null) {
        break missingId;
      }

      id = R.id.error_card;
      CardView errorCard = ViewBindings.findChildViewById(rootView, id);
      if (errorCard == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.focusDummy;
      View focusDummy = ViewBindings.findChildViewById(rootView, id);
      if (focusDummy == null) {
        break missingId;
      }

      id = R.id.imageButtonNavi;
      ImageButton imageButtonNavi = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNavi == null) {
        break missingId;
      }

      id = R.id.imageButtonSearch;
      ImageButton imageButtonSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSearch == null) {
        break missingId;
      }

      id = R.id.layout_result_map_activity;
      LinearLayout layoutResultMapActivity = ViewBindings.findChildViewById(rootView, id);
      if (layoutResultMapActivity == null) {
        break missingId;
      }

      id = R.id.layout_tour_overview_info;
      LinearLayout layoutTourOverviewInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTourOverviewInfo == null) {
        break missingId;
      }

      id = R.id.map_container_search_and_buttons;
      LinearLayout mapContainerSearchAndButtons = ViewBindings.findChildViewById(rootView, id);
      if (mapContainerSearchAndButtons == null) {
        break missingId;
      }

      id = R.id.route_info_overview_scroll_view;
      ScrollView routeInfoOverviewScrollView = ViewBindings.findChildViewById(rootView, id);
      if (routeInfoOverviewScrollView == null) {
        break missingId;
      }

      id = R.id.subsections_info_list;
      RecyclerView subsectionsInfoList = ViewBindings.findChildViewById(rootView, id);
      if (subsectionsInfoList == null) {
        break missingId;
      }

      id = R.id.subsections_linear_layout;
      LinearLayout subsectionsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (subsectionsLinearLayout == null) {
        break missingId;
      }

      id = R.id.tour_info_linear_layout;
      LinearLayout tourInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (tourInfoLinearLayout == null) {
        break missingId;
      }

      id = R.id.tour_overview_discard_button;
      Button tourOverviewDiscardButton = ViewBindings.findChildViewById(rootView, id);
      if (tourOverviewDiscardButton == null) {
        break missingId;
      }

      // The include is found as a plain View and wrapped right after, so its nested bind runs
      // before the constructor and before the root is cast.
      id = R.id.tour_route_progress_bar;
      View tourRouteProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tourRouteProgressBar == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates straight out of this method; the break below
      // cannot be reached from inside that call.
      LayoutIncludeRouteProgressBinding binding_tourRouteProgressBar = LayoutIncludeRouteProgressBinding.bind(tourRouteProgressBar);

      // Reached only when all twenty lookups succeeded; the root cast here is the last step, and
      // the constructor takes the nested binding rather than the raw include view.
      return new LayoutTourRouteOverviewResultMapBinding((LinearLayout) rootView,
          btnMapPositionToggle, btnMapSatelliteToggle, bttOk, editTextAdressSearch,
          entryRouteDistance, entryTourInfoLinearLayout, errorCard, errorText, focusDummy,
          imageButtonNavi, imageButtonSearch, layoutResultMapActivity, layoutTourOverviewInfo,
          mapContainerSearchAndButtons, routeInfoOverviewScrollView, subsectionsInfoList,
          subsectionsLinearLayout, tourInfoLinearLayout, tourOverviewDiscardButton,
          binding_tourRouteProgressBar);
    }
    // Only the twenty null checks above break to here. For example, when every view up to
    // error_card is found but error_text is not, id holds R.id.error_text and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
