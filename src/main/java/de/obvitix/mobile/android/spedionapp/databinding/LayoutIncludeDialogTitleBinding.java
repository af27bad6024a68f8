/*
 * Wraps an inflated dialog-title layout whose root is a LinearLayout, and exposes a title TextView
 * and a logo ImageView. Both inflate overloads lead to bind. bind finds the title and then the
 * logo by id, and it builds the holder only when both are present; otherwise it throws with the
 * first missing id.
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

public final class LayoutIncludeDialogTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final ImageView tvDialogTitleLogo;

  private LayoutIncludeDialogTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDialogTitle, @NonNull ImageView tvDialogTitleLogo) {
    this.rootView = rootView;
    this.tvDialogTitle = tvDialogTitle;
    this.tvDialogTitleLogo = tvDialogTitleLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_include_dialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeDialogTitleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    missingId: {
      // The title is looked up before the logo, which decides the reported id when both are
      // absent.
      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title_logo;
      ImageView tvDialogTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitleLogo == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other type
      // after both lookups succeed.
      return new LayoutIncludeDialogTitleBinding((LinearLayout) rootView, tvDialogTitle,
          tvDialogTitleLogo);
    }
    // For example, a layout with the title but no logo throws a message ending in
    // id/tv_dialog_title_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
