/*
 * Binds one notification list row under a LinearLayout root: an AppCompatImageView, an ImageView
 * and two TextViews for the document name and read confirmation. bind resolves four ids in order
 * and throws a NullPointerException naming the first missing one. notificationContentView is the
 * root itself, taken without a lookup, so it always matches getRoot.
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
import androidx.appcompat.widget.AppCompatImageView;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDocumentNotificationActivityListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imageView1;

  /**
   * The same LinearLayout as rootView, so a change made through this field is also seen through
   * getRoot.
   */
  @NonNull
  public final LinearLayout notificationContentView;

  @NonNull
  public final ImageView onClickIndicator;

  @NonNull
  public final TextView textViewDocumentName;

  @NonNull
  public final TextView textViewReadConfirmation;

  private LayoutDocumentNotificationActivityListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imageView1, @NonNull LinearLayout notificationContentView,
      @NonNull ImageView onClickIndicator, @NonNull TextView textViewDocumentName,
      @NonNull TextView textViewReadConfirmation) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.notificationContentView = notificationContentView;
    this.onClickIndicator = onClickIndicator;
    this.textViewDocumentName = textViewDocumentName;
    this.textViewReadConfirmation = textViewReadConfirmation;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDocumentNotificationActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDocumentNotificationActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the row root. The row is added to parent
    // afterwards only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_document_notification_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDocumentNotificationActivityListItemBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.imageView1;
      // The cast requires the view under imageView1 to be an AppCompatImageView or a subclass; a
      // plain ImageView there throws ClassCastException.
      AppCompatImageView imageView1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.imageView1);
      if (imageView1 == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so id keeps the imageView1 value until the next
      // assignment, and this step never reaches the error path.
      LinearLayout notificationContentView = (LinearLayout) rootView;

      id = R.id.onClickIndicator;
      ImageView onClickIndicator = (ImageView) ViewBindings.findChildViewById(rootView, R.id.onClickIndicator);
      if (onClickIndicator == null) {
        break missingId;
      }

      id = R.id.textViewDocumentName;
      TextView textViewDocumentName = (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewDocumentName);
      if (textViewDocumentName == null) {
        break missingId;
      }

      id = R.id.textViewReadConfirmation;
      TextView textViewReadConfirmation = (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewReadConfirmation);
      if (textViewReadConfirmation == null) {
        break missingId;
      }

      // rootView appears twice in the arguments, once as the root and once as
      // notificationContentView.
      return new LayoutDocumentNotificationActivityListItemBinding((LinearLayout) rootView,
          imageView1, notificationContentView, onClickIndicator, textViewDocumentName,
          textViewReadConfirmation);
    }
    // For example, a row missing textViewReadConfirmation reports :id/textViewReadConfirmation
    // after its package, since getResourceName returns the package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
