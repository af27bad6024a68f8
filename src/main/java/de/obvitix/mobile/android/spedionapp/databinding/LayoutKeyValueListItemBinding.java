/*
 * Binds a key/value row layout: a LinearLayout root with one TextView for the key and one for the
 * value. inflate creates the tree and hands its root to bind. bind finds the key view, then the
 * value view, and throws a NullPointerException with the resource name of the first one absent.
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

public final class LayoutKeyValueListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ecoDetailsKey;

  @NonNull
  public final TextView ecoDetailsValue;

  private LayoutKeyValueListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ecoDetailsKey, @NonNull TextView ecoDetailsValue) {
    this.rootView = rootView;
    this.ecoDetailsKey = ecoDetailsKey;
    this.ecoDetailsValue = ecoDetailsValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyValueListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyValueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the inflated root, not the parent, is what bind receives.
    // A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_key_value_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyValueListItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The key is checked first: if both views are absent, the error names eco_details_key.
      id = R.id.eco_details_key;
      TextView ecoDetailsKey = ViewBindings.findChildViewById(rootView, id);
      if (ecoDetailsKey == null) {
        break missingId;
      }

      id = R.id.eco_details_value;
      TextView ecoDetailsValue = ViewBindings.findChildViewById(rootView, id);
      if (ecoDetailsValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else this cast throws ClassCastException.
      return new LayoutKeyValueListItemBinding((LinearLayout) rootView, ecoDetailsKey,
          ecoDetailsValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
