/*
 * Binds layout_dashboard_widget_number_info_small, whose root must be a DashboardWidgetNumberInfo,
 * and looks up no child views. The root is stored both as rootView and as the public
 * homeBtnMsgIncomingCnt field. Both inflate overloads reach bind, which rejects a null view, casts
 * it and constructs the binding.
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

public final class LayoutDashboardWidgetNumberInfoSmallBinding implements ViewBinding {
  @NonNull
  private final DashboardWidgetNumberInfo rootView;

  @NonNull
  public final DashboardWidgetNumberInfo homeBtnMsgIncomingCnt;

  private LayoutDashboardWidgetNumberInfoSmallBinding(@NonNull DashboardWidgetNumberInfo rootView,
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
  public static LayoutDashboardWidgetNumberInfoSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardWidgetNumberInfoSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent to get its layout parameters. It is attached, if
    // at all, only by the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dashboard_widget_number_info_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardWidgetNumberInfoSmallBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here; a null root never gets this far,
    // because of the check above.
    DashboardWidgetNumberInfo homeBtnMsgIncomingCnt = (DashboardWidgetNumberInfo) rootView;

    return new LayoutDashboardWidgetNumberInfoSmallBinding((DashboardWidgetNumberInfo) rootView,
      homeBtnMsgIncomingCnt);
  }
}
