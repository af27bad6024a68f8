/*
 * Wraps the view tree of the webview_tab_example layout and gives callers the tab's title text,
 * close button, separator and selected-line view as final fields. inflate builds the tree and
 * hands it to bind. bind looks up each child in turn and constructs the binding only when all four
 * were found.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class WebviewTabExampleBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView selectedTabLine;

  @NonNull
  public final ImageButton tabCloseBtn;

  @NonNull
  public final TextView tabSeparator;

  @NonNull
  public final TextView tabTitleTv;

  private WebviewTabExampleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView selectedTabLine, @NonNull ImageButton tabCloseBtn,
      @NonNull TextView tabSeparator, @NonNull TextView tabTitleTv) {
    this.rootView = rootView;
    this.selectedTabLine = selectedTabLine;
    this.tabCloseBtn = tabCloseBtn;
    this.tabSeparator = tabSeparator;
    this.tabTitleTv = tabTitleTv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewTabExampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewTabExampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here; attaching happens separately below.
    View root = inflater.inflate(R.layout.webview_tab_example, parent, false);
    // A null parent with attachToParent true makes this call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewTabExampleBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's ID, so the first absent view in
    // this order is the one reported.
    missingId: {
      id = R.id.selected_tab_line;
      TextView selectedTabLine = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectedTabLine == null) {
        break missingId;
      }

      id = R.id.tab_close_btn;
      ImageButton tabCloseBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (tabCloseBtn == null) {
        break missingId;
      }

      id = R.id.tab_separator;
      TextView tabSeparator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tabSeparator == null) {
        break missingId;
      }

      id = R.id.tab_title_tv;
      TextView tabTitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tabTitleTv == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new WebviewTabExampleBinding((RelativeLayout) rootView, selectedTabLine, tabCloseBtn,
          tabSeparator, tabTitleTv);
    }
    // The resource name gives the exception a readable ID rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
