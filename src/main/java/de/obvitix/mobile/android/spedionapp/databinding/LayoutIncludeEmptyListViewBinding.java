/*
 * Wraps an inflated empty-list layout whose root is an EmptyListView holding a single TextView.
 * inflate builds the view and passes it to bind. bind finds that text view by id, then returns the
 * holder or throws with the id's resource name.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.EmptyListView;

import androidx.viewbinding.ViewBindings;

public final class LayoutIncludeEmptyListViewBinding implements ViewBinding {
  @NonNull
  private final EmptyListView rootView;

  @NonNull
  public final TextView text;

  private LayoutIncludeEmptyListViewBinding(@NonNull EmptyListView rootView,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public EmptyListView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeEmptyListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the returned EmptyListView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeEmptyListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_include_empty_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeEmptyListViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // The text view is searched for among the root's descendants, not on the root itself.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be an EmptyListView; any other type throws ClassCastException even when the
      // text view is present.
      return new LayoutIncludeEmptyListViewBinding((EmptyListView) rootView, text);
    }
    // Only one lookup can fail, so this message always names the text id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
