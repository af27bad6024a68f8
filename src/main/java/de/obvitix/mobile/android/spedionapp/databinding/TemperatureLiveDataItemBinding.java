/*
 * Binds one temperature live data item: a LinearLayout root with a CardView, icon and warning
 * ImageViews, and key and value TextViews. inflate loads R.layout.temperature_live_data_item, adds
 * it to the parent only when asked, and hands it to bind, which resolves the five children in a
 * fixed order. Either every field is set or construction fails with a NullPointerException naming
 * the first absent id.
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
import androidx.cardview.widget.CardView;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class TemperatureLiveDataItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvTemperatureLiveData;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivWarning;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvValue;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private TemperatureLiveDataItemBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvTemperatureLiveData, @NonNull ImageView ivIcon,
      @NonNull ImageView ivWarning, @NonNull TextView tvKey, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.cvTemperatureLiveData = cvTemperatureLiveData;
    this.ivIcon = ivIcon;
    this.ivWarning = ivWarning;
    this.tvKey = tvKey;
    this.tvValue = tvValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemperatureLiveDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemperatureLiveDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a list parent with attachToParent false gives the item the parent's layout params
    // and leaves adding it to the caller or the container.
    View root = inflater.inflate(R.layout.temperature_live_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemperatureLiveDataItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is card, icon, warning, key, value. If ivIcon and tvValue were both missing,
    // the error would name ivIcon, because the break happens at its check and the later ids are
    // never assigned.
    missingId: {
      id = R.id.cvTemperatureLiveData;
      CardView cvTemperatureLiveData = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvTemperatureLiveData == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivWarning;
      ImageView ivWarning = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.tvKey;
      TextView tvKey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new TemperatureLiveDataItemBinding((LinearLayout) rootView, cvTemperatureLiveData,
          ivIcon, ivWarning, tvKey, tvValue);
    }
    // getResourceName maps the stored id back to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
