/*
 * Binds layout_total_connection_info_activity, which has three header-and-state pairs, for fms,
 * gps and server, plus a load-state text view. Each header and state is an included sub-layout.
 * bind finds the root view of each one by id and wraps it at once in the matching nested binding
 * class, and callers reach the inner views through those bindings. Lookups run in a fixed order,
 * and the first id with no view ends the search in a NullPointerException that names it.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_total_connection_info_activity.
 */
public final class LayoutTotalConnectionInfoActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding object, not a view; gpsHeader and serverHeader are separate instances of the
   * same class, so all three headers expose the same inner fields.
   */
  @NonNull
  public final LayoutListSectionHeaderBinding fmsHeader;

  /**
   * Nested binding over the fms state include; gpsState and serverState are separate instances of
   * the same class.
   */
  @NonNull
  public final LayoutIncludeConnectionStateContainerBinding fmsState;

  @NonNull
  public final LayoutListSectionHeaderBinding gpsHeader;

  @NonNull
  public final LayoutIncludeConnectionStateContainerBinding gpsState;

  @NonNull
  public final LayoutListSectionHeaderBinding serverHeader;

  @NonNull
  public final LayoutIncludeConnectionStateContainerBinding serverState;

  @NonNull
  public final TextView textViewLoadState;

  private LayoutTotalConnectionInfoActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutListSectionHeaderBinding fmsHeader,
      @NonNull LayoutIncludeConnectionStateContainerBinding fmsState,
      @NonNull LayoutListSectionHeaderBinding gpsHeader,
      @NonNull LayoutIncludeConnectionStateContainerBinding gpsState,
      @NonNull LayoutListSectionHeaderBinding serverHeader,
      @NonNull LayoutIncludeConnectionStateContainerBinding serverState,
      @NonNull TextView textViewLoadState) {
    this.rootView = rootView;
    this.fmsHeader = fmsHeader;
    this.fmsState = fmsState;
    this.gpsHeader = gpsHeader;
    this.gpsState = gpsState;
    this.serverHeader = serverHeader;
    this.serverState = serverState;
    this.textViewLoadState = textViewLoadState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTotalConnectionInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTotalConnectionInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_total_connection_info_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each include is fetched as a plain View, because its root type belongs to the nested layout,
   * and is then bound at once. Anything a nested bind throws leaves this method immediately,
   * before the later ids here are looked up.
   */
  @NonNull
  public static LayoutTotalConnectionInfoActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.fms_header;
      View fmsHeader = ViewBindings.findChildViewById(rootView, id);
      if (fmsHeader == null) {
        break missingId;
      }
      // The raw fmsHeader View is used only for this call; the instance keeps the nested binding
      // instead.
      LayoutListSectionHeaderBinding binding_fmsHeader = LayoutListSectionHeaderBinding.bind(fmsHeader);

      id = R.id.fms_state;
      View fmsState = ViewBindings.findChildViewById(rootView, id);
      if (fmsState == null) {
        break missingId;
      }
      LayoutIncludeConnectionStateContainerBinding binding_fmsState = LayoutIncludeConnectionStateContainerBinding.bind(fmsState);

      id = R.id.gps_header;
      View gpsHeader = ViewBindings.findChildViewById(rootView, id);
      if (gpsHeader == null) {
        break missingId;
      }
      LayoutListSectionHeaderBinding binding_gpsHeader = LayoutListSectionHeaderBinding.bind(gpsHeader);

      id = R.id.gps_state;
      View gpsState = ViewBindings.findChildViewById(rootView, id);
      if (gpsState == null) {
        break missingId;
      }
      LayoutIncludeConnectionStateContainerBinding binding_gpsState = LayoutIncludeConnectionStateContainerBinding.bind(gpsState);

      id = R.id.server_header;
      View serverHeader = ViewBindings.findChildViewById(rootView, id);
      if (serverHeader == null) {
        break missingId;
      }
      LayoutListSectionHeaderBinding binding_serverHeader = LayoutListSectionHeaderBinding.bind(serverHeader);

      id = R.id.server_state;
      View serverState = ViewBindings.findChildViewById(rootView, id);
      if (serverState == null) {
        break missingId;
      }
      LayoutIncludeConnectionStateContainerBinding binding_serverState = LayoutIncludeConnectionStateContainerBinding.bind(serverState);

      // The only direct typed view lookup in this layout; the other six ids all resolve to
      // included layouts.
      id = R.id.text_view_load_state;
      TextView textViewLoadState = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoadState == null) {
        break missingId;
      }

      // The constructor receives the nested bindings, not the raw include views found above.
      return new LayoutTotalConnectionInfoActivityBinding((LinearLayout) rootView,
          binding_fmsHeader, binding_fmsState, binding_gpsHeader, binding_gpsState,
          binding_serverHeader, binding_serverState, textViewLoadState);
    }
    // Only the seven null checks in this method can break to here, because a break cannot leave a
    // nested bind; id holds whichever check failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
