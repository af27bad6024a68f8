/*
 * Binds the document notification screen under a LinearLayout root: an OK button, a header
 * TextView, a ListView and two included sub-layouts. bind looks up each view in order. The two
 * includes are found as plain views and then handed to the bind methods of
 * LayoutIncludeObvitixActionbarBinding and LayoutIncludeListDeviderBinding, so their fields hold
 * nested binding objects. The first missing id stops binding with a NullPointerException that
 * names it.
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

public final class LayoutDocumentNotificationActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final TextView headerNewDocuments;

  /**
   * A nested binding rather than a View; its own fields give access to the views of the included
   * layout.
   */
  @NonNull
  public final LayoutIncludeObvitixActionbarBinding include1;

  @NonNull
  public final LayoutIncludeListDeviderBinding include2;

  @NonNull
  public final ListView list;

  private LayoutDocumentNotificationActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull Button buttonOK,
      @NonNull TextView headerNewDocuments, @NonNull LayoutIncludeObvitixActionbarBinding include1,
      @NonNull LayoutIncludeListDeviderBinding include2, @NonNull ListView list) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.buttonOK = buttonOK;
    this.headerNewDocuments = headerNewDocuments;
    this.include1 = include1;
    this.include2 = include2;
    this.list = list;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentNotificationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentNotificationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_document_notification_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentNotificationActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Taken from the root without a lookup, so this step cannot fail, and id stays unassigned
      // until buttonOK is tried.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.buttonOK;
      Button buttonOK = (Button) ViewBindings.findChildViewById(rootView, R.id.buttonOK);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.header_new_documents;
      TextView headerNewDocuments = (TextView) ViewBindings.findChildViewById(rootView, R.id.header_new_documents);
      if (headerNewDocuments == null) {
        break missingId;
      }

      id = R.id.include1;
      View include1 = ViewBindings.findChildViewById(rootView, R.id.include1);
      if (include1 == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind, and the resulting object, not the
      // view, is what gets stored.
      LayoutIncludeObvitixActionbarBinding binding_include1 = LayoutIncludeObvitixActionbarBinding.bind(include1);

      id = R.id.include2;
      View include2 = ViewBindings.findChildViewById(rootView, R.id.include2);
      if (include2 == null) {
        break missingId;
      }
      LayoutIncludeListDeviderBinding binding_include2 = LayoutIncludeListDeviderBinding.bind(include2);

      // android.R.id.list is the platform id, so a missing list is reported as android:id/list.
      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, android.R.id.list);
      if (list == null) {
        break missingId;
      }

      return new LayoutDocumentNotificationActivityBinding((LinearLayout) rootView, LinearLayout1,
          buttonOK, headerNewDocuments, binding_include1, binding_include2, list);
    }
    // id holds the last id tried. For example, with header_new_documents absent, the message names
    // :id/header_new_documents, and include1 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
