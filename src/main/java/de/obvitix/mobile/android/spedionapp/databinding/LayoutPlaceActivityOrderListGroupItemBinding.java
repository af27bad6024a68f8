/*
 * Gives typed access to three child views of a layout whose root is a LinearLayout. The inflate
 * overloads and direct calls all end in bind, which finds each view by id and fails on the first
 * absent one, so a returned instance has all three fields set.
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
 * Binds layout_place_activity_order_list_group_item.
 */
public final class LayoutPlaceActivityOrderListGroupItemBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tvListPlaceOrderItemContainer;

  @NonNull
  public final TextView tvListPlaceOrderItemDesc;

  @NonNull
  public final TextView tvListPlaceOrderItemTitle;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the arguments is null.
   */
  private LayoutPlaceActivityOrderListGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout tvListPlaceOrderItemContainer,
      @NonNull TextView tvListPlaceOrderItemDesc, @NonNull TextView tvListPlaceOrderItemTitle) {
    this.rootView = rootView;
    this.tvListPlaceOrderItemContainer = tvListPlaceOrderItemContainer;
    this.tvListPlaceOrderItemDesc = tvListPlaceOrderItemDesc;
    this.tvListPlaceOrderItemTitle = tvListPlaceOrderItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaceActivityOrderListGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without a container's layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaceActivityOrderListGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root rather than the
    // parent; a parent, when present, still supplies layout params.
    View root = inflater.inflate(R.layout.layout_place_activity_order_list_group_item, parent, false);
    // A true flag together with a null parent fails inside addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaceActivityOrderListGroupItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // A break leaves id set to the view that was not found. For example, if only
    // tv_list_place_order_item_desc is absent, the container is found, the title is never
    // searched, and the message names the desc id.
    missingId: {
      id = R.id.tv_list_place_order_item_container;
      LinearLayout tvListPlaceOrderItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvListPlaceOrderItemContainer == null) {
        break missingId;
      }

      id = R.id.tv_list_place_order_item_desc;
      TextView tvListPlaceOrderItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvListPlaceOrderItemDesc == null) {
        break missingId;
      }

      id = R.id.tv_list_place_order_item_title;
      TextView tvListPlaceOrderItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListPlaceOrderItemTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; even with all three children found,
      // any other root type throws ClassCastException.
      return new LayoutPlaceActivityOrderListGroupItemBinding((LinearLayout) rootView,
          tvListPlaceOrderItemContainer, tvListPlaceOrderItemDesc, tvListPlaceOrderItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
