/*
 * Wraps the inflated web browser screen layout and keeps direct references to its root
 * LinearLayout and seven child views, so callers avoid repeated view lookups. An instance comes
 * either from inflate, which inflates R.layout.layout_web_browser_activity and delegates to bind,
 * or from bind on a view that is already inflated. bind looks up each required child in a fixed
 * order and fails fast with the resource name of the first one that is absent, so every field of a
 * constructed instance is set.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutWebBrowserActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView drivingWarning;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout webviewContainer;

  /**
   * Private, so bind is the only way to construct an instance, and every reference passed in has
   * already been found and cast.
   */
  private LayoutWebBrowserActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton, @NonNull ConstraintLayout bottomContainer,
      @NonNull Button doneButton, @NonNull TextView drivingWarning,
      @NonNull ProgressBar progressbar, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout webviewContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomContainer = bottomContainer;
    this.doneButton = doneButton;
    this.drivingWarning = drivingWarning;
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.webviewContainer = webviewContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebBrowserActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebBrowserActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the inflater builds the root's layout
    // params without adding it. The explicit addView below does the adding, and a true flag with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.layout_web_browser_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebBrowserActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the first missing
    // view. The order of the steps therefore decides which name is reported when several views are
    // absent.
    missingId: {
      id = R.id.back_button;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      ConstraintLayout bottomContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.driving_warning;
      TextView drivingWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drivingWarning == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview_container;
      RelativeLayout webviewContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // This cast assumes the root is a LinearLayout. The child casts above throw
      // ClassCastException on a type mismatch, which is separate from the missing-view error.
      return new LayoutWebBrowserActivityBinding((LinearLayout) rootView, backButton,
          bottomContainer, doneButton, drivingWarning, progressbar, toolbar, webviewContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
