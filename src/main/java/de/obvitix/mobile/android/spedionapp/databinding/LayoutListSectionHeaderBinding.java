/*
 * Binds a list section header layout whose root is a SectionHeader view with one TextView under
 * R.id.text. inflate hands the new root to bind, which finds the text view or throws a
 * NullPointerException naming the missing id.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.SectionHeader;

import androidx.viewbinding.ViewBindings;

public final class LayoutListSectionHeaderBinding {
  @NonNull
  private final SectionHeader rootView;

  @NonNull
  public final TextView text;

  private LayoutListSectionHeaderBinding(@NonNull SectionHeader rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public SectionHeader getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the SectionHeader root instead of the parent.
    // Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_list_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListSectionHeaderBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Resolved from the app's R class, not android.R, so the layout must declare this id under
      // the app's resources.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a SectionHeader; any other type throws ClassCastException here.
      return new LayoutListSectionHeaderBinding((SectionHeader) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
