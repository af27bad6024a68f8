/*
 * Wraps the layout_securemode_initial_setup_activity view tree and keeps direct references to its
 * eight buttons, so callers need no per-view lookups. Both inflate overloads create the tree and
 * end in bind, which can also wrap a tree that already exists. bind looks up each button by id in
 * a fixed order and calls the private constructor only when all eight are found, so a returned
 * binding has no null field. The first id that cannot be found stops the search and is named in a
 * NullPointerException. The root must be a LinearLayout for the final cast to succeed.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_securemode_initial_setup_activity.
 */
public final class LayoutSecuremodeInitialSetupActivityBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; every button field points at a view
   * found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSecuremodeOpenDefaultAppsSetting;

  @NonNull
  public final Button btnSecuremodeSetupDial;

  @NonNull
  public final Button btnSecuremodeSetupEmail;

  @NonNull
  public final Button btnSecuremodeSetupHome;

  @NonNull
  public final Button btnSecuremodeSetupInternet;

  @NonNull
  public final Button btnSecuremodeSetupSearch;

  @NonNull
  public final Button btnSecuremodeSetupSettings;

  @NonNull
  public final Button btnSecuremodeSetupWebSearch;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutSecuremodeInitialSetupActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSecuremodeOpenDefaultAppsSetting, @NonNull Button btnSecuremodeSetupDial,
      @NonNull Button btnSecuremodeSetupEmail, @NonNull Button btnSecuremodeSetupHome,
      @NonNull Button btnSecuremodeSetupInternet, @NonNull Button btnSecuremodeSetupSearch,
      @NonNull Button btnSecuremodeSetupSettings, @NonNull Button btnSecuremodeSetupWebSearch) {
    this.rootView = rootView;
    this.btnSecuremodeOpenDefaultAppsSetting = btnSecuremodeOpenDefaultAppsSetting;
    this.btnSecuremodeSetupDial = btnSecuremodeSetupDial;
    this.btnSecuremodeSetupEmail = btnSecuremodeSetupEmail;
    this.btnSecuremodeSetupHome = btnSecuremodeSetupHome;
    this.btnSecuremodeSetupInternet = btnSecuremodeSetupInternet;
    this.btnSecuremodeSetupSearch = btnSecuremodeSetupSearch;
    this.btnSecuremodeSetupSettings = btnSecuremodeSetupSettings;
    this.btnSecuremodeSetupWebSearch = btnSecuremodeSetupWebSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so no container supplies layout params and the
   * caller must add the root itself.
   */
  @NonNull
  public static LayoutSecuremodeInitialSetupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to the inflater only for layout params, and attaching there is always false;
   * when attachToParent is true the root is added through parent.addView, which needs parent to be
   * non-null.
   */
  @NonNull
  public static LayoutSecuremodeInitialSetupActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_securemode_initial_setup_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if btn_securemode_setup_home is absent, the first three lookups succeed, id then
   * holds the home id, the null check breaks out, and the exception names that id; the last four
   * buttons are never looked up.
   */
  @NonNull
  public static LayoutSecuremodeInitialSetupActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // A break from any failed check skips the return at the end of the block and lands on the
    // throw below it.
    missingId: {
      id = R.id.btn_securemode_open_default_apps_setting;
      Button btnSecuremodeOpenDefaultAppsSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeOpenDefaultAppsSetting == null) {
        break missingId;
      }

      id = R.id.btn_securemode_setup_dial;
      Button btnSecuremodeSetupDial = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeSetupDial == null) {
        break missingId;
      }

      id = R.id.btn_securemode_setup_email;
      Button btnSecuremodeSetupEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeSetupEmail == null) {
        break missingId;
      }

      id = R.id.btn_securemode_setup_home;
      Button btnSecuremodeSetupHome = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeSetupHome == null) {
        break missingId;
      }

      id = R.id.btn_securemode_setup_internet;
      Button btnSecuremodeSetupInternet = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeSetupInternet == null) {
        break missingId;
      }

      id = R.id.btn_securemode_setup_search;
      Button btnSecuremodeSetupSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeSetupSearch == null) {
        break missingId;
      }

      id = R.id.btn_securemode_setup_settings;
      Button btnSecuremodeSetupSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeSetupSettings == null) {
        break missingId;
      }

      id = R.id.btn_securemode_setup_web_search;
      Button btnSecuremodeSetupWebSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuremodeSetupWebSearch == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new LayoutSecuremodeInitialSetupActivityBinding((LinearLayout) rootView,
          btnSecuremodeOpenDefaultAppsSetting, btnSecuremodeSetupDial, btnSecuremodeSetupEmail,
          btnSecuremodeSetupHome, btnSecuremodeSetupInternet, btnSecuremodeSetupSearch,
          btnSecuremodeSetupSettings, btnSecuremodeSetupWebSearch);
    }
    // Reached only by a break; getResourceName turns the int id into its full package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
