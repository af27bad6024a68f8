/*
 * Holds the diagnostic screen's LinearLayout root together with its send button and RecyclerView.
 * The inflate overloads load R.layout.layout_diagnostic_activity and pass the root to bind. bind
 * looks up btn_send_diagnostic_msg and then recycler_view, and throws a NullPointerException that
 * names the first one missing.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDiagnosticActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSendDiagnosticMsg;

  @NonNull
  public final RecyclerView recyclerView;

  private LayoutDiagnosticActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSendDiagnosticMsg, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnSendDiagnosticMsg = btnSendDiagnosticMsg;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDiagnosticActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDiagnosticActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so the value passed to bind
    // is the layout's own root and not parent.
    View root = inflater.inflate(R.layout.layout_diagnostic_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDiagnosticActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    // If btn_send_diagnostic_msg is missing, the break skips the recycler_view lookup, so id still
    // holds the button's id when the message is built.
    missingId: {
      id = R.id.btn_send_diagnostic_msg;
      Button btnSendDiagnosticMsg = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_send_diagnostic_msg);
      if (btnSendDiagnosticMsg == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout.
      return new LayoutDiagnosticActivityBinding((LinearLayout) rootView, btnSendDiagnosticMsg,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
