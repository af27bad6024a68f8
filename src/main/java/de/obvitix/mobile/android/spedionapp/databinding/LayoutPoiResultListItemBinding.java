/*
 * Gives typed access to an icon and three text views in a layout whose root is a LinearLayout.
 * Whether the layout is inflated here or elsewhere, its root goes through bind, which finds each
 * of the four views by id and throws on the first absent one, so a returned instance has no null
 * fields.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_poi_result_list_item.
 */
public final class LayoutPoiResultListItemBinding implements ViewBinding {
  /**
   * The view given to bind, exposed through getRoot with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPoiResultEntryIcon;

  @NonNull
  public final TextView listPoiEntryAddress;

  @NonNull
  public final TextView listPoiEntryDistance;

  @NonNull
  public final TextView listPoiEntryName;

  /**
   * Called only by bind after every lookup has returned a view, so all arguments are non-null.
   */
  private LayoutPoiResultListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPoiResultEntryIcon, @NonNull TextView listPoiEntryAddress,
      @NonNull TextView listPoiEntryDistance, @NonNull TextView listPoiEntryName) {
    this.rootView = rootView;
    this.ivPoiResultEntryIcon = ivPoiResultEntryIcon;
    this.listPoiEntryAddress = listPoiEntryAddress;
    this.listPoiEntryDistance = listPoiEntryDistance;
    this.listPoiEntryName = listPoiEntryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPoiResultListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated without container layout params and left detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPoiResultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater hands back the layout root, not the parent; a given
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_poi_result_list_item, parent, false);
    // A true flag with a null parent fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPoiResultListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups stop at the first gap. If list_poi_entry_distance is missing, the icon and address
    // are found, list_poi_entry_name is never searched, and the message names the distance id.
    missingId: {
      id = R.id.iv_poi_result_entry_icon;
      ImageView ivPoiResultEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPoiResultEntryIcon == null) {
        break missingId;
      }

      id = R.id.list_poi_entry_address;
      TextView listPoiEntryAddress = ViewBindings.findChildViewById(rootView, id);
      if (listPoiEntryAddress == null) {
        break missingId;
      }

      id = R.id.list_poi_entry_distance;
      TextView listPoiEntryDistance = ViewBindings.findChildViewById(rootView, id);
      if (listPoiEntryDistance == null) {
        break missingId;
      }

      id = R.id.list_poi_entry_name;
      TextView listPoiEntryName = ViewBindings.findChildViewById(rootView, id);
      if (listPoiEntryName == null) {
        break missingId;
      }

      // Requires the root itself to be a LinearLayout; otherwise this cast throws
      // ClassCastException even though all four children exist.
      return new LayoutPoiResultListItemBinding((LinearLayout) rootView, ivPoiResultEntryIcon,
          listPoiEntryAddress, listPoiEntryDistance, listPoiEntryName);
    }
    // Maps the failing id to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
