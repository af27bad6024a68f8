/*
 * Wraps an inflated weekday-picker layout whose root is a WeekDayView and exposes its eight
 * TextViews as fields, so callers need no repeated view lookups. Both inflate overloads inflate
 * the layout resource and hand the root to bind. bind looks up each required child by id, fails
 * fast with a NullPointerException naming the first absent id, and otherwise passes every found
 * view to the private constructor. All references are final, so one binding describes one view
 * tree for its whole life.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.WeekDayView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 */
public final class LayoutIncludeWeekdayViewBinding {
  @NonNull
  private final WeekDayView rootView;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdayFriday;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdayMonday;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdayOnce;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdaySaturday;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdaySunday;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdayThursday;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdayTueday;

  @NonNull
  public final TextView tvAlarmclockAlarmweekdayWednesday;

  /**
   * Holds the same object as rootView: bind casts the root twice and passes both references, so
   * weekdayview and getRoot() return one WeekDayView.
   */
  @NonNull
  public final WeekDayView weekdayview;

  private LayoutIncludeWeekdayViewBinding(@NonNull WeekDayView rootView,
      @NonNull TextView tvAlarmclockAlarmweekdayFriday,
      @NonNull TextView tvAlarmclockAlarmweekdayMonday,
      @NonNull TextView tvAlarmclockAlarmweekdayOnce,
      @NonNull TextView tvAlarmclockAlarmweekdaySaturday,
      @NonNull TextView tvAlarmclockAlarmweekdaySunday,
      @NonNull TextView tvAlarmclockAlarmweekdayThursday,
      @NonNull TextView tvAlarmclockAlarmweekdayTueday,
      @NonNull TextView tvAlarmclockAlarmweekdayWednesday, @NonNull WeekDayView weekdayview) {
    this.rootView = rootView;
    this.tvAlarmclockAlarmweekdayFriday = tvAlarmclockAlarmweekdayFriday;
    this.tvAlarmclockAlarmweekdayMonday = tvAlarmclockAlarmweekdayMonday;
    this.tvAlarmclockAlarmweekdayOnce = tvAlarmclockAlarmweekdayOnce;
    this.tvAlarmclockAlarmweekdaySaturday = tvAlarmclockAlarmweekdaySaturday;
    this.tvAlarmclockAlarmweekdaySunday = tvAlarmclockAlarmweekdaySunday;
    this.tvAlarmclockAlarmweekdayThursday = tvAlarmclockAlarmweekdayThursday;
    this.tvAlarmclockAlarmweekdayTueday = tvAlarmclockAlarmweekdayTueday;
    this.tvAlarmclockAlarmweekdayWednesday = tvAlarmclockAlarmweekdayWednesday;
    this.weekdayview = weekdayview;
  }

  @NonNull
  public WeekDayView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeWeekdayViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeWeekdayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view. Attaching is then done by hand below, so bind always receives the layout root rather
    // than the parent that LayoutInflater returns when attaching.
    View root = inflater.inflate(R.layout.layout_include_weekday_view, parent, false);
    // A true attachToParent needs a non-null parent, since parent.addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeWeekdayViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are looked up in this fixed order, so when several views are absent the first one
      // reached is reported; with both saturday and thursday missing, the message names the
      // saturday id.
      id = R.id.tv_alarmclock_alarmweekday_friday;
      TextView tvAlarmclockAlarmweekdayFriday = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdayFriday == null) {
        break missingId;
      }

      id = R.id.tv_alarmclock_alarmweekday_monday;
      TextView tvAlarmclockAlarmweekdayMonday = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdayMonday == null) {
        break missingId;
      }

      id = R.id.tv_alarmclock_alarmweekday_once;
      TextView tvAlarmclockAlarmweekdayOnce = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdayOnce == null) {
        break missingId;
      }

      id = R.id.tv_alarmclock_alarmweekday_saturday;
      TextView tvAlarmclockAlarmweekdaySaturday = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdaySaturday == null) {
        break missingId;
      }

      id = R.id.tv_alarmclock_alarmweekday_sunday;
      TextView tvAlarmclockAlarmweekdaySunday = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdaySunday == null) {
        break missingId;
      }

      id = R.id.tv_alarmclock_alarmweekday_thursday;
      TextView tvAlarmclockAlarmweekdayThursday = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdayThursday == null) {
        break missingId;
      }

      id = R.id.tv_alarmclock_alarmweekday_tueday;
      TextView tvAlarmclockAlarmweekdayTueday = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdayTueday == null) {
        break missingId;
      }

      id = R.id.tv_alarmclock_alarmweekday_wednesday;
      TextView tvAlarmclockAlarmweekdayWednesday = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmclockAlarmweekdayWednesday == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a WeekDayView, so bind only
      // accepts the root of this layout or a tree of the same shape.
      WeekDayView weekdayview = (WeekDayView) rootView;

      return new LayoutIncludeWeekdayViewBinding((WeekDayView) rootView,
          tvAlarmclockAlarmweekdayFriday, tvAlarmclockAlarmweekdayMonday,
          tvAlarmclockAlarmweekdayOnce, tvAlarmclockAlarmweekdaySaturday,
          tvAlarmclockAlarmweekdaySunday, tvAlarmclockAlarmweekdayThursday,
          tvAlarmclockAlarmweekdayTueday, tvAlarmclockAlarmweekdayWednesday, weekdayview);
    }
    // Reached only through a break, with id holding the lookup that came back null;
    // getResourceName turns that int into the readable resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
