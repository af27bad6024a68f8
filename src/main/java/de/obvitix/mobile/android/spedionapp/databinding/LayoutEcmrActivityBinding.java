/*
 * Keeps typed references to the ecmr screen's three buttons and two error text views below a
 * LinearLayout root. inflate builds the tree and passes its root to bind. bind finds the five
 * children by id and builds the binding only if all are present; otherwise it throws with the name
 * of the first missing one.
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
 * Binds layout_ecmr_activity.
 */
public final class LayoutEcmrActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ecmrBack;

  @NonNull
  public final Button ecmrContinue;

  @NonNull
  public final Button ecmrRetry;

  @NonNull
  public final TextView errorRemainingIntents;

  @NonNull
  public final TextView errorTextView;

  /**
   * Private; bind is the only caller and has already null-checked every view it passes.
   */
  private LayoutEcmrActivityBinding(@NonNull LinearLayout rootView, @NonNull Button ecmrBack,
      @NonNull Button ecmrContinue, @NonNull Button ecmrRetry,
      @NonNull TextView errorRemainingIntents, @NonNull TextView errorTextView) {
    this.rootView = rootView;
    this.ecmrBack = ecmrBack;
    this.ecmrContinue = ecmrContinue;
    this.ecmrRetry = ecmrRetry;
    this.errorRemainingIntents = errorRemainingIntents;
    this.errorTextView = errorTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEcmrActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEcmrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment false makes the call return the layout's root instead of parent,
    // which bind needs. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.layout_ecmr_activity, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEcmrActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Stops at the first child not found, in the order back, continue, retry, then the two text
    // views. At that point id names the view reported.
    missingId: {
      id = R.id.ecmr_back;
      Button ecmrBack = ViewBindings.findChildViewById(rootView, id);
      if (ecmrBack == null) {
        break missingId;
      }

      id = R.id.ecmr_continue;
      Button ecmrContinue = ViewBindings.findChildViewById(rootView, id);
      if (ecmrContinue == null) {
        break missingId;
      }

      id = R.id.ecmr_retry;
      Button ecmrRetry = ViewBindings.findChildViewById(rootView, id);
      if (ecmrRetry == null) {
        break missingId;
      }

      id = R.id.error_remaining_intents;
      TextView errorRemainingIntents = ViewBindings.findChildViewById(rootView, id);
      if (errorRemainingIntents == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      return new LayoutEcmrActivityBinding((LinearLayout) rootView, ecmrBack, ecmrContinue,
          ecmrRetry, errorRemainingIntents, errorTextView);
    }
    // The int id is turned into its full resource name. For example, the name ends in
    // :id/ecmr_retry when back and continue were found but retry was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
