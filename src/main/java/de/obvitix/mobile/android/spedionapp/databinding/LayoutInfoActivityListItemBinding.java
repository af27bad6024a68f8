/*
 * Binds a two-line row layout: a LinearLayout root holding a caption TextView and a title
 * TextView. Either inflate overload creates the tree and calls bind. bind finds both TextViews by
 * id and returns a binding, or throws a NullPointerException naming the first id not found.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutInfoActivityListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listComplexCaption;

  @NonNull
  public final TextView listComplexTitle;

  private LayoutInfoActivityListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listComplexCaption, @NonNull TextView listComplexTitle) {
    this.rootView = rootView;
    this.listComplexCaption = listComplexCaption;
    this.listComplexTitle = listComplexTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInfoActivityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInfoActivityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false sizes the row with the parent's layout params without adding it.
    // Only a true attachToParent adds the row, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_info_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInfoActivityListItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The caption is resolved before the title, so with both missing the message names
      // list_complex_caption.
      id = R.id.list_complex_caption;
      TextView listComplexCaption = ViewBindings.findChildViewById(rootView, id);
      if (listComplexCaption == null) {
        break missingId;
      }

      id = R.id.list_complex_title;
      TextView listComplexTitle = ViewBindings.findChildViewById(rootView, id);
      if (listComplexTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new LayoutInfoActivityListItemBinding((LinearLayout) rootView, listComplexCaption,
          listComplexTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
