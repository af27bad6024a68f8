/*
 * Binds the camera document scan preview layout: retry, back and OK buttons, a preview ImageView,
 * and TextViews for page count, file creation time, file name and file size, under a LinearLayout
 * root. Both inflate overloads pass the inflated root to bind. bind runs eight id lookups in field
 * order and builds the binding only if all succeed; otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_camera_document_scan_preview_activity.
 */
public final class LayoutCameraDocumentScanPreviewActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three buttons are found by button_retry, pdf_preview_back and pdf_preview_ok; this class
   * attaches no listeners to them.
   */
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final TextView numberPagesText;

  @NonNull
  public final Button pdfPreviewBack;

  @NonNull
  public final Button pdfPreviewOk;

  /**
   * Holds only the reference found by preview_image_view; this class loads no image into it.
   */
  @NonNull
  public final ImageView previewImageView;

  /**
   * The three file TextViews are found in the order creation time, name, size; this class sets no
   * text on them.
   */
  @NonNull
  public final TextView textViewFileCreationTime;

  @NonNull
  public final TextView textViewFileName;

  @NonNull
  public final TextView textViewFileSize;

  private LayoutCameraDocumentScanPreviewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRetry, @NonNull TextView numberPagesText,
      @NonNull Button pdfPreviewBack, @NonNull Button pdfPreviewOk,
      @NonNull ImageView previewImageView, @NonNull TextView textViewFileCreationTime,
      @NonNull TextView textViewFileName, @NonNull TextView textViewFileSize) {
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.numberPagesText = numberPagesText;
    this.pdfPreviewBack = pdfPreviewBack;
    this.pdfPreviewOk = pdfPreviewOk;
    this.previewImageView = previewImageView;
    this.textViewFileCreationTime = textViewFileCreationTime;
    this.textViewFileName = textViewFileName;
    this.textViewFileSize = textViewFileSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraDocumentScanPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraDocumentScanPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root, not parent, so bind gets the LinearLayout.
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_camera_document_scan_preview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraDocumentScanPreviewActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Each failed lookup breaks out here with id still holding that view's id. For example, with
    // text_view_file_name missing, the six lookups before it succeed and text_view_file_size is
    // never searched.
    missingId: {
      id = R.id.button_retry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.number_pages_text;
      TextView numberPagesText = ViewBindings.findChildViewById(rootView, id);
      if (numberPagesText == null) {
        break missingId;
      }

      id = R.id.pdf_preview_back;
      Button pdfPreviewBack = ViewBindings.findChildViewById(rootView, id);
      if (pdfPreviewBack == null) {
        break missingId;
      }

      id = R.id.pdf_preview_ok;
      Button pdfPreviewOk = ViewBindings.findChildViewById(rootView, id);
      if (pdfPreviewOk == null) {
        break missingId;
      }

      id = R.id.preview_image_view;
      // The lookup result is cast to ImageView on assignment, so a preview_image_view of another
      // view class throws ClassCastException here instead of a missing-view error.
      ImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.text_view_file_creation_time;
      TextView textViewFileCreationTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewFileCreationTime == null) {
        break missingId;
      }

      id = R.id.text_view_file_name;
      TextView textViewFileName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFileName == null) {
        break missingId;
      }

      id = R.id.text_view_file_size;
      TextView textViewFileSize = ViewBindings.findChildViewById(rootView, id);
      if (textViewFileSize == null) {
        break missingId;
      }

      // Reached only when all eight views were found.
      return new LayoutCameraDocumentScanPreviewActivityBinding((LinearLayout) rootView,
          buttonRetry, numberPagesText, pdfPreviewBack, pdfPreviewOk, previewImageView,
          textViewFileCreationTime, textViewFileName, textViewFileSize);
    }
    // getResourceName yields the package:type/entry form, so the message ends in ":id/" plus the
    // missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
