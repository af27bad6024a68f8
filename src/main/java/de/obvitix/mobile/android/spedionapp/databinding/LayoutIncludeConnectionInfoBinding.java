/*
 * Wraps an inflated connection-info layout whose root is a LinearLayout, and exposes an icon, a
 * text view and the container as fields. Both inflate paths end in bind. bind finds the icon and
 * the text by id and takes the container from the root itself, so only two lookups can fail. Any
 * failure throws with the resource name of the id that was not found.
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

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeConnectionInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectionIcon;

  @NonNull
  public final LinearLayout connectionOkContainer;

  @NonNull
  public final TextView connectionText;

  private LayoutIncludeConnectionInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView connectionIcon, @NonNull LinearLayout connectionOkContainer,
      @NonNull TextView connectionText) {
    this.rootView = rootView;
    this.connectionIcon = connectionIcon;
    this.connectionOkContainer = connectionOkContainer;
    this.connectionText = connectionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeConnectionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeConnectionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params; attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_include_connection_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeConnectionInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      id = R.id.connection_icon;
      ImageView connectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectionIcon == null) {
        break missingId;
      }

      // The container field is the root itself rather than a looked-up child, so no id is set and
      // no null check is made; connectionOkContainer and getRoot return the same LinearLayout.
      LinearLayout connectionOkContainer = (LinearLayout) rootView;

      id = R.id.connection_text;
      TextView connectionText = ViewBindings.findChildViewById(rootView, id);
      if (connectionText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type has already failed at the cast above with
      // a ClassCastException.
      return new LayoutIncludeConnectionInfoBinding((LinearLayout) rootView, connectionIcon,
          connectionOkContainer, connectionText);
    }
    // Names the failing id, for example a message ending in id/connection_text when the icon
    // exists but the text does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
