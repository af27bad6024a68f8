/*
 * Binds the button and text view of layout_test_app to fields, after looking up each one by id
 * under a LinearLayout root. inflate builds the tree and delegates to bind. bind throws a
 * NullPointerException naming the first id it cannot find, so a returned binding always holds both
 * views.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_test_app.
 */
public final class LayoutTestAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button testAppButton;

  @NonNull
  public final TextView textView;

  private LayoutTestAppBinding(@NonNull LinearLayout rootView, @NonNull Button testAppButton,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.testAppButton = testAppButton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTestAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach; when attachToParent is true, parent.addView is called
   * directly, so parent must then be non-null.
   */
  @NonNull
  public static LayoutTestAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_test_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * test_app_button is checked before text_view, so if both are absent only the button's id is
   * named.
   */
  @NonNull
  public static LayoutTestAppBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.test_app_button;
      Button testAppButton = ViewBindings.findChildViewById(rootView, id);
      if (testAppButton == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after both lookups returned views; the cast requires the root to be a
      // LinearLayout.
      return new LayoutTestAppBinding((LinearLayout) rootView, testAppButton, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
