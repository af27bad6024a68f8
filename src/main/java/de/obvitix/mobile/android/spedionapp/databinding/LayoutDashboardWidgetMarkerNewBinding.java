/*
 * Binds a layout whose root is a DashboardWidgetMarker and which has one required child,
 * widget_marker. The root is exposed twice, through getRoot and through the public
 * homeBtnMsgIncomingCnt field, and both hold the same object. inflate delegates to bind, which
 * casts the root first and then looks for the child, throwing a NullPointerException with the id's
 * resource name if it is absent.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardWidgetMarker;

import androidx.viewbinding.ViewBindings;

public final class LayoutDashboardWidgetMarkerNewBinding implements ViewBinding {
  @NonNull
  private final DashboardWidgetMarker rootView;

  /**
   * Same reference as rootView, because bind assigns both from the one cast root view.
   */
  @NonNull
  public final DashboardWidgetMarker homeBtnMsgIncomingCnt;

  /**
   * Declared as plain View, so any view class under widget_marker is accepted.
   */
  @NonNull
  public final View widgetMarker;

  private LayoutDashboardWidgetMarkerNewBinding(@NonNull DashboardWidgetMarker rootView,
      @NonNull DashboardWidgetMarker homeBtnMsgIncomingCnt, @NonNull View widgetMarker) {
    this.rootView = rootView;
    this.homeBtnMsgIncomingCnt = homeBtnMsgIncomingCnt;
    this.widgetMarker = widgetMarker;
  }

  @Override
  @NonNull
  public DashboardWidgetMarker getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardWidgetMarkerNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardWidgetMarkerNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dashboard_widget_marker_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardWidgetMarkerNewBinding bind(@NonNull View rootView) {
    // The cast comes before the child lookup, so a root of the wrong type throws
    // ClassCastException even when widget_marker is present.
    DashboardWidgetMarker homeBtnMsgIncomingCnt = (DashboardWidgetMarker) rootView;

    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.widget_marker;
      View widgetMarker = ViewBindings.findChildViewById(rootView, id);
      if (widgetMarker == null) {
        break missingId;
      }

      return new LayoutDashboardWidgetMarkerNewBinding((DashboardWidgetMarker) rootView,
          homeBtnMsgIncomingCnt, widgetMarker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
