/*
 * Binds the flashlight layout, whose LinearLayout root holds a SurfaceView, a notice TextView and
 * a toggle button. inflate builds the tree and hands it to bind, which looks the three children up
 * by id and only constructs the binding when all are found, otherwise throwing with the missing
 * view's resource name.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityFlashlightBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SurfaceView surfaceViewFlash;

  @NonNull
  public final TextView textViewFlashNotAvailable;

  @NonNull
  public final AppCompatToggleButton toggleButtonFlashlightOnOff;

  private ActivityFlashlightBinding(@NonNull LinearLayout rootView,
      @NonNull SurfaceView surfaceViewFlash, @NonNull TextView textViewFlashNotAvailable,
      @NonNull AppCompatToggleButton toggleButtonFlashlightOnOff) {
    this.rootView = rootView;
    this.surfaceViewFlash = surfaceViewFlash;
    this.textViewFlashNotAvailable = textViewFlashNotAvailable;
    this.toggleButtonFlashlightOnOff = toggleButtonFlashlightOnOff;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlashlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlashlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done by addView below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_flashlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlashlightBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id just searched, so the message names the first missing view, e.g.
    // textViewFlashNotAvailable if the SurfaceView exists but that TextView does not.
    missingId: {
      id = R.id.surfaceViewFlash;
      SurfaceView surfaceViewFlash = ViewBindings.findChildViewById(rootView, id);
      if (surfaceViewFlash == null) {
        break missingId;
      }

      id = R.id.textViewFlashNotAvailable;
      TextView textViewFlashNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (textViewFlashNotAvailable == null) {
        break missingId;
      }

      id = R.id.toggleButtonFlashlightOnOff;
      AppCompatToggleButton toggleButtonFlashlightOnOff = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonFlashlightOnOff == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; binding a view of another type fails here.
      return new ActivityFlashlightBinding((LinearLayout) rootView, surfaceViewFlash,
          textViewFlashNotAvailable, toggleButtonFlashlightOnOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
