/*
 * Wraps an inflated header row made of a map button and a title text, giving typed references to
 * both. inflate creates the views from the layout resource and hands the root to bind, which looks
 * up each child once by id and fails at once if one is absent. After that, callers reach the views
 * through the final fields and getRoot with no further lookups.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_tour_title_map_head.
 */
public final class LayoutTourTitleMapHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonMap;

  @NonNull
  public final TextView listHeaderTitle;

  /**
   * Private, so bind is the only way to build one, and bind passes only views it has found.
   */
  private LayoutTourTitleMapHeadBinding(@NonNull LinearLayout rootView, @NonNull Button buttonMap,
      @NonNull TextView listHeaderTitle) {
    this.rootView = rootView;
    this.buttonMap = buttonMap;
    this.listHeaderTitle = listHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTourTitleMapHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTourTitleMapHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply layout parameters for the root; the view is
    // added by hand below instead.
    View root = inflater.inflate(R.layout.layout_tour_title_map_head, parent, false);
    // A true flag with a null parent fails here with a NullPointerException from parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTourTitleMapHeadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.button_map;
      Button buttonMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonMap == null) {
        break missingId;
      }

      id = R.id.list_header_title;
      TextView listHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (listHeaderTitle == null) {
        break missingId;
      }

      // Reached only when both lookups found a view; the cast fails unless the layout's root is a
      // LinearLayout.
      return new LayoutTourTitleMapHeadBinding((LinearLayout) rootView, buttonMap, listHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
