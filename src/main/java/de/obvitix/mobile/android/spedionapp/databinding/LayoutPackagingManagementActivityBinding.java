/*
 * Binds the packaging management screen layout, holding its LinearLayout root and nine child
 * views: four Buttons, two LinearLayouts, two TextViews and a ScrollView. Both inflate methods
 * produce the tree and pass it to bind, and bind can also run on a tree inflated elsewhere. bind
 * looks the nine ids up in a fixed order and throws on the first one that is absent, so an
 * instance exists only when all nine were found. Fields are final and public, so callers read the
 * views directly.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_packaging_management_activity.
 */
public final class LayoutPackagingManagementActivityBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it with the narrower LinearLayout type, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button bttAddPackaging;

  @NonNull
  public final Button bttCounterEntryNegative;

  @NonNull
  public final Button bttCounterEntryPositive;

  @NonNull
  public final LinearLayout counterEntryButtonsWithHeader;

  @NonNull
  public final LinearLayout packagingList;

  @NonNull
  public final TextView quickSelectionTitle;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView tvMandatoryPackagingWarning;

  /**
   * Private, so bind is the only caller and every field is assigned a view that was actually
   * found.
   */
  private LayoutPackagingManagementActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDone, @NonNull Button bttAddPackaging,
      @NonNull Button bttCounterEntryNegative, @NonNull Button bttCounterEntryPositive,
      @NonNull LinearLayout counterEntryButtonsWithHeader, @NonNull LinearLayout packagingList,
      @NonNull TextView quickSelectionTitle, @NonNull ScrollView scroll,
      @NonNull TextView tvMandatoryPackagingWarning) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.bttAddPackaging = bttAddPackaging;
    this.bttCounterEntryNegative = bttCounterEntryNegative;
    this.bttCounterEntryPositive = bttCounterEntryPositive;
    this.counterEntryButtonsWithHeader = counterEntryButtonsWithHeader;
    this.packagingList = packagingList;
    this.quickSelectionTitle = quickSelectionTitle;
    this.scroll = scroll;
    this.tvMandatoryPackagingWarning = tvMandatoryPackagingWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPackagingManagementActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the root then has no
    // container-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPackagingManagementActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params; attaching is done by hand
    // below, so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.layout_packaging_management_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPackagingManagementActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so at a break id is the id of the view that
      // failed. For example, a missing btt_counter_entry_positive is reported after btn_done,
      // btt_add_packaging and btt_counter_entry_negative were found.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btt_add_packaging;
      Button bttAddPackaging = ViewBindings.findChildViewById(rootView, id);
      if (bttAddPackaging == null) {
        break missingId;
      }

      id = R.id.btt_counter_entry_negative;
      Button bttCounterEntryNegative = ViewBindings.findChildViewById(rootView, id);
      if (bttCounterEntryNegative == null) {
        break missingId;
      }

      id = R.id.btt_counter_entry_positive;
      Button bttCounterEntryPositive = ViewBindings.findChildViewById(rootView, id);
      if (bttCounterEntryPositive == null) {
        break missingId;
      }

      id = R.id.counter_entry_buttons_with_header;
      LinearLayout counterEntryButtonsWithHeader = ViewBindings.findChildViewById(rootView, id);
      if (counterEntryButtonsWithHeader == null) {
        break missingId;
      }

      id = R.id.packaging_list;
      LinearLayout packagingList = ViewBindings.findChildViewById(rootView, id);
      if (packagingList == null) {
        break missingId;
      }

      id = R.id.quick_selection_title;
      TextView quickSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (quickSelectionTitle == null) {
        break missingId;
      }

      // scroll must be a ScrollView or a subclass; a view of another class under this id causes
      // ClassCastException at the assignment rather than a null result.
      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tv_mandatory_packaging_warning;
      TextView tvMandatoryPackagingWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvMandatoryPackagingWarning == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root cast fails if the layout's top
      // element is not a LinearLayout.
      return new LayoutPackagingManagementActivityBinding((LinearLayout) rootView, btnDone,
          bttAddPackaging, bttCounterEntryNegative, bttCounterEntryPositive,
          counterEntryButtonsWithHeader, packagingList, quickSelectionTitle, scroll,
          tvMandatoryPackagingWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
