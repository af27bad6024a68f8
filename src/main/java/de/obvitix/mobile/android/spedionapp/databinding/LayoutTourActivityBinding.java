/*
 * Binds layout_tour_activity, a RecyclerView plus a text view, and holds both as fields for direct
 * access. Both inflate overloads end in bind. bind looks up the two views by id under the
 * LinearLayout root and throws a NullPointerException naming the first one it cannot find.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_tour_activity.
 */
public final class LayoutTourActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noElementAvailableTextView;

  /**
   * The lookup's generic return is cast to RecyclerView at the assignment in bind, so a different
   * view class under recycler_view fails there with ClassCastException.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private LayoutTourActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noElementAvailableTextView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.noElementAvailableTextView = noElementAvailableTextView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTourActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent for layout params only; attachToParent true adds the root through
   * parent.addView and needs a non-null parent.
   */
  @NonNull
  public static LayoutTourActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tour_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * no_element_available_text_view is checked before recycler_view; if both are absent, only the
   * first is named.
   */
  @NonNull
  public static LayoutTourActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.no_element_available_text_view;
      TextView noElementAvailableTextView = ViewBindings.findChildViewById(rootView, id);
      if (noElementAvailableTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LayoutTourActivityBinding((LinearLayout) rootView, noElementAvailableTextView,
          recyclerView);
    }
    // Only a failed null check breaks to here; getResourceName converts the int id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
