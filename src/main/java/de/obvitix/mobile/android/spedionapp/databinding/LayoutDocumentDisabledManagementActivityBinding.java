/*
 * Binds layout_document_disabled_management_activity, whose only bound child is a back button
 * under a LinearLayout root. bind needs only back_button. If that id is absent it throws a
 * NullPointerException naming it; otherwise it wraps the root and the button.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDocumentDisabledManagementActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  private LayoutDocumentDisabledManagementActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentDisabledManagementActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false; the result is detached, and the
    // caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentDisabledManagementActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_document_disabled_management_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentDisabledManagementActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // With only one lookup, the error path below can only ever report back_button.
    missingId: {
      id = R.id.back_button;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, R.id.back_button);
      if (backButton == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root that is not a LinearLayout fails with
      // ClassCastException.
      return new LayoutDocumentDisabledManagementActivityBinding((LinearLayout) rootView,
          backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
