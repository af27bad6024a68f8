/*
 * Binds the workflow list element layout, whose root is a WorkflowListElement containing a
 * checkbox ImageView and a label TextView. inflate loads R.layout.layout_workflow_list_element and
 * delegates to bind, which looks up the two children and wraps them together with the root.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.WorkflowListElement;

import androidx.viewbinding.ViewBindings;

public final class LayoutWorkflowListElementBinding {
  @NonNull
  private final WorkflowListElement rootView;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final TextView label;

  /**
   * Refers to the same object as the private root, and gives public field access to it alongside
   * getRoot.
   */
  @NonNull
  public final WorkflowListElement workflowElement;

  private LayoutWorkflowListElementBinding(@NonNull WorkflowListElement rootView,
      @NonNull ImageView checkbox, @NonNull TextView label,
      @NonNull WorkflowListElement workflowElement) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.label = label;
    this.workflowElement = workflowElement;
  }

  @NonNull
  public WorkflowListElement getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWorkflowListElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWorkflowListElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_workflow_list_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWorkflowListElementBinding bind(@NonNull View rootView) {
    int id;
    // Only the checkbox and the label are looked up, checkbox first, and the error below names
    // whichever of them is missing first.
    missingId: {
      id = R.id.checkbox;
      ImageView checkbox = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The element is the root view itself, so it needs no child lookup and cannot be missing.
      // Both this field and the root field end up referring to the same object.
      WorkflowListElement workflowElement = (WorkflowListElement) rootView;

      return new LayoutWorkflowListElementBinding((WorkflowListElement) rootView, checkbox, label,
          workflowElement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
