/*
 * Wraps the view tree of the username_and_password_auth_dialog layout and gives callers its cancel
 * and OK buttons and its username and password edit fields as final references. inflate builds the
 * tree and passes it to bind. bind, the only caller of the private constructor, throws
 * NullPointerException naming the first missing ID, so a returned instance always holds all four
 * views.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class UsernameAndPasswordAuthDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDialogCancel;

  @NonNull
  public final Button btnDialogOk;

  @NonNull
  public final AppCompatEditText dialogFragmentPassword;

  @NonNull
  public final AppCompatEditText dialogFragmentUsername;

  private UsernameAndPasswordAuthDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogCancel, @NonNull Button btnDialogOk,
      @NonNull AppCompatEditText dialogFragmentPassword,
      @NonNull AppCompatEditText dialogFragmentUsername) {
    this.rootView = rootView;
    this.btnDialogCancel = btnDialogCancel;
    this.btnDialogOk = btnDialogOk;
    this.dialogFragmentPassword = dialogFragmentPassword;
    this.dialogFragmentUsername = dialogFragmentUsername;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsernameAndPasswordAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsernameAndPasswordAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the dialog's own root is returned even when a parent is
    // given; the parent then only supplies layout params.
    View root = inflater.inflate(R.layout.username_and_password_auth_dialog, parent, false);
    // Passing true with a null parent makes addView throw, so a parent is required whenever
    // attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsernameAndPasswordAuthDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cancel, OK, password, then username, with id set before each, so this order
    // decides which missing view the exception names.
    missingId: {
      id = R.id.btn_dialog_cancel;
      Button btnDialogCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDialogCancel == null) {
        break missingId;
      }

      id = R.id.btn_dialog_ok;
      Button btnDialogOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDialogOk == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_password;
      // If a view with this ID exists but is not an AppCompatEditText, the cast throws
      // ClassCastException before the null check.
      AppCompatEditText dialogFragmentPassword = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentPassword == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_username;
      AppCompatEditText dialogFragmentUsername = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (dialogFragmentUsername == null) {
        break missingId;
      }

      // The dialog root must itself be a LinearLayout for this cast to succeed.
      return new UsernameAndPasswordAuthDialogBinding((LinearLayout) rootView, btnDialogCancel,
          btnDialogOk, dialogFragmentPassword, dialogFragmentUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
