/*
 * Binds a layout with a LinearLayout root, one Button and one TextView, looked up by the ids
 * button4 and textView6. Both inflate overloads inflate layout_device_admin_request and delegate
 * to bind. bind creates the binding only when both children are found, and otherwise throws a
 * NullPointerException carrying the resource name of the missing id.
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

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDeviceAdminRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button4;

  @NonNull
  public final TextView textView6;

  private LayoutDeviceAdminRequestBinding(@NonNull LinearLayout rootView, @NonNull Button button4,
      @NonNull TextView textView6) {
    this.rootView = rootView;
    this.button4 = button4;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceAdminRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceAdminRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false keeps root as the inflated LinearLayout rather than the
    // parent, while still applying the root's layout attributes.
    View root = inflater.inflate(R.layout.layout_device_admin_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceAdminRequestBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      // Checked only after button4 is found, so if both are missing the message names button4.
      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      return new LayoutDeviceAdminRequestBinding((LinearLayout) rootView, button4, textView6);
    }
    // Runs only after a break, when id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
