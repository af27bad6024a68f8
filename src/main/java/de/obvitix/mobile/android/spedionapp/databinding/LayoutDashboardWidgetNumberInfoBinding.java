/*
 * Binds a layout whose root is a DashboardWidgetNumberInfo and which needs no child lookups,
 * because the only view field, homeBtnMsgIncomingCnt, is the root itself. inflate hands the
 * inflated view to bind, which checks it for null, casts it and builds the binding.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardWidgetNumberInfo;

public final class LayoutDashboardWidgetNumberInfoBinding implements ViewBinding {
  @NonNull
  private final DashboardWidgetNumberInfo rootView;

  /**
   * Points at the same object as rootView; no separate child view lies behind this field.
   */
  @NonNull
  public final DashboardWidgetNumberInfo homeBtnMsgIncomingCnt;

  private LayoutDashboardWidgetNumberInfoBinding(@NonNull DashboardWidgetNumberInfo rootView,
      @NonNull DashboardWidgetNumberInfo homeBtnMsgIncomingCnt) {
    this.rootView = rootView;
    this.homeBtnMsgIncomingCnt = homeBtnMsgIncomingCnt;
  }

  @Override
  @NonNull
  public DashboardWidgetNumberInfo getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardWidgetNumberInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardWidgetNumberInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dashboard_widget_number_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardWidgetNumberInfoBinding bind(@NonNull View rootView) {
    // Without child lookups nothing else here dereferences rootView, so a null would pass the cast
    // and be stored in both fields. This check instead throws a NullPointerException with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DashboardWidgetNumberInfo homeBtnMsgIncomingCnt = (DashboardWidgetNumberInfo) rootView;

    return new LayoutDashboardWidgetNumberInfoBinding((DashboardWidgetNumberInfo) rootView,
      homeBtnMsgIncomingCnt);
  }
}
