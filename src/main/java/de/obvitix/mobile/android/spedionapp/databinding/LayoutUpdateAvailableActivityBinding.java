/*
 * Gathers the nine views of an update prompt: an install button, a progress bar and seven text
 * views for the app name, versions, title and changelogs. A binding is made either by inflate,
 * which creates the view tree and delegates to bind, or by bind on a tree built elsewhere. bind
 * checks each view in a fixed order and either returns a fully filled binding or throws for the
 * first absent one. The fields are final, so a binding holds the same views for its whole life.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Binds layout_update_available_activity.
 */
public final class LayoutUpdateAvailableActivityBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot; the other fields are views found under
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnInstallUpdate;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtUpdateAppName;

  @NonNull
  public final TextView txtUpdateAvailableChangelog;

  @NonNull
  public final TextView txtUpdateAvailableUniversalChangelog;

  @NonNull
  public final TextView txtUpdateAvailableUniversalShowChangelog;

  @NonNull
  public final TextView txtUpdateAvailableVersion;

  @NonNull
  public final TextView txtUpdateInstalledVersion;

  @NonNull
  public final TextView txtUpdateTitle;

  /**
   * Takes the views in the same order bind looks them up; this argument list and the call at the
   * end of bind must change together when a view is added or removed.
   */
  private LayoutUpdateAvailableActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnInstallUpdate, @NonNull ProgressBar progressBar,
      @NonNull TextView txtUpdateAppName, @NonNull TextView txtUpdateAvailableChangelog,
      @NonNull TextView txtUpdateAvailableUniversalChangelog,
      @NonNull TextView txtUpdateAvailableUniversalShowChangelog,
      @NonNull TextView txtUpdateAvailableVersion, @NonNull TextView txtUpdateInstalledVersion,
      @NonNull TextView txtUpdateTitle) {
    this.rootView = rootView;
    this.btnInstallUpdate = btnInstallUpdate;
    this.progressBar = progressBar;
    this.txtUpdateAppName = txtUpdateAppName;
    this.txtUpdateAvailableChangelog = txtUpdateAvailableChangelog;
    this.txtUpdateAvailableUniversalChangelog = txtUpdateAvailableUniversalChangelog;
    this.txtUpdateAvailableUniversalShowChangelog = txtUpdateAvailableUniversalShowChangelog;
    this.txtUpdateAvailableVersion = txtUpdateAvailableVersion;
    this.txtUpdateInstalledVersion = txtUpdateInstalledVersion;
    this.txtUpdateTitle = txtUpdateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUpdateAvailableActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no container and no attaching; the root comes back detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUpdateAvailableActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_update_available_activity, parent, false);
    // Attaching is done by hand after inflating rather than by the inflater, and a true flag needs
    // a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUpdateAvailableActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the missing one.
    int id;
    // The labeled block gives every lookup one shared exit: a null result jumps past the return to
    // the error path below.
    missingId: {
      // Lookups run top to bottom, so if both progress_bar and txt_update_title are missing, the
      // exception names progress_bar, the earlier one.
      id = R.id.btn_install_update;
      Button btnInstallUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnInstallUpdate == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_update_app_name;
      TextView txtUpdateAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateAppName == null) {
        break missingId;
      }

      id = R.id.txt_update_available_changelog;
      TextView txtUpdateAvailableChangelog = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateAvailableChangelog == null) {
        break missingId;
      }

      id = R.id.txt_update_available_universal_changelog;
      TextView txtUpdateAvailableUniversalChangelog = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateAvailableUniversalChangelog == null) {
        break missingId;
      }

      id = R.id.txt_update_available_universal_show_changelog;
      TextView txtUpdateAvailableUniversalShowChangelog = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateAvailableUniversalShowChangelog == null) {
        break missingId;
      }

      id = R.id.txt_update_available_version;
      TextView txtUpdateAvailableVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateAvailableVersion == null) {
        break missingId;
      }

      id = R.id.txt_update_installed_version;
      TextView txtUpdateInstalledVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateInstalledVersion == null) {
        break missingId;
      }

      id = R.id.txt_update_title;
      TextView txtUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdateTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view, which keeps every @NonNull field true.
      return new LayoutUpdateAvailableActivityBinding((LinearLayout) rootView, btnInstallUpdate,
          progressBar, txtUpdateAppName, txtUpdateAvailableChangelog,
          txtUpdateAvailableUniversalChangelog, txtUpdateAvailableUniversalShowChangelog,
          txtUpdateAvailableVersion, txtUpdateInstalledVersion, txtUpdateTitle);
    }
    // getResourceName gives the full "package:id/name" form, so the message tells which layout
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
