/*
 * Wraps a view tree built from the trailer_custom_marker layout, so callers reach its linear
 * container, date text and four set-point and four temperature text views through final fields
 * instead of repeated ID lookups. Both inflate overloads build the tree and hand it to bind. bind
 * resolves every child and is the only caller of the private constructor, so an instance exists
 * only when all ten child views were found. The references are set once and never change.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class TrailerCustomMarkerBinding {
  /**
   * Exposed only through getRoot; it is the same object passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout trailerCustomLinear;

  @NonNull
  public final TextView trailerDate;

  @NonNull
  public final TextView trailerSetPoint1;

  @NonNull
  public final TextView trailerSetPoint2;

  @NonNull
  public final TextView trailerSetPoint3;

  @NonNull
  public final TextView trailerSetPoint4;

  @NonNull
  public final TextView trailerTemperature1;

  @NonNull
  public final TextView trailerTemperature2;

  @NonNull
  public final TextView trailerTemperature3;

  @NonNull
  public final TextView trailerTemperature4;

  private TrailerCustomMarkerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout trailerCustomLinear, @NonNull TextView trailerDate,
      @NonNull TextView trailerSetPoint1, @NonNull TextView trailerSetPoint2,
      @NonNull TextView trailerSetPoint3, @NonNull TextView trailerSetPoint4,
      @NonNull TextView trailerTemperature1, @NonNull TextView trailerTemperature2,
      @NonNull TextView trailerTemperature3, @NonNull TextView trailerTemperature4) {
    this.rootView = rootView;
    this.trailerCustomLinear = trailerCustomLinear;
    this.trailerDate = trailerDate;
    this.trailerSetPoint1 = trailerSetPoint1;
    this.trailerSetPoint2 = trailerSetPoint2;
    this.trailerSetPoint3 = trailerSetPoint3;
    this.trailerSetPoint4 = trailerSetPoint4;
    this.trailerTemperature1 = trailerTemperature1;
    this.trailerTemperature2 = trailerTemperature2;
    this.trailerTemperature3 = trailerTemperature3;
    this.trailerTemperature4 = trailerTemperature4;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrailerCustomMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams, and the caller must
    // attach the returned view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrailerCustomMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies LayoutParams and inflate returns
    // the layout's own root rather than the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.trailer_custom_marker, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrailerCustomMarkerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labelled block
    // leaves id naming the first view not found. If trailerSetPoint3 and trailerTemperature1 are
    // both absent, the search stops at trailerSetPoint3 and only that one is reported.
    missingId: {
      id = R.id.trailer_custom_linear;
      // A view that has this ID but a different class fails the cast with ClassCastException
      // instead of reaching the null check.
      LinearLayout trailerCustomLinear = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (trailerCustomLinear == null) {
        break missingId;
      }

      id = R.id.trailerDate;
      TextView trailerDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerDate == null) {
        break missingId;
      }

      id = R.id.trailerSetPoint1;
      TextView trailerSetPoint1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerSetPoint1 == null) {
        break missingId;
      }

      id = R.id.trailerSetPoint2;
      TextView trailerSetPoint2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerSetPoint2 == null) {
        break missingId;
      }

      id = R.id.trailerSetPoint3;
      TextView trailerSetPoint3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerSetPoint3 == null) {
        break missingId;
      }

      id = R.id.trailerSetPoint4;
      TextView trailerSetPoint4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerSetPoint4 == null) {
        break missingId;
      }

      id = R.id.trailerTemperature1;
      TextView trailerTemperature1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerTemperature1 == null) {
        break missingId;
      }

      id = R.id.trailerTemperature2;
      TextView trailerTemperature2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerTemperature2 == null) {
        break missingId;
      }

      id = R.id.trailerTemperature3;
      TextView trailerTemperature3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerTemperature3 == null) {
        break missingId;
      }

      id = R.id.trailerTemperature4;
      TextView trailerTemperature4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trailerTemperature4 == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new TrailerCustomMarkerBinding((RelativeLayout) rootView, trailerCustomLinear,
          trailerDate, trailerSetPoint1, trailerSetPoint2, trailerSetPoint3, trailerSetPoint4,
          trailerTemperature1, trailerTemperature2, trailerTemperature3, trailerTemperature4);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
