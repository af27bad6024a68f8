/*
 * Binds one row of the document list under a LinearLayout root: four ImageViews, two TextViews, a
 * download ProgressBar and three nested LinearLayouts. The inflate overloads load
 * R.layout.layout_document_management_activity_list_item and pass the root to bind. bind resolves
 * ten ids in order and throws a NullPointerException naming the first missing one. documentRoot is
 * never looked up: it is the root view itself, so it and getRoot return the same object.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDocumentManagementActivityListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView documentDeliveryReceipt;

  @NonNull
  public final ImageView documentDownloadIcon;

  @NonNull
  public final ImageView documentIcon;

  @NonNull
  public final TextView documentName;

  @NonNull
  public final ProgressBar documentProgressbarDownload;

  @NonNull
  public final ImageView documentProtected;

  /**
   * Refers to the same LinearLayout as rootView, so changes through either field affect one view.
   */
  @NonNull
  public final LinearLayout documentRoot;

  @NonNull
  public final TextView documentSize;

  /**
   * linearLayout1, linearLayout2 and linearLayout3 are required like the other children, so
   * removing any of them from the layout makes bind throw.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  private LayoutDocumentManagementActivityListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView documentDeliveryReceipt, @NonNull ImageView documentDownloadIcon,
      @NonNull ImageView documentIcon, @NonNull TextView documentName,
      @NonNull ProgressBar documentProgressbarDownload, @NonNull ImageView documentProtected,
      @NonNull LinearLayout documentRoot, @NonNull TextView documentSize,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3) {
    this.rootView = rootView;
    this.documentDeliveryReceipt = documentDeliveryReceipt;
    this.documentDownloadIcon = documentDownloadIcon;
    this.documentIcon = documentIcon;
    this.documentName = documentName;
    this.documentProgressbarDownload = documentProgressbarDownload;
    this.documentProtected = documentProtected;
    this.documentRoot = documentRoot;
    this.documentSize = documentSize;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentManagementActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentManagementActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. Attaching through the inflater would make it
    // return parent, and bind would then search for the row's ids in the wrong view.
    View root = inflater.inflate(R.layout.layout_document_management_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentManagementActivityListItemBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // A null from any lookup breaks out of this block with id set to that view's id; the
    // statements after the block turn it into the error message.
    missingId: {
      id = R.id.document_delivery_receipt;
      ImageView documentDeliveryReceipt = (ImageView) ViewBindings.findChildViewById(rootView, R.id.document_delivery_receipt);
      if (documentDeliveryReceipt == null) {
        break missingId;
      }

      id = R.id.document_download_icon;
      ImageView documentDownloadIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.document_download_icon);
      if (documentDownloadIcon == null) {
        break missingId;
      }

      id = R.id.document_icon;
      ImageView documentIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.document_icon);
      if (documentIcon == null) {
        break missingId;
      }

      id = R.id.document_name;
      TextView documentName = (TextView) ViewBindings.findChildViewById(rootView, R.id.document_name);
      if (documentName == null) {
        break missingId;
      }

      id = R.id.document_progressbar_download;
      ProgressBar documentProgressbarDownload = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.document_progressbar_download);
      if (documentProgressbarDownload == null) {
        break missingId;
      }

      id = R.id.document_protected;
      ImageView documentProtected = (ImageView) ViewBindings.findChildViewById(rootView, R.id.document_protected);
      if (documentProtected == null) {
        break missingId;
      }

      // The root itself serves as documentRoot, so no id is assigned and this step cannot reach
      // the error path. It fails only with ClassCastException if the root is not a LinearLayout.
      LinearLayout documentRoot = (LinearLayout) rootView;

      id = R.id.document_size;
      TextView documentSize = (TextView) ViewBindings.findChildViewById(rootView, R.id.document_size);
      if (documentSize == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout1);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout2);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout3);
      if (linearLayout3 == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as documentRoot, because both refer to
      // the same view.
      return new LayoutDocumentManagementActivityListItemBinding((LinearLayout) rootView,
          documentDeliveryReceipt, documentDownloadIcon, documentIcon, documentName,
          documentProgressbarDownload, documentProtected, documentRoot, documentSize, linearLayout1,
          linearLayout2, linearLayout3);
    }
    // Example: a row layout lacking linearLayout2 gives a message ending in :id/linearLayout2, and
    // the later linearLayout3 lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
