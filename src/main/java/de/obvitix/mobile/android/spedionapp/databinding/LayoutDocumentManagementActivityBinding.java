/*
 * Collects the document management screen's views under one LinearLayout root: a path TextView, a
 * search EditText and ImageView, a back ImageButton and its RelativeLayout, a warning LinearLayout
 * and a ListView. The inflate overloads load R.layout.layout_document_management_activity and
 * delegate to bind. bind resolves seven ids in order and throws a NullPointerException naming the
 * first one not found.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDocumentManagementActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout documentLayoutDirectoryBack;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageButton iconBackArrow;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout noSdCardWarning;

  @NonNull
  public final TextView txtDocumentPath;

  private LayoutDocumentManagementActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout documentLayoutDirectoryBack, @NonNull EditText etSearch,
      @NonNull ImageButton iconBackArrow, @NonNull ImageView ivSearch, @NonNull ListView list,
      @NonNull LinearLayout noSdCardWarning, @NonNull TextView txtDocumentPath) {
    this.rootView = rootView;
    this.documentLayoutDirectoryBack = documentLayoutDirectoryBack;
    this.etSearch = etSearch;
    this.iconBackArrow = iconBackArrow;
    this.ivSearch = ivSearch;
    this.list = list;
    this.noSdCardWarning = noSdCardWarning;
    this.txtDocumentPath = txtDocumentPath;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentManagementActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentManagementActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the returned view as the
    // layout root, which bind requires; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_document_management_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentManagementActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the order below and stop at the first null, leaving id on that view for the
    // message built after the block.
    missingId: {
      id = R.id.document_layout_directory_back;
      // Each result is cast to the class its field declares; a view of another class under the
      // same id throws ClassCastException instead of the missing-view error.
      RelativeLayout documentLayoutDirectoryBack = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.document_layout_directory_back);
      if (documentLayoutDirectoryBack == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = (EditText) ViewBindings.findChildViewById(rootView, R.id.et_search);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.icon_back_arrow;
      ImageButton iconBackArrow = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.icon_back_arrow);
      if (iconBackArrow == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_search);
      if (ivSearch == null) {
        break missingId;
      }

      // Unlike the other lookups, this one uses the platform id android.R.id.list, so a missing
      // list is reported as android:id/list rather than under the app package.
      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, android.R.id.list);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_sd_card_warning;
      LinearLayout noSdCardWarning = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.no_sd_card_warning);
      if (noSdCardWarning == null) {
        break missingId;
      }

      id = R.id.txt_document_path;
      TextView txtDocumentPath = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_document_path);
      if (txtDocumentPath == null) {
        break missingId;
      }

      // Reached only when all seven views were found, so every field of the new instance is
      // non-null.
      return new LayoutDocumentManagementActivityBinding((LinearLayout) rootView,
          documentLayoutDirectoryBack, etSearch, iconBackArrow, ivSearch, list, noSdCardWarning,
          txtDocumentPath);
    }
    // For example, a layout without no_sd_card_warning gives a message ending in
    // :id/no_sd_card_warning, because getResourceName returns the package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
