/*
 * Binds the workflow action input viewer layout, which is a LinearLayout root with left and right
 * buttons, a header TextView and a ListView. inflate loads
 * R.layout.layout_workflow_action_input_viewer_activity and passes the result to bind. bind
 * resolves the four children in order and either returns a fully populated instance or throws
 * naming the first missing id.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutWorkflowActionInputViewerActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonleft;

  @NonNull
  public final Button buttonright;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ListView list;

  private LayoutWorkflowActionInputViewerActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonleft, @NonNull Button buttonright, @NonNull TextView headerText,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.buttonleft = buttonleft;
    this.buttonright = buttonright;
    this.headerText = headerText;
    this.list = list;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWorkflowActionInputViewerActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Overload with no parent and no attachment, leaving the caller to decide where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWorkflowActionInputViewerActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView below, so the inflater never adds the view
    // itself.
    View root = inflater.inflate(R.layout.layout_workflow_action_input_viewer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWorkflowActionInputViewerActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonleft;
      Button buttonleft = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonleft == null) {
        break missingId;
      }

      id = R.id.buttonright;
      Button buttonright = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonright == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The list uses the platform id android.R.id.list rather than an app id, so the layout must
      // give it the android-namespaced list id. If the list is missing, the error reports it under
      // the android package name.
      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new LayoutWorkflowActionInputViewerActivityBinding((LinearLayout) rootView, buttonleft,
          buttonright, headerText, list);
    }
    // Only reached through a break, with id holding the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
