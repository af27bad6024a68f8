/*
 * Wraps a layout_include_list_devider tree that has no views with ids, so the binding keeps only
 * the root View and bind does no lookups.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_include_list_devider.
 */
public final class LayoutIncludeListDeviderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutIncludeListDeviderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncludeListDeviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncludeListDeviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params; attaching happens
    // afterwards when asked.
    View root = inflater.inflate(R.layout.layout_include_list_devider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncludeListDeviderBinding bind(@NonNull View rootView) {
    // The root may be any View type here, so the only check is for null, which raises an exception
    // named after the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutIncludeListDeviderBinding(rootView);
  }
}
