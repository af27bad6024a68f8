/*
 * Gives typed access to the protected document screen: a ConstraintLayout root with an included
 * action bar, a progress Group, a progress bar and three text views. inflate builds the tree and
 * calls bind, which searches for each child by id in a fixed order. The binding is built only when
 * all are present; otherwise bind throws naming the first missing id.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityProtectedDocumentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included action bar layout, built inside bind from the view with id
   * action_bar.
   */
  @NonNull
  public final LayoutIncludeObvitixActionbarBinding actionBar;

  /**
   * A ConstraintLayout Group, which lets the views it references be shown or hidden together.
   */
  @NonNull
  public final Group containerProgress;

  @NonNull
  public final ProgressBar progressBarAuthentication;

  @NonNull
  public final TextView textViewDownloadedBytes;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final TextView textViewProgress;

  private ActivityProtectedDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutIncludeObvitixActionbarBinding actionBar,
      @NonNull Group containerProgress, @NonNull ProgressBar progressBarAuthentication,
      @NonNull TextView textViewDownloadedBytes, @NonNull TextView textViewHeader,
      @NonNull TextView textViewProgress) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.containerProgress = containerProgress;
    this.progressBarAuthentication = progressBarAuthentication;
    this.textViewDownloadedBytes = textViewDownloadedBytes;
    this.textViewHeader = textViewHeader;
    this.textViewProgress = textViewProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProtectedDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProtectedDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the view is added to parent below only when attachToParent is
    // true, and a null parent then fails.
    View root = inflater.inflate(R.layout.activity_protected_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProtectedDocumentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The included layout's root is wrapped in its own binding right away, so the nested binding
      // exists before the remaining views are checked.
      LayoutIncludeObvitixActionbarBinding binding_actionBar = LayoutIncludeObvitixActionbarBinding.bind(actionBar);

      id = R.id.containerProgress;
      Group containerProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerProgress == null) {
        break missingId;
      }

      id = R.id.progressBarAuthentication;
      ProgressBar progressBarAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAuthentication == null) {
        break missingId;
      }

      id = R.id.text_view_downloaded_bytes;
      TextView textViewDownloadedBytes = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownloadedBytes == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      TextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.textViewProgress;
      TextView textViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgress == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a different root type throws ClassCastException.
      return new ActivityProtectedDocumentBinding((ConstraintLayout) rootView, binding_actionBar,
          containerProgress, progressBarAuthentication, textViewDownloadedBytes, textViewHeader,
          textViewProgress);
    }
    // Reached only after a break, with id holding the lookup that failed, for example
    // text_view_header when the header TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
