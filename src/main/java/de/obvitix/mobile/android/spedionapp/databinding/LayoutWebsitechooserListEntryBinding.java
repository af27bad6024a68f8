/*
 * Holds references into the website chooser list entry layout, whose root is a FavoriteItemView
 * containing an icon ImageView and a name TextView. inflate inflates
 * R.layout.layout_websitechooser_list_entry and hands the result to bind, which finds both
 * children and throws with the missing view's resource name if either is absent.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.view.FavoriteItemView;

import androidx.viewbinding.ViewBindings;

public final class LayoutWebsitechooserListEntryBinding {
  @NonNull
  private final FavoriteItemView rootView;

  @NonNull
  public final ImageView ivMessagelistFavIcon;

  @NonNull
  public final TextView listTelephonebookEntryName;

  private LayoutWebsitechooserListEntryBinding(@NonNull FavoriteItemView rootView,
      @NonNull ImageView ivMessagelistFavIcon, @NonNull TextView listTelephonebookEntryName) {
    this.rootView = rootView;
    this.ivMessagelistFavIcon = ivMessagelistFavIcon;
    this.listTelephonebookEntryName = listTelephonebookEntryName;
  }

  @NonNull
  public FavoriteItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebsitechooserListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebsitechooserListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The row is added to it only when attachToParent
    // is true, and that case requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_websitechooser_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebsitechooserListEntryBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error below names whichever child was not found
    // first. The icon is checked before the name.
    missingId: {
      id = R.id.iv_messagelist_fav_icon;
      ImageView ivMessagelistFavIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMessagelistFavIcon == null) {
        break missingId;
      }

      id = R.id.list_telephonebook_entry_name;
      TextView listTelephonebookEntryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listTelephonebookEntryName == null) {
        break missingId;
      }

      // The root must be a FavoriteItemView, or this cast throws ClassCastException.
      return new LayoutWebsitechooserListEntryBinding((FavoriteItemView) rootView,
          ivMessagelistFavIcon, listTelephonebookEntryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
