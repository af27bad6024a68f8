/*
 * Binds the countdown layout, whose root is a LinearLayout, to two buttons, five TextViews and a
 * nested binding for an included header layout. Inflation leads to bind, which resolves the
 * children in order and wraps the header_text view in its own binding through that binding's bind.
 * bind throws a NullPointerException naming the first missing id. Because the nested bind runs
 * inside the lookup sequence, the views after header_text are searched only after it returns.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_countdown.
 */
public final class LayoutCountdownBinding implements ViewBinding {
  /**
   * Returned by getRoot; the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDialogOk;

  @NonNull
  public final TextView countDownTextView;

  @NonNull
  public final Button countdownBack;

  @NonNull
  public final TextView dateBeginTextView;

  @NonNull
  public final TextView dateCurrentlyTextView;

  /**
   * A binding object rather than a View; the header's inner views are reached through its own
   * fields and its getRoot.
   */
  @NonNull
  public final LayoutIncludeObvitixActionbarBinding headerText;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final TextView minimumDurationTextView;

  private LayoutCountdownBinding(@NonNull LinearLayout rootView, @NonNull Button btnDialogOk,
      @NonNull TextView countDownTextView, @NonNull Button countdownBack,
      @NonNull TextView dateBeginTextView, @NonNull TextView dateCurrentlyTextView,
      @NonNull LayoutIncludeObvitixActionbarBinding headerText, @NonNull TextView infoTextView,
      @NonNull TextView minimumDurationTextView) {
    this.rootView = rootView;
    this.btnDialogOk = btnDialogOk;
    this.countDownTextView = countDownTextView;
    this.countdownBack = countdownBack;
    this.dateBeginTextView = dateBeginTextView;
    this.dateCurrentlyTextView = dateCurrentlyTextView;
    this.headerText = headerText;
    this.infoTextView = infoTextView;
    this.minimumDurationTextView = minimumDurationTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning this layout's root rather than parent, so bind gets the
    // LinearLayout. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCountdownBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The first null lookup breaks out here with id naming that view. For example, if
    // date_currently_text_view is missing, the OK button, countdown text, back button and begin
    // date were found, and header_text and later ids are never searched.
    missingId: {
      id = R.id.btn_dialog_ok;
      Button btnDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogOk == null) {
        break missingId;
      }

      id = R.id.count_down_text_view;
      TextView countDownTextView = ViewBindings.findChildViewById(rootView, id);
      if (countDownTextView == null) {
        break missingId;
      }

      id = R.id.countdown_back;
      Button countdownBack = ViewBindings.findChildViewById(rootView, id);
      if (countdownBack == null) {
        break missingId;
      }

      id = R.id.date_begin_text_view;
      TextView dateBeginTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateBeginTextView == null) {
        break missingId;
      }

      id = R.id.date_currently_text_view;
      TextView dateCurrentlyTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateCurrentlyTextView == null) {
        break missingId;
      }

      id = R.id.header_text;
      // Looked up as a plain View because it is the root of the included layout; this null check
      // covers the include itself, not the views inside it.
      View headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }
      // No try surrounds this call, so any exception thrown by the nested bind propagates to the
      // caller instead of being reported through id.
      LayoutIncludeObvitixActionbarBinding binding_headerText = LayoutIncludeObvitixActionbarBinding.bind(headerText);

      id = R.id.info_text_view;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      id = R.id.minimum_duration_text_view;
      TextView minimumDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (minimumDurationTextView == null) {
        break missingId;
      }

      // Reached only when all eight lookups and the nested bind succeeded.
      return new LayoutCountdownBinding((LinearLayout) rootView, btnDialogOk, countDownTextView,
          countdownBack, dateBeginTextView, dateCurrentlyTextView, binding_headerText, infoTextView,
          minimumDurationTextView);
    }
    // Converts the failing numeric id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
