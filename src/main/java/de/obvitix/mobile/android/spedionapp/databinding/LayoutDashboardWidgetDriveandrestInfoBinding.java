/*
 * Holds typed references to the thirteen child views of a layout whose root is a
 * DashboardWidgetDriveAndRestInfo, so callers reach them without their own lookups. Both inflate
 * overloads end in bind: the short one passes no parent and no attach, and the long one inflates
 * the layout resource, optionally adds it to the parent, then binds. bind resolves every child id,
 * and only when all are found does it call the private constructor, which stores the root and each
 * child in final fields. A binding is therefore either complete or not created at all, and an
 * absent child becomes a NullPointerException naming the id.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardWidgetDriveAndRestInfo;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private. The fields never change
 * afterwards, and each one points into the same inflated tree as rootView.
 */
public final class LayoutDashboardWidgetDriveandrestInfoBinding implements ViewBinding {
  @NonNull
  private final DashboardWidgetDriveAndRestInfo rootView;

  @NonNull
  public final TextView widgetDriveandrestDuration;

  @NonNull
  public final LinearLayout widgetDriveandrestExceedingContainer;

  @NonNull
  public final ImageView widgetDriveandrestExceedingIcon;

  @NonNull
  public final TextView widgetDriveandrestExceedingText;

  @NonNull
  public final TextView widgetDriveandrestNoValue;

  @NonNull
  public final TextView widgetDriveandrestPause;

  @NonNull
  public final ImageView widgetDriveandrestPauseIcon;

  @NonNull
  public final ProgressBar widgetDriveandrestPauseProgress;

  @NonNull
  public final TextView widgetDriveandrestRest;

  @NonNull
  public final ImageView widgetDriveandrestRestIcon;

  @NonNull
  public final ProgressBar widgetDriveandrestRestProgress;

  @NonNull
  public final TextView widgetDriveandrestStarttime;

  @NonNull
  public final LinearLayout widgetDriveandrestTimesContainer;

  /**
   * Takes views that bind has already found and does no checks of its own, so it relies on bind
   * having rejected every null.
   */
  private LayoutDashboardWidgetDriveandrestInfoBinding(
      @NonNull DashboardWidgetDriveAndRestInfo rootView,
      @NonNull TextView widgetDriveandrestDuration,
      @NonNull LinearLayout widgetDriveandrestExceedingContainer,
      @NonNull ImageView widgetDriveandrestExceedingIcon,
      @NonNull TextView widgetDriveandrestExceedingText,
      @NonNull TextView widgetDriveandrestNoValue, @NonNull TextView widgetDriveandrestPause,
      @NonNull ImageView widgetDriveandrestPauseIcon,
      @NonNull ProgressBar widgetDriveandrestPauseProgress,
      @NonNull TextView widgetDriveandrestRest, @NonNull ImageView widgetDriveandrestRestIcon,
      @NonNull ProgressBar widgetDriveandrestRestProgress,
      @NonNull TextView widgetDriveandrestStarttime,
      @NonNull LinearLayout widgetDriveandrestTimesContainer) {
    this.rootView = rootView;
    this.widgetDriveandrestDuration = widgetDriveandrestDuration;
    this.widgetDriveandrestExceedingContainer = widgetDriveandrestExceedingContainer;
    this.widgetDriveandrestExceedingIcon = widgetDriveandrestExceedingIcon;
    this.widgetDriveandrestExceedingText = widgetDriveandrestExceedingText;
    this.widgetDriveandrestNoValue = widgetDriveandrestNoValue;
    this.widgetDriveandrestPause = widgetDriveandrestPause;
    this.widgetDriveandrestPauseIcon = widgetDriveandrestPauseIcon;
    this.widgetDriveandrestPauseProgress = widgetDriveandrestPauseProgress;
    this.widgetDriveandrestRest = widgetDriveandrestRest;
    this.widgetDriveandrestRestIcon = widgetDriveandrestRestIcon;
    this.widgetDriveandrestRestProgress = widgetDriveandrestRestProgress;
    this.widgetDriveandrestStarttime = widgetDriveandrestStarttime;
    this.widgetDriveandrestTimesContainer = widgetDriveandrestTimesContainer;
  }

  /**
   * Returns the concrete widget type instead of the plain View that ViewBinding declares, so
   * callers can use widget methods without a cast.
   */
  @Override
  @NonNull
  public DashboardWidgetDriveAndRestInfo getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into LayoutParams, and the caller
   * must place the view itself.
   */
  @NonNull
  public static LayoutDashboardWidgetDriveandrestInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardWidgetDriveandrestInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes produce matching LayoutParams.
    // Attaching is done separately below, so root stays the inflated view rather than the parent
    // that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.layout_dashboard_widget_driveandrest_info, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in the order below. The first null result from ViewBindings.findChildViewById ends the search, and
   * later ids are not looked at.
   */
  @NonNull
  public static LayoutDashboardWidgetDriveandrestInfoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Each step writes id before its lookup, so after a break id holds exactly the id that
      // failed. For example, if the pause icon is absent, the six earlier lookups succeed and id
      // equals R.id.widget_driveandrest_pause_icon when the block is left.
      id = R.id.widget_driveandrest_duration;
      // findChildViewById takes its result type from the local variable. A view of another class
      // under this id fails with a ClassCastException instead of being treated as missing.
      TextView widgetDriveandrestDuration = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestDuration == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_exceeding_container;
      LinearLayout widgetDriveandrestExceedingContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestExceedingContainer == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_exceeding_icon;
      ImageView widgetDriveandrestExceedingIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestExceedingIcon == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_exceeding_text;
      TextView widgetDriveandrestExceedingText = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestExceedingText == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_no_value;
      TextView widgetDriveandrestNoValue = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestNoValue == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_pause;
      TextView widgetDriveandrestPause = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestPause == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_pause_icon;
      ImageView widgetDriveandrestPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestPauseIcon == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_pause_progress;
      ProgressBar widgetDriveandrestPauseProgress = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestPauseProgress == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_rest;
      TextView widgetDriveandrestRest = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestRest == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_rest_icon;
      ImageView widgetDriveandrestRestIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestRestIcon == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_rest_progress;
      ProgressBar widgetDriveandrestRestProgress = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestRestProgress == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_starttime;
      TextView widgetDriveandrestStarttime = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestStarttime == null) {
        break missingId;
      }

      id = R.id.widget_driveandrest_times_container;
      LinearLayout widgetDriveandrestTimesContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetDriveandrestTimesContainer == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null. The cast needs rootView to be a
      // DashboardWidgetDriveAndRestInfo; any other root type throws ClassCastException here, even
      // after every child was found.
      return new LayoutDashboardWidgetDriveandrestInfoBinding((DashboardWidgetDriveAndRestInfo) rootView,
          widgetDriveandrestDuration, widgetDriveandrestExceedingContainer,
          widgetDriveandrestExceedingIcon, widgetDriveandrestExceedingText,
          widgetDriveandrestNoValue, widgetDriveandrestPause, widgetDriveandrestPauseIcon,
          widgetDriveandrestPauseProgress, widgetDriveandrestRest, widgetDriveandrestRestIcon,
          widgetDriveandrestRestProgress, widgetDriveandrestStarttime,
          widgetDriveandrestTimesContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, for
    // example one ending in id/widget_driveandrest_rest.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of inflate or bind never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
