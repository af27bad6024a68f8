/*
 * Holds direct references to the four child views of the layout_gallery_activity tree and to its
 * LinearLayout root, found once by id so callers read fields instead of searching again. Both
 * inflate methods end in bind, and bind can also be called on a tree inflated elsewhere. bind
 * checks the ids in a fixed order and stops at the first one that is absent, throwing an exception
 * that names it. A root that is not a LinearLayout fails at the cast instead.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_gallery_activity.
 */
public final class LayoutGalleryActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonUseFoto;

  @NonNull
  public final RecyclerView galleryListView;

  @NonNull
  public final TextView galleryNoEntry;

  @NonNull
  public final TextView textViewNumberOfFotos;

  private LayoutGalleryActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonUseFoto, @NonNull RecyclerView galleryListView,
      @NonNull TextView galleryNoEntry, @NonNull TextView textViewNumberOfFotos) {
    this.rootView = rootView;
    this.buttonUseFoto = buttonUseFoto;
    this.galleryListView = galleryListView;
    this.galleryNoEntry = galleryNoEntry;
    this.textViewNumberOfFotos = textViewNumberOfFotos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGalleryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalleryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only uses parent to build matching layout
    // params; attaching is done by hand below, so bind runs on the same root either way.
    View root = inflater.inflate(R.layout.layout_gallery_activity, parent, false);
    // attachToParent true requires a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalleryActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.button_use_foto;
      Button buttonUseFoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonUseFoto == null) {
        break missingId;
      }

      id = R.id.gallery_list_view;
      RecyclerView galleryListView = ViewBindings.findChildViewById(rootView, id);
      if (galleryListView == null) {
        break missingId;
      }

      id = R.id.gallery_no_entry;
      TextView galleryNoEntry = ViewBindings.findChildViewById(rootView, id);
      if (galleryNoEntry == null) {
        break missingId;
      }

      id = R.id.text_view_number_of_fotos;
      TextView textViewNumberOfFotos = ViewBindings.findChildViewById(rootView, id);
      if (textViewNumberOfFotos == null) {
        break missingId;
      }

      return new LayoutGalleryActivityBinding((LinearLayout) rootView, buttonUseFoto,
          galleryListView, galleryNoEntry, textViewNumberOfFotos);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
