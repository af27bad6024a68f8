/*
 * Gives typed access to the five child views of a layout whose root is a DashboardWidgetEcoInfo,
 * one of them a Bar. Both inflate overloads end in bind, which resolves every child id in turn and
 * only then calls the private constructor, so a binding always has all five fields set. An absent
 * child stops binding with a NullPointerException naming the id, and a root of another type fails
 * on the cast.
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

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardWidgetEcoInfo;
import de.obvitix.mobile.android.spedionapp.util.ui.Bar;

import androidx.viewbinding.ViewBindings;

public final class LayoutDashboardWidgetEcoInfoBinding implements ViewBinding {
  @NonNull
  private final DashboardWidgetEcoInfo rootView;

  @NonNull
  public final TextView widgetEcoAvgFuelConsumption;

  @NonNull
  public final LinearLayout widgetEcoAvgFuelConsumptionContainer;

  @NonNull
  public final TextView widgetEcoAvgFuelConsumptionUnit;

  @NonNull
  public final TextView widgetEcoGrade;

  /**
   * bind expects the view under widget_eco_grade_bar to be a Bar. A different class there fails on
   * the assignment cast rather than being reported as a missing view.
   */
  @NonNull
  public final Bar widgetEcoGradeBar;

  private LayoutDashboardWidgetEcoInfoBinding(@NonNull DashboardWidgetEcoInfo rootView,
      @NonNull TextView widgetEcoAvgFuelConsumption,
      @NonNull LinearLayout widgetEcoAvgFuelConsumptionContainer,
      @NonNull TextView widgetEcoAvgFuelConsumptionUnit, @NonNull TextView widgetEcoGrade,
      @NonNull Bar widgetEcoGradeBar) {
    this.rootView = rootView;
    this.widgetEcoAvgFuelConsumption = widgetEcoAvgFuelConsumption;
    this.widgetEcoAvgFuelConsumptionContainer = widgetEcoAvgFuelConsumptionContainer;
    this.widgetEcoAvgFuelConsumptionUnit = widgetEcoAvgFuelConsumptionUnit;
    this.widgetEcoGrade = widgetEcoGrade;
    this.widgetEcoGradeBar = widgetEcoGradeBar;
  }

  @Override
  @NonNull
  public DashboardWidgetEcoInfo getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardWidgetEcoInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardWidgetEcoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root's layout attributes take effect
    // and keeps root as the inflated view. The add below then needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dashboard_widget_eco_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardWidgetEcoInfoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order and the first null wins. If both the unit and the grade
      // views were absent, the message would name widget_eco_avg_fuel_consumption_unit, because it
      // is checked third.
      id = R.id.widget_eco_avg_fuel_consumption;
      TextView widgetEcoAvgFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (widgetEcoAvgFuelConsumption == null) {
        break missingId;
      }

      id = R.id.widget_eco_avg_fuel_consumption_container;
      LinearLayout widgetEcoAvgFuelConsumptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetEcoAvgFuelConsumptionContainer == null) {
        break missingId;
      }

      id = R.id.widget_eco_avg_fuel_consumption_unit;
      TextView widgetEcoAvgFuelConsumptionUnit = ViewBindings.findChildViewById(rootView, id);
      if (widgetEcoAvgFuelConsumptionUnit == null) {
        break missingId;
      }

      id = R.id.widget_eco_grade;
      TextView widgetEcoGrade = ViewBindings.findChildViewById(rootView, id);
      if (widgetEcoGrade == null) {
        break missingId;
      }

      id = R.id.widget_eco_grade_bar;
      Bar widgetEcoGradeBar = ViewBindings.findChildViewById(rootView, id);
      if (widgetEcoGradeBar == null) {
        break missingId;
      }

      // Reached only once all five views are non-null; the cast then requires the root to be a
      // DashboardWidgetEcoInfo.
      return new LayoutDashboardWidgetEcoInfoBinding((DashboardWidgetEcoInfo) rootView,
          widgetEcoAvgFuelConsumption, widgetEcoAvgFuelConsumptionContainer,
          widgetEcoAvgFuelConsumptionUnit, widgetEcoGrade, widgetEcoGradeBar);
    }
    // The failed id's resource name replaces the bare integer in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
