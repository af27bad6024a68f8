/*
 * Wraps an inflated connection-state layout whose root is a ConnectionStateContainer, and exposes
 * a help image, a status icon, a status text and the container. Both inflate overloads end in
 * bind. bind looks up help, icon and text in that order and takes the container from the root
 * itself. If a lookup fails, nothing is built and the name of that id is thrown in a
 * NullPointerException.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.info.ConnectionStateContainer;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeConnectionStateContainerBinding implements ViewBinding {
  @NonNull
  private final ConnectionStateContainer rootView;

  @NonNull
  public final AppCompatImageView connectionHelp;

  @NonNull
  public final ImageView connectionIcon;

  /**
   * Same object as the root returned by getRoot; it is not a separate child view.
   */
  @NonNull
  public final ConnectionStateContainer connectionOkContainer;

  @NonNull
  public final TextView connectionText;

  private LayoutIncludeConnectionStateContainerBinding(@NonNull ConnectionStateContainer rootView,
      @NonNull AppCompatImageView connectionHelp, @NonNull ImageView connectionIcon,
      @NonNull ConnectionStateContainer connectionOkContainer, @NonNull TextView connectionText) {
    this.rootView = rootView;
    this.connectionHelp = connectionHelp;
    this.connectionIcon = connectionIcon;
    this.connectionOkContainer = connectionOkContainer;
    this.connectionText = connectionText;
  }

  @Override
  @NonNull
  public ConnectionStateContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeConnectionStateContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeConnectionStateContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is the separate addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_include_connection_state_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeConnectionStateContainerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      // The help image is checked first, so a layout missing both the help image and the icon
      // reports connection_help.
      id = R.id.connection_help;
      AppCompatImageView connectionHelp = ViewBindings.findChildViewById(rootView, id);
      if (connectionHelp == null) {
        break missingId;
      }

      id = R.id.connection_icon;
      ImageView connectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectionIcon == null) {
        break missingId;
      }

      // The root is cast before the text lookup, so a root of the wrong type throws
      // ClassCastException even if connection_text is also absent.
      ConnectionStateContainer connectionOkContainer = (ConnectionStateContainer) rootView;

      id = R.id.connection_text;
      TextView connectionText = ViewBindings.findChildViewById(rootView, id);
      if (connectionText == null) {
        break missingId;
      }

      // The third argument is the same container object as the root, so the holder keeps one
      // instance under two fields.
      return new LayoutIncludeConnectionStateContainerBinding((ConnectionStateContainer) rootView,
          connectionHelp, connectionIcon, connectionOkContainer, connectionText);
    }
    // Only the three looked-up ids can reach this line; the container never does, since it
    // involves no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
