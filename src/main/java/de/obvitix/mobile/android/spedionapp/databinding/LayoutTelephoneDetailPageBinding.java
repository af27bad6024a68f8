/*
 * Gives typed access to the three views inside layout_telephone_detail_page: an image view and two
 * text views. Both inflate overloads create the tree and pass it to bind. bind finds each view by
 * id under the LinearLayout root and builds the binding only when all three exist. Otherwise it
 * throws a NullPointerException naming the first id it could not find.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_telephone_detail_page.
 */
public final class LayoutTelephoneDetailPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageQrCode;

  @NonNull
  public final TextView lblPhoneNumber;

  @NonNull
  public final TextView lblPhoneNumberName;

  private LayoutTelephoneDetailPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageQrCode, @NonNull TextView lblPhoneNumber,
      @NonNull TextView lblPhoneNumberName) {
    this.rootView = rootView;
    this.imageQrCode = imageQrCode;
    this.lblPhoneNumber = lblPhoneNumber;
    this.lblPhoneNumberName = lblPhoneNumberName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and attaching off, so no container supplies layout params and the
   * caller must add the root itself.
   */
  @NonNull
  public static LayoutTelephoneDetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls parent.addView directly, so a null parent is allowed only when
   * attaching is off.
   */
  @NonNull
  public static LayoutTelephoneDetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_telephone_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with image_qr_code present and lbl_phone_number absent, the second check breaks out,
   * id keeps the lbl_phone_number value, and lbl_phone_number_name is never looked up.
   */
  @NonNull
  public static LayoutTelephoneDetailPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.image_qr_code;
      ImageView imageQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imageQrCode == null) {
        break missingId;
      }

      id = R.id.lbl_phone_number;
      TextView lblPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (lblPhoneNumber == null) {
        break missingId;
      }

      id = R.id.lbl_phone_number_name;
      TextView lblPhoneNumberName = ViewBindings.findChildViewById(rootView, id);
      if (lblPhoneNumberName == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires the root to be a
      // LinearLayout.
      return new LayoutTelephoneDetailPageBinding((LinearLayout) rootView, imageQrCode,
          lblPhoneNumber, lblPhoneNumberName);
    }
    // getResourceName yields the failed id's full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
