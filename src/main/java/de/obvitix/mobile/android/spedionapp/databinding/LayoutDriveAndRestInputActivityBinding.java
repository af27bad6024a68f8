/*
 * Wraps the drive-and-rest input screen's view tree and keeps typed references to its two buttons,
 * driver name text, reason field, two radio buttons and radio group. Both inflate overloads build
 * the tree and hand its root to bind. bind finds each child by id and passes them all, with the
 * root cast to LinearLayout, to the private constructor. A binding exists only when every listed
 * view was found; otherwise bind throws before any object is built, so callers never see a null
 * field.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_drive_and_rest_input_activity.
 */
public final class LayoutDriveAndRestInputActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot and held as LinearLayout because bind casts the root to that type, so a
   * layout whose root is anything else fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Button driveAndRestInputCancel;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final EditText editTextReason;

  @NonNull
  public final RadioButton radioButtonDriversResidence;

  @NonNull
  public final RadioButton radioButtonOperationalCentre;

  @NonNull
  public final RadioGroup radioButtonsDestination;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private LayoutDriveAndRestInputActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonSave, @NonNull Button driveAndRestInputCancel,
      @NonNull TextView driverName, @NonNull EditText editTextReason,
      @NonNull RadioButton radioButtonDriversResidence,
      @NonNull RadioButton radioButtonOperationalCentre, @NonNull RadioGroup radioButtonsDestination) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.driveAndRestInputCancel = driveAndRestInputCancel;
    this.driverName = driverName;
    this.editTextReason = editTextReason;
    this.radioButtonDriversResidence = radioButtonDriversResidence;
    this.radioButtonOperationalCentre = radioButtonOperationalCentre;
    this.radioButtonsDestination = radioButtonsDestination;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDriveAndRestInputActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDriveAndRestInputActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create layout params for the root. Attachment
    // stays false so the call returns the layout's own root rather than the parent, which is what
    // bind expects.
    View root = inflater.inflate(R.layout.layout_drive_and_rest_input_activity, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDriveAndRestInputActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // Each lookup searches rootView's descendants, and the first null result jumps past the return
    // with id still set to that view. If several are missing, only the earliest in this order is
    // reported.
    missingId: {
      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.drive_and_rest_input_cancel;
      Button driveAndRestInputCancel = ViewBindings.findChildViewById(rootView, id);
      if (driveAndRestInputCancel == null) {
        break missingId;
      }

      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.edit_text_reason;
      EditText editTextReason = ViewBindings.findChildViewById(rootView, id);
      if (editTextReason == null) {
        break missingId;
      }

      id = R.id.radioButtonDriversResidence;
      RadioButton radioButtonDriversResidence = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDriversResidence == null) {
        break missingId;
      }

      id = R.id.radioButtonOperationalCentre;
      RadioButton radioButtonOperationalCentre = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonOperationalCentre == null) {
        break missingId;
      }

      id = R.id.radio_buttons_destination;
      RadioGroup radioButtonsDestination = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonsDestination == null) {
        break missingId;
      }

      return new LayoutDriveAndRestInputActivityBinding((LinearLayout) rootView, buttonSave,
          driveAndRestInputCancel, driverName, editTextReason, radioButtonDriversResidence,
          radioButtonOperationalCentre, radioButtonsDestination);
    }
    // getResourceName turns the int id into its full name. For example, if button_save,
    // drive_and_rest_input_cancel and driver_name are found but edit_text_reason is not, the
    // message ends in :id/edit_text_reason.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
