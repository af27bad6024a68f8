/*
 * Wraps an inflated colour-changing bar layout whose root is a ColorChangingProgressbar, and
 * exposes the green, orange and red ProgressBar children as fields. Inflation goes through bind.
 * bind looks the three bars up in that order and builds the holder only when all of them are
 * found; otherwise it throws with the first missing id.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.ColorChangingProgressbar;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeColorChangingBarBinding implements ViewBinding {
  @NonNull
  private final ColorChangingProgressbar rootView;

  @NonNull
  public final ProgressBar progressBarGreen;

  @NonNull
  public final ProgressBar progressBarOrange;

  @NonNull
  public final ProgressBar progressBarRed;

  private LayoutIncludeColorChangingBarBinding(@NonNull ColorChangingProgressbar rootView,
      @NonNull ProgressBar progressBarGreen, @NonNull ProgressBar progressBarOrange,
      @NonNull ProgressBar progressBarRed) {
    this.rootView = rootView;
    this.progressBarGreen = progressBarGreen;
    this.progressBarOrange = progressBarOrange;
    this.progressBarRed = progressBarRed;
  }

  @Override
  @NonNull
  public ColorChangingProgressbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeColorChangingBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeColorChangingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is attached by the explicit addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_include_color_changing_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeColorChangingBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      // Lookup order green, orange, red decides which id is reported when more than one bar is
      // absent.
      id = R.id.progressBarGreen;
      ProgressBar progressBarGreen = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGreen == null) {
        break missingId;
      }

      id = R.id.progressBarOrange;
      ProgressBar progressBarOrange = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOrange == null) {
        break missingId;
      }

      id = R.id.progressBarRed;
      ProgressBar progressBarRed = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRed == null) {
        break missingId;
      }

      // The cast ties the binding to a ColorChangingProgressbar root; a plain view with the right
      // children still fails here with a ClassCastException.
      return new LayoutIncludeColorChangingBarBinding((ColorChangingProgressbar) rootView,
          progressBarGreen, progressBarOrange, progressBarRed);
    }
    // For example, if the orange and red bars are both absent, the break comes at the orange
    // check, and the message names progressBarOrange only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
