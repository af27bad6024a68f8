/*
 * Binds one packaging entry layout whose root is the custom PackagingManagementEntryView, and
 * gives typed access to fifteen children: seven EditTexts, three ImageViews, one ImageButton and
 * four TextViews. inflate creates the tree and always passes it to bind, and bind can also be
 * handed an existing tree. bind searches the fifteen ids in a fixed order, stops at the first one
 * that is absent and throws with its resource name, so a constructed binding holds no null view.
 * The root is cast to PackagingManagementEntryView, so this layout must have that view as its top
 * element.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement.PackagingManagementEntryView;

/**
 * Binds layout_packaging_management_item.
 */
public final class LayoutPackagingManagementItemBinding implements ViewBinding {
  /**
   * Typed as PackagingManagementEntryView rather than a plain View, so getRoot hands callers the
   * custom view with no cast.
   */
  @NonNull
  private final PackagingManagementEntryView rootView;

  @NonNull
  public final EditText etPackagingLoadAmount;

  @NonNull
  public final EditText etPackagingLoadComment;

  /**
   * This field is an ImageView despite its et prefix, as are the other two state-icon fields; go
   * by the declared type, not the name.
   */
  @NonNull
  public final ImageView etPackagingLoadStateIcon;

  @NonNull
  public final EditText etPackagingLoadStatus;

  @NonNull
  public final ImageView etPackagingLoadUnloadStateIcon;

  @NonNull
  public final EditText etPackagingLoadUnloadStatus;

  @NonNull
  public final EditText etPackagingUnloadAmount;

  @NonNull
  public final EditText etPackagingUnloadComment;

  @NonNull
  public final ImageView etPackagingUnloadStateIcon;

  @NonNull
  public final EditText etPackagingUnloadStatus;

  @NonNull
  public final ImageButton icDelete;

  @NonNull
  public final TextView txtPackagingAssignment;

  @NonNull
  public final TextView txtPackagingLoadDesc;

  @NonNull
  public final TextView txtPackagingType;

  @NonNull
  public final TextView txtPackagingUnloadDesc;

  /**
   * Private, so only bind constructs instances, after each of the fifteen views has been found.
   */
  private LayoutPackagingManagementItemBinding(@NonNull PackagingManagementEntryView rootView,
      @NonNull EditText etPackagingLoadAmount, @NonNull EditText etPackagingLoadComment,
      @NonNull ImageView etPackagingLoadStateIcon, @NonNull EditText etPackagingLoadStatus,
      @NonNull ImageView etPackagingLoadUnloadStateIcon,
      @NonNull EditText etPackagingLoadUnloadStatus, @NonNull EditText etPackagingUnloadAmount,
      @NonNull EditText etPackagingUnloadComment, @NonNull ImageView etPackagingUnloadStateIcon,
      @NonNull EditText etPackagingUnloadStatus, @NonNull ImageButton icDelete,
      @NonNull TextView txtPackagingAssignment, @NonNull TextView txtPackagingLoadDesc,
      @NonNull TextView txtPackagingType, @NonNull TextView txtPackagingUnloadDesc) {
    this.rootView = rootView;
    this.etPackagingLoadAmount = etPackagingLoadAmount;
    this.etPackagingLoadComment = etPackagingLoadComment;
    this.etPackagingLoadStateIcon = etPackagingLoadStateIcon;
    this.etPackagingLoadStatus = etPackagingLoadStatus;
    this.etPackagingLoadUnloadStateIcon = etPackagingLoadUnloadStateIcon;
    this.etPackagingLoadUnloadStatus = etPackagingLoadUnloadStatus;
    this.etPackagingUnloadAmount = etPackagingUnloadAmount;
    this.etPackagingUnloadComment = etPackagingUnloadComment;
    this.etPackagingUnloadStateIcon = etPackagingUnloadStateIcon;
    this.etPackagingUnloadStatus = etPackagingUnloadStatus;
    this.icDelete = icDelete;
    this.txtPackagingAssignment = txtPackagingAssignment;
    this.txtPackagingLoadDesc = txtPackagingLoadDesc;
    this.txtPackagingType = txtPackagingType;
    this.txtPackagingUnloadDesc = txtPackagingUnloadDesc;
  }

  @Override
  @NonNull
  public PackagingManagementEntryView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPackagingManagementItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPackagingManagementItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater only uses parent to build layout params for the root;
    // the explicit addView below is the only place the row is attached.
    View root = inflater.inflate(R.layout.layout_packaging_management_item, parent, false);
    // attachToParent true with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPackagingManagementItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // Each step records the id before the search so that a failure can be reported by name. For
      // example, if et_packaging_load_amount and et_packaging_load_comment are found but
      // et_packaging_load_state_icon is not, the message names et_packaging_load_state_icon and
      // the remaining twelve ids are never searched.
      id = R.id.et_packaging_load_amount;
      EditText etPackagingLoadAmount = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingLoadAmount == null) {
        break missingId;
      }

      id = R.id.et_packaging_load_comment;
      EditText etPackagingLoadComment = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingLoadComment == null) {
        break missingId;
      }

      id = R.id.et_packaging_load_state_icon;
      ImageView etPackagingLoadStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingLoadStateIcon == null) {
        break missingId;
      }

      id = R.id.et_packaging_load_status;
      EditText etPackagingLoadStatus = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingLoadStatus == null) {
        break missingId;
      }

      // et_packaging_load_unload_state_icon and et_packaging_load_unload_status are ids separate
      // from the load and unload pairs, and each is still required.
      id = R.id.et_packaging_load_unload_state_icon;
      ImageView etPackagingLoadUnloadStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingLoadUnloadStateIcon == null) {
        break missingId;
      }

      id = R.id.et_packaging_load_unload_status;
      EditText etPackagingLoadUnloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingLoadUnloadStatus == null) {
        break missingId;
      }

      id = R.id.et_packaging_unload_amount;
      EditText etPackagingUnloadAmount = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingUnloadAmount == null) {
        break missingId;
      }

      id = R.id.et_packaging_unload_comment;
      EditText etPackagingUnloadComment = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingUnloadComment == null) {
        break missingId;
      }

      id = R.id.et_packaging_unload_state_icon;
      ImageView etPackagingUnloadStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingUnloadStateIcon == null) {
        break missingId;
      }

      id = R.id.et_packaging_unload_status;
      EditText etPackagingUnloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (etPackagingUnloadStatus == null) {
        break missingId;
      }

      id = R.id.ic_delete;
      // icDelete must resolve to an ImageButton; a view of another class under ic_delete causes
      // ClassCastException at this assignment instead of failing the null check.
      ImageButton icDelete = ViewBindings.findChildViewById(rootView, id);
      if (icDelete == null) {
        break missingId;
      }

      id = R.id.txt_packaging_assignment;
      TextView txtPackagingAssignment = ViewBindings.findChildViewById(rootView, id);
      if (txtPackagingAssignment == null) {
        break missingId;
      }

      id = R.id.txt_packaging_load_desc;
      TextView txtPackagingLoadDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtPackagingLoadDesc == null) {
        break missingId;
      }

      id = R.id.txt_packaging_type;
      TextView txtPackagingType = ViewBindings.findChildViewById(rootView, id);
      if (txtPackagingType == null) {
        break missingId;
      }

      id = R.id.txt_packaging_unload_desc;
      TextView txtPackagingUnloadDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtPackagingUnloadDesc == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type is noticed only after all fifteen children
      // were found, and it throws ClassCastException, not the missing-view exception.
      return new LayoutPackagingManagementItemBinding((PackagingManagementEntryView) rootView,
          etPackagingLoadAmount, etPackagingLoadComment, etPackagingLoadStateIcon,
          etPackagingLoadStatus, etPackagingLoadUnloadStateIcon, etPackagingLoadUnloadStatus,
          etPackagingUnloadAmount, etPackagingUnloadComment, etPackagingUnloadStateIcon,
          etPackagingUnloadStatus, icDelete, txtPackagingAssignment, txtPackagingLoadDesc,
          txtPackagingType, txtPackagingUnloadDesc);
    }
    // getResourceName maps the int id back to a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No exception is caught here, so it reaches the caller of bind or of either inflate method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
