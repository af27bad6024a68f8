/*
 * Gives typed access to the views inside the axle layout, whose root must be an AxleView. Callers
 * either inflate the layout through one of the two inflate overloads or pass an existing view to
 * bind. Every path ends in bind, which looks up three axle views, the axle label and six tire
 * buttons in a fixed order and passes them to the private constructor. If any lookup returns null,
 * bind throws a NullPointerException naming the first missing id, so a returned binding always
 * holds ten non-null references.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tire.AxleView;

/**
 * Binds layout_axle_view.
 */
public final class LayoutAxleViewBinding implements ViewBinding {
  /**
   * The root AxleView returned by getRoot; bind casts whatever view it receives, so a root of
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final AxleView rootView;

  /**
   * The three axle views are plain Views found by axle_inner, axle_middle and axle_outer; bind
   * checks each for null before the constructor runs.
   */
  @NonNull
  public final View axleInner;

  @NonNull
  public final View axleMiddle;

  @NonNull
  public final View axleOuter;

  @NonNull
  public final TextView textViewAxle;

  /**
   * Six tire buttons, three per side, each found by its own tire_left_* or tire_right_* id; a
   * binding exists only if all six were found.
   */
  @NonNull
  public final Button tireLeftInner;

  @NonNull
  public final Button tireLeftMiddle;

  @NonNull
  public final Button tireLeftOuter;

  @NonNull
  public final Button tireRightInner;

  @NonNull
  public final Button tireRightMiddle;

  @NonNull
  public final Button tireRightOuter;

  private LayoutAxleViewBinding(@NonNull AxleView rootView, @NonNull View axleInner,
      @NonNull View axleMiddle, @NonNull View axleOuter, @NonNull TextView textViewAxle,
      @NonNull Button tireLeftInner, @NonNull Button tireLeftMiddle, @NonNull Button tireLeftOuter,
      @NonNull Button tireRightInner, @NonNull Button tireRightMiddle,
      @NonNull Button tireRightOuter) {
    this.rootView = rootView;
    this.axleInner = axleInner;
    this.axleMiddle = axleMiddle;
    this.axleOuter = axleOuter;
    this.textViewAxle = textViewAxle;
    this.tireLeftInner = tireLeftInner;
    this.tireLeftMiddle = tireLeftMiddle;
    this.tireLeftOuter = tireLeftOuter;
    this.tireRightInner = tireRightInner;
    this.tireRightMiddle = tireRightMiddle;
    this.tireRightOuter = tireRightOuter;
  }

  @Override
  @NonNull
  public AxleView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAxleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAxleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, so bind
    // receives the AxleView while the parent still supplies layout params. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_axle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAxleViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Each failed lookup breaks out of this block and skips the return, and the code after the
    // block reports the id assigned just before that lookup. Example: if tire_left_middle is
    // missing, the first five lookups succeed, id holds R.id.tire_left_middle, and tire_left_outer
    // and the later ids are never searched.
    missingId: {
      id = R.id.axle_inner;
      View axleInner = ViewBindings.findChildViewById(rootView, id);
      if (axleInner == null) {
        break missingId;
      }

      id = R.id.axle_middle;
      View axleMiddle = ViewBindings.findChildViewById(rootView, id);
      if (axleMiddle == null) {
        break missingId;
      }

      id = R.id.axle_outer;
      View axleOuter = ViewBindings.findChildViewById(rootView, id);
      if (axleOuter == null) {
        break missingId;
      }

      id = R.id.text_view_axle;
      TextView textViewAxle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAxle == null) {
        break missingId;
      }

      id = R.id.tire_left_inner;
      Button tireLeftInner = ViewBindings.findChildViewById(rootView, id);
      if (tireLeftInner == null) {
        break missingId;
      }

      id = R.id.tire_left_middle;
      Button tireLeftMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tireLeftMiddle == null) {
        break missingId;
      }

      id = R.id.tire_left_outer;
      Button tireLeftOuter = ViewBindings.findChildViewById(rootView, id);
      if (tireLeftOuter == null) {
        break missingId;
      }

      id = R.id.tire_right_inner;
      Button tireRightInner = ViewBindings.findChildViewById(rootView, id);
      if (tireRightInner == null) {
        break missingId;
      }

      id = R.id.tire_right_middle;
      Button tireRightMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tireRightMiddle == null) {
        break missingId;
      }

      id = R.id.tire_right_outer;
      Button tireRightOuter = ViewBindings.findChildViewById(rootView, id);
      if (tireRightOuter == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded.
      return new LayoutAxleViewBinding((AxleView) rootView, axleInner, axleMiddle, axleOuter,
          textViewAxle, tireLeftInner, tireLeftMiddle, tireLeftOuter, tireRightInner,
          tireRightMiddle, tireRightOuter);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // axle_outer produces a message ending in ":id/axle_outer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
