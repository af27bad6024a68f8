/*
 * Wraps an inflated dialog-description layout whose root is a ScrollView holding one description
 * TextView. inflate builds the view and passes it to bind. bind finds that single text view by id
 * and either returns the holder or throws with the id's resource name.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeDialogDescriptionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvDialogDesc;

  private LayoutIncludeDialogDescriptionBinding(@NonNull ScrollView rootView,
      @NonNull TextView tvDialogDesc) {
    this.rootView = rootView;
    this.tvDialogDesc = tvDialogDesc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeDialogDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller places the returned ScrollView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeDialogDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_include_dialog_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeDialogDescriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // The text view is looked up among the ScrollView's descendants, not on the root itself.
      id = R.id.tv_dialog_desc;
      TextView tvDialogDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogDesc == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other type throws ClassCastException even when the text
      // view exists.
      return new LayoutIncludeDialogDescriptionBinding((ScrollView) rootView, tvDialogDesc);
    }
    // With a single lookup, the message here always names tv_dialog_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
