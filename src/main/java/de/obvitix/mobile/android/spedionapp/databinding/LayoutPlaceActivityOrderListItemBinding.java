/*
 * Gives typed access to seven child views of a layout whose root is a LinearLayout. Instances come
 * only from bind, which both inflate overloads call after inflating. bind resolves the seven ids
 * in order and throws on the first that is missing, so a returned object holds no null field.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_place_activity_order_list_item.
 */
public final class LayoutPlaceActivityOrderListItemBinding implements ViewBinding {
  /**
   * Same object as the view handed to bind; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout leftIconContainer;

  @NonNull
  public final ImageView leftTextIconBackground;

  @NonNull
  public final TextView leftTextIconText;

  @NonNull
  public final LinearLayout tvListPlaceOrderContainer;

  @NonNull
  public final ImageView tvListPlaceOrderIcon;

  @NonNull
  public final TextView tvListPlaceOrderInfos;

  @NonNull
  public final TextView tvListPlaceOrderItemTitle;

  /**
   * Stores the references as given; bind reaches this call only once all seven lookups have
   * returned non-null.
   */
  private LayoutPlaceActivityOrderListItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout leftIconContainer, @NonNull ImageView leftTextIconBackground,
      @NonNull TextView leftTextIconText, @NonNull LinearLayout tvListPlaceOrderContainer,
      @NonNull ImageView tvListPlaceOrderIcon, @NonNull TextView tvListPlaceOrderInfos,
      @NonNull TextView tvListPlaceOrderItemTitle) {
    this.rootView = rootView;
    this.leftIconContainer = leftIconContainer;
    this.leftTextIconBackground = leftTextIconBackground;
    this.leftTextIconText = leftTextIconText;
    this.tvListPlaceOrderContainer = tvListPlaceOrderContainer;
    this.tvListPlaceOrderIcon = tvListPlaceOrderIcon;
    this.tvListPlaceOrderInfos = tvListPlaceOrderInfos;
    this.tvListPlaceOrderItemTitle = tvListPlaceOrderItemTitle;
  }

  /**
   * Returns the LinearLayout type instead of the plain View declared by ViewBinding, so no cast is
   * needed at the call site.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaceActivityOrderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller is responsible for placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaceActivityOrderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so the inflater returns the layout's own root, which is what
    // bind expects; attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_place_activity_order_list_item, parent, false);
    // Requires a non-null parent when true, since addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaceActivityOrderListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Each miss exits the block with id naming the view that failed. If left_text_icon_text is
    // absent, the container and background are found, the four later ids are skipped, and the
    // message names left_text_icon_text.
    missingId: {
      id = R.id.left_icon_container;
      // The variable's type fixes what the lookup returns, so a view with this id of a class other
      // than RelativeLayout throws ClassCastException here.
      RelativeLayout leftIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftIconContainer == null) {
        break missingId;
      }

      id = R.id.left_text_icon_background;
      ImageView leftTextIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (leftTextIconBackground == null) {
        break missingId;
      }

      id = R.id.left_text_icon_text;
      TextView leftTextIconText = ViewBindings.findChildViewById(rootView, id);
      if (leftTextIconText == null) {
        break missingId;
      }

      id = R.id.tv_list_place_order_container;
      LinearLayout tvListPlaceOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvListPlaceOrderContainer == null) {
        break missingId;
      }

      id = R.id.tv_list_place_order_icon;
      ImageView tvListPlaceOrderIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvListPlaceOrderIcon == null) {
        break missingId;
      }

      id = R.id.tv_list_place_order_infos;
      TextView tvListPlaceOrderInfos = ViewBindings.findChildViewById(rootView, id);
      if (tvListPlaceOrderInfos == null) {
        break missingId;
      }

      id = R.id.tv_list_place_order_item_title;
      TextView tvListPlaceOrderItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListPlaceOrderItemTitle == null) {
        break missingId;
      }

      // Casting rootView requires the root to be a LinearLayout; any other root throws
      // ClassCastException after all lookups have passed.
      return new LayoutPlaceActivityOrderListItemBinding((LinearLayout) rootView, leftIconContainer,
          leftTextIconBackground, leftTextIconText, tvListPlaceOrderContainer, tvListPlaceOrderIcon,
          tvListPlaceOrderInfos, tvListPlaceOrderItemTitle);
    }
    // Converts the failing numeric id to its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an unchecked NullPointerException, so callers are not forced to
    // handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
