/*
 * Wraps an inflated checkbox-with-header layout whose root is a CheckBoxViewWithHeader, and
 * exposes its checkbox, arrow image and title text as typed fields. Both inflate overloads lead
 * into bind. bind resolves each child by id in a fixed order, then either builds the holder or
 * throws with the name of the first id it could not find, so a holder never exists with a view
 * missing.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.CheckBoxViewWithHeader;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeCheckboxViewWithHeaderBinding implements ViewBinding {
  @NonNull
  private final CheckBoxViewWithHeader rootView;

  @NonNull
  public final CheckBox cbCheckboxViewWithHeaderText;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final TextView tvCheckboxViewWithHeaderTitle;

  private LayoutIncludeCheckboxViewWithHeaderBinding(@NonNull CheckBoxViewWithHeader rootView,
      @NonNull CheckBox cbCheckboxViewWithHeaderText, @NonNull ImageView ivArrowRight,
      @NonNull TextView tvCheckboxViewWithHeaderTitle) {
    this.rootView = rootView;
    this.cbCheckboxViewWithHeaderText = cbCheckboxViewWithHeaderText;
    this.ivArrowRight = ivArrowRight;
    this.tvCheckboxViewWithHeaderTitle = tvCheckboxViewWithHeaderTitle;
  }

  @Override
  @NonNull
  public CheckBoxViewWithHeader getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeCheckboxViewWithHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeCheckboxViewWithHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params for the root from that
    // parent without attaching it; attaching is done separately below. Calling with attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_include_checkbox_view_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeCheckboxViewWithHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      id = R.id.cb_checkbox_view_with_header_text;
      // The id is searched for among the root's descendants, not on the root itself.
      CheckBox cbCheckboxViewWithHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (cbCheckboxViewWithHeaderText == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.tv_checkbox_view_with_header_title;
      TextView tvCheckboxViewWithHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckboxViewWithHeaderTitle == null) {
        break missingId;
      }

      // The root is cast to CheckBoxViewWithHeader, so a root of any other type fails with a
      // ClassCastException even when all three children are present.
      return new LayoutIncludeCheckboxViewWithHeaderBinding((CheckBoxViewWithHeader) rootView,
          cbCheckboxViewWithHeaderText, ivArrowRight, tvCheckboxViewWithHeaderTitle);
    }
    // Reached only through a break; getResourceName turns the id into its full resource name, so a
    // missing arrow gives a message ending in id/iv_arrow_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
