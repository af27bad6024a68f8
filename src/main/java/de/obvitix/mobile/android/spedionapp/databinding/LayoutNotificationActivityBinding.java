/*
 * Binds the notification screen layout: a LinearLayout root with two Buttons and a ListView,
 * resolved once by id through bind, which both inflate methods call. The ListView is looked up
 * under the platform id android.R.id.list instead of an app id, so the layout must declare it with
 * that framework id.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_notification_activity.
 */
public final class LayoutNotificationActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonBackToNavi;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final ListView list;

  private LayoutNotificationActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonBackToNavi, @NonNull Button buttonOK, @NonNull ListView list) {
    this.rootView = rootView;
    this.buttonBackToNavi = buttonBackToNavi;
    this.buttonOK = buttonOK;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, so parent, when given, only supplies layout params; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_notification_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.button_back_to_navi;
      Button buttonBackToNavi = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackToNavi == null) {
        break missingId;
      }

      id = R.id.buttonOK;
      Button buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      // android.R.id.list belongs to the framework's resources, so if it is missing,
      // getResourceName below reports it with the android package prefix rather than the app's.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root cast needs the layout's top view to be a LinearLayout; otherwise
      // ClassCastException is thrown even though all three lookups succeeded.
      return new LayoutNotificationActivityBinding((LinearLayout) rootView, buttonBackToNavi,
          buttonOK, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
