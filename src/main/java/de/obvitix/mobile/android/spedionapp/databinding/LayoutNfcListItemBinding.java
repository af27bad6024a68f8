/*
 * Binds a layout_nfc_list_item row: a LinearLayout root plus three TextViews found once by id.
 * Rows come from inflate, which creates and binds the tree, or from bind on a row inflated
 * elsewhere. bind throws, naming the view, at the first of the three ids that is absent.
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
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_nfc_list_item.
 */
public final class LayoutNfcListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewAdditionalData;

  @NonNull
  public final TextView textViewAdditionalDataValue;

  @NonNull
  public final TextView textViewValue;

  private LayoutNfcListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewAdditionalData, @NonNull TextView textViewAdditionalDataValue,
      @NonNull TextView textViewValue) {
    this.rootView = rootView;
    this.textViewAdditionalData = textViewAdditionalData;
    this.textViewAdditionalDataValue = textViewAdditionalDataValue;
    this.textViewValue = textViewValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNfcListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNfcListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false gives the row the parent's layout params
    // without adding it; passing true also adds the row to parent right away.
    View root = inflater.inflate(R.layout.layout_nfc_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNfcListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If text_view_additional_data and
      // text_view_value are both missing, only text_view_additional_data appears in the message,
      // because the block is left at the first failure.
      id = R.id.text_view_additional_data;
      TextView textViewAdditionalData = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdditionalData == null) {
        break missingId;
      }

      id = R.id.text_view_additional_data_value;
      TextView textViewAdditionalDataValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewAdditionalDataValue == null) {
        break missingId;
      }

      id = R.id.text_view_value;
      TextView textViewValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewValue == null) {
        break missingId;
      }

      // Every argument here is non-null, which matches the @NonNull fields.
      return new LayoutNfcListItemBinding((LinearLayout) rootView, textViewAdditionalData,
          textViewAdditionalDataValue, textViewValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
