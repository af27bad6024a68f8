/*
 * Holds typed references to the six views of layout_signature_confirmation_activity: two buttons,
 * an editable name field, a scroll container and two text views. inflate creates the tree and
 * hands it to bind, while bind alone can wrap a tree that already exists. Both paths reach the
 * private constructor only after every id lookup has returned a view. A lookup that returns null
 * ends the search and raises a NullPointerException naming that id, so the fields of a returned
 * instance are never null.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_signature_confirmation_activity.
 */
public final class LayoutSignatureConfirmationActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSignatureConfirmSignatureCancel;

  @NonNull
  public final Button btnSignatureConfirmSignatureOk;

  /**
   * findChildViewById has a generic return that is cast to EditText at the assignment in bind, so
   * a view of another class under this id fails there with ClassCastException.
   */
  @NonNull
  public final EditText etSignatureConfirmSignatureName;

  @NonNull
  public final ScrollView svSignatureConfirmContent;

  @NonNull
  public final TextView tvSignatureConfirmContent;

  @NonNull
  public final TextView tvSignatureConfirmTitle;

  private LayoutSignatureConfirmationActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSignatureConfirmSignatureCancel,
      @NonNull Button btnSignatureConfirmSignatureOk,
      @NonNull EditText etSignatureConfirmSignatureName,
      @NonNull ScrollView svSignatureConfirmContent, @NonNull TextView tvSignatureConfirmContent,
      @NonNull TextView tvSignatureConfirmTitle) {
    this.rootView = rootView;
    this.btnSignatureConfirmSignatureCancel = btnSignatureConfirmSignatureCancel;
    this.btnSignatureConfirmSignatureOk = btnSignatureConfirmSignatureOk;
    this.etSignatureConfirmSignatureName = etSignatureConfirmSignatureName;
    this.svSignatureConfirmContent = svSignatureConfirmContent;
    this.tvSignatureConfirmContent = tvSignatureConfirmContent;
    this.tvSignatureConfirmTitle = tvSignatureConfirmTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSignatureConfirmationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent for layout params but is never asked to attach; addView runs only
   * when attachToParent is true, and it then needs a non-null parent.
   */
  @NonNull
  public static LayoutSignatureConfirmationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_signature_confirmation_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six ids in this order: cancel, ok, name, scroll view, content text, title. A
   * missing view stops the search at that point, so only the first absent id is reported even if
   * several are gone.
   */
  @NonNull
  public static LayoutSignatureConfirmationActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.btn_signature_confirm_signature_cancel;
      Button btnSignatureConfirmSignatureCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSignatureConfirmSignatureCancel == null) {
        break missingId;
      }

      id = R.id.btn_signature_confirm_signature_ok;
      Button btnSignatureConfirmSignatureOk = ViewBindings.findChildViewById(rootView, id);
      if (btnSignatureConfirmSignatureOk == null) {
        break missingId;
      }

      id = R.id.et_signature_confirm_signature_name;
      EditText etSignatureConfirmSignatureName = ViewBindings.findChildViewById(rootView, id);
      if (etSignatureConfirmSignatureName == null) {
        break missingId;
      }

      id = R.id.sv_signature_confirm_content;
      ScrollView svSignatureConfirmContent = ViewBindings.findChildViewById(rootView, id);
      if (svSignatureConfirmContent == null) {
        break missingId;
      }

      id = R.id.tv_signature_confirm_content;
      TextView tvSignatureConfirmContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureConfirmContent == null) {
        break missingId;
      }

      id = R.id.tv_signature_confirm_title;
      TextView tvSignatureConfirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureConfirmTitle == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point; the root itself is cast rather than searched, so
      // it must be a LinearLayout.
      return new LayoutSignatureConfirmationActivityBinding((LinearLayout) rootView,
          btnSignatureConfirmSignatureCancel, btnSignatureConfirmSignatureOk,
          etSignatureConfirmSignatureName, svSignatureConfirmContent, tvSignatureConfirmContent,
          tvSignatureConfirmTitle);
    }
    // Only a break reaches this line; id still holds the failed lookup, which getResourceName maps
    // to its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
