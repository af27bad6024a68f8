/*
 * Gives typed access to ten child views of a layout whose root is a LinearLayout. Both inflate
 * overloads inflate the layout and hand its root to bind, and bind can also be called on a root
 * inflated elsewhere. bind looks up each id once and then either builds the object through the
 * private constructor or throws, so every field of a returned instance is non-null.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Binds layout_photoeditor_activity.
 */
public final class LayoutPhotoeditorActivityBinding implements ViewBinding {
  /**
   * The root given to bind, kept after its cast to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBrush;

  @NonNull
  public final ImageButton btnColor;

  @NonNull
  public final ImageButton btnEraser;

  @NonNull
  public final ImageButton btnMarker;

  @NonNull
  public final ImageButton btnText;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout infoTextContainer;

  @NonNull
  public final PhotoEditorView photoEditorView;

  @NonNull
  public final ScrollView scrollView;

  private LayoutPhotoeditorActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBrush, @NonNull ImageButton btnColor, @NonNull ImageButton btnEraser,
      @NonNull ImageButton btnMarker, @NonNull ImageButton btnText,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull TextView infoText,
      @NonNull LinearLayout infoTextContainer, @NonNull PhotoEditorView photoEditorView,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnBrush = btnBrush;
    this.btnColor = btnColor;
    this.btnEraser = btnEraser;
    this.btnMarker = btnMarker;
    this.btnText = btnText;
    this.horizontalScrollView = horizontalScrollView;
    this.infoText = infoText;
    this.infoTextContainer = infoTextContainer;
    this.photoEditorView = photoEditorView;
    this.scrollView = scrollView;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root's layout type
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhotoeditorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhotoeditorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because inflating with true would return the parent
    // rather than the layout root. Here the parent only supplies layout params, and the add
    // happens just below so that bind receives the root itself.
    View root = inflater.inflate(R.layout.layout_photoeditor_activity, parent, false);
    // Setting attachToParent to true needs a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhotoeditorActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups run in the same order as the fields and stop at the first miss. With btn_brush
    // present and btn_color absent, the break leaves id at btn_color, the eraser, marker and later
    // ids are never searched, and the message names btn_color.
    missingId: {
      id = R.id.btn_brush;
      // The result type is inferred from the variable, so a view that carries this id but is of
      // another class fails here with ClassCastException instead of the missing-view error.
      ImageButton btnBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btn_color;
      ImageButton btnColor = ViewBindings.findChildViewById(rootView, id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btn_eraser;
      ImageButton btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btn_marker;
      ImageButton btnMarker = ViewBindings.findChildViewById(rootView, id);
      if (btnMarker == null) {
        break missingId;
      }

      id = R.id.btn_text;
      ImageButton btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_view;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.info_text_container;
      LinearLayout infoTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoTextContainer == null) {
        break missingId;
      }

      id = R.id.photo_editor_view;
      PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; rootView itself must be a LinearLayout, or this
      // cast throws ClassCastException.
      return new LayoutPhotoeditorActivityBinding((LinearLayout) rootView, btnBrush, btnColor,
          btnEraser, btnMarker, btnText, horizontalScrollView, infoText, infoTextContainer,
          photoEditorView, scrollView);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
