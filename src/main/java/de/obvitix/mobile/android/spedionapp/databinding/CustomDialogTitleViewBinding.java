/*
 * Holds typed references to the views of custom_dialog_title_view: a LinearLayout root with a
 * message text, a logo image and a title text. Both inflate overloads build the view tree and hand
 * it to bind, which looks up each child by id and throws when one is missing, so a binding exists
 * only with all three views present.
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
 * Binds custom_dialog_title_view.
 */
public final class CustomDialogTitleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogMessageTv;

  @NonNull
  public final ImageView obvitixLogoIv;

  @NonNull
  public final TextView titleTv;

  private CustomDialogTitleViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogMessageTv, @NonNull ImageView obvitixLogoIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.dialogMessageTv = dialogMessageTv;
    this.obvitixLogoIv = obvitixLogoIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false so the root still gets layout params from
    // parent, and is added by hand only when asked; in that case parent must not be null.
    View root = inflater.inflate(R.layout.custom_dialog_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogTitleViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Each failed lookup breaks out of this labeled block past the constructor to the error at its
    // end; finding all three views returns from inside the block.
    missingId: {
      id = R.id.dialog_message_tv;
      TextView dialogMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessageTv == null) {
        break missingId;
      }

      id = R.id.obvitix_logo_iv;
      ImageView obvitixLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (obvitixLogoIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout.
      return new CustomDialogTitleViewBinding((LinearLayout) rootView, dialogMessageTv,
          obvitixLogoIv, titleTv);
    }
    // getResourceName turns the int id into its full name, e.g. a missing title gives a message
    // ending in ":id/title_tv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
