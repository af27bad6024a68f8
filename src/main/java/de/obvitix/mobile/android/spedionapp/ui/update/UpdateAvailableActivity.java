/*
 * Shows an available app update with its versions and changelog, and lets the user install it or
 * dismiss it. onCreate reads an UpdateBundle from the intent extras and fills the views. The
 * install button reports a selection event and starts installation, and back press reports a
 * discard event; both events go through the inherited process method. Installation runs on a
 * thread-pool task that locks the UI and calls AppUpdateCheck. It then closes the screen on
 * success or shows an error dialog whose positive button closes it. Subclasses replace
 * setBasicText and startInstallation to change the title and the install step.
 */
package de.obvitix.mobile.android.spedionapp.ui.update;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutUpdateAvailableActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;

import java.util.ArrayList;
import java.util.List;

public class UpdateAvailableActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener {
    private static final String ERROR_MESSAGE_FRAGMENT_TAG = "ERROR_MESSAGE_FRAGMENT_TAG";

    /**
     * Set in onCreate from the intent extras and left null when there are none; subclasses read it
     * in their own callbacks.
     */
    protected UpdateBundle updateBundle;
    /**
     * Inflated first thing in onCreate, because setBasicText and setChangeLogTextViews both write
     * through it.
     */
    private LayoutUpdateAvailableActivityBinding binding;

    // Methods

    private void sendUpdateEvent(StaticActionDefinitionTypes updateEventType) {
        try {
            final Action updateDiscardedByUserAction = ActionDefinitionBuilder.getAction(updateEventType, this);

            // Update details are attached as additionals only when the action, the bundle and its
            // description all exist.
            if ((updateDiscardedByUserAction != null) && (updateBundle != null) && (updateBundle.updateDescription != null)) {
                updateBundle.updateDescription.addUpdateInfosAsAdditionalsToMsg(updateDiscardedByUserAction, this);
            }

            this.process(
                    new SendProcessBundle(
                            updateDiscardedByUserAction
                    ).buildBundle()
            );
        } catch (Exception e) {
            // Any failure while building or sending the event is logged and swallowed, so
            // reporting never blocks installing or leaving the screen.
            LogEx.e("Exception: ", e);
        }
    }

    private void setChangeLogTextViews() {
        // When getAppName returns null, the name view keeps whatever text the layout gave it.
        final String updateAppname = this.updateBundle.updateDescription.getAppName(this);

        if (updateAppname != null) {
            binding.txtUpdateAppName.setText(updateAppname);
        }

        // append keeps the label already in the view and adds a space plus the version after it.
        binding.txtUpdateInstalledVersion.append(" " + this.updateBundle.updateDescription.getCurrentVersion(this));
        binding.txtUpdateAvailableVersion.append(" " + this.updateBundle.updateDescription.getUpdateVersionName());

        if (this.updateBundle.updateDescription.getChangeLog() != null) {
            // Changelog entries are separated by '|' in the description, so "Fix A|Fix B" is shown
            // as two lines.
            binding.txtUpdateAvailableChangelog.setText(this.updateBundle.updateDescription.getChangeLog().replace('|', '\n'));
        }

        // Zeige Changelog oder Show Changelog
        if (this.updateBundle.updateDescription.isChangeLogInCurrentLanguageAvailable()) {
            // changelog in Systemsprache zu finden => alles Anzeigen
            binding.txtUpdateAvailableUniversalChangelog.setVisibility(View.GONE);
            binding.txtUpdateAvailableUniversalShowChangelog.setVisibility(View.GONE);
        } else {
            // changelog in Systemsprache nicht zu finden => nur englisch anbieten
            binding.txtUpdateAvailableUniversalChangelog.setText(getStringWithBranding(R.string.lbl_update_available_universal_changelog));
            // Without a changelog in the system language, the changelog view is hidden behind a
            // tappable label. Tapping it hides the label and reveals the changelog.
            binding.txtUpdateAvailableUniversalChangelog.setVisibility(View.VISIBLE);
            binding.txtUpdateAvailableChangelog.setVisibility(View.GONE);

            binding.txtUpdateAvailableUniversalShowChangelog.setVisibility(View.VISIBLE);
            binding.txtUpdateAvailableUniversalShowChangelog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.txtUpdateAvailableUniversalShowChangelog.setVisibility(View.GONE);
                    binding.txtUpdateAvailableChangelog.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // Overrides

    @Override
    protected String getActionBarTitle() {
        return getStringWithBranding(R.string.lbl_title_update_obvitix);
    }

    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    public boolean isLoggedOff() {
        // The user counts as logged off whenever the SIGNEDIN preference reads false.
        return !PrefsHelper.loadBooleanPref(this, "SIGNEDIN");
    }

    @Override
    public void onBackPressed() {
        // For a forced update, or when there is no description, back press does nothing, so the
        // user cannot leave this way. Otherwise the discard event is sent before the activity
        // closes.
        if (updateBundle.updateDescription != null && !updateBundle.updateDescription.isForcedUpdateEnabled()) {
            LogEx.v("UpdateDiscardedByUser - BackPress");
            sendUpdateEvent(StaticActionDefinitionTypes.UpdateDiscardedByUser);

            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        binding = LayoutUpdateAvailableActivityBinding.inflate(this.getLayoutInflater());

        setContentView(binding.getRoot());

        // Runs before the extras are read, so an override cannot rely on updateBundle being set
        // yet.
        setBasicText();

        // get parameters which was assigned at calling time:
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            this.updateBundle = UpdateBundle.getUpdateBundle(extras);

            setChangeLogTextViews();
        }

        // Action bar buttons are disabled for a forced update or for a logged-off user, even when
        // no bundle was passed.
        if ((this.updateBundle != null && this.updateBundle.updateDescription != null && this.updateBundle.updateDescription.isForcedUpdateEnabled()) || isLoggedOff()) {
            disableAllActionbarButtons();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataServiceConnected() { }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Nothing to do here
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The error dialog's OK closes the whole screen rather than returning to it.
        finish();
    }

    public void onUpdateButtonClick(final View v) {
        LogEx.v("Update Button wurde gedrueckt.");
        // The selection event is sent before installation starts, so it is reported even if the
        // install later fails.
        sendUpdateEvent(StaticActionDefinitionTypes.UpdateSelectedByUser);

        startInstallation();
    }

    protected void setBasicText() {
        binding.txtUpdateTitle.setText(getStringWithBranding(R.string.txt_update_avail_msg));
    }

    protected void startInstallation() {
        new InstallUpdateAsyncTask().executeOnThreadPool();
    }

    @SuppressLint("StaticFieldLeak")
    private class InstallUpdateAsyncTask extends ThreadPoolAsyncTask<Integer, Integer, AppUpdateException> {
        /**
         * Before the background work starts, this hides all changelog views, shows an
         * indeterminate progress bar and disables the install button. That prevents a second
         * install from being started while one runs.
         */
        @Override
        protected void onPreExecute() {
            // Handled auf dem UI Thread
            binding.txtUpdateTitle.setText(R.string.update_install_running);
            binding.txtUpdateAvailableChangelog.setVisibility(View.GONE);
            binding.txtUpdateAvailableUniversalChangelog.setVisibility(View.GONE);
            binding.txtUpdateAvailableUniversalShowChangelog.setVisibility(View.GONE);

            binding.progressBar.setVisibility(View.VISIBLE);
            binding.progressBar.setIndeterminate(true);
            binding.btnInstallUpdate.setEnabled(false);
        }

        @Override
        protected AppUpdateException doInBackground(Integer... params) {
            // The error is returned instead of thrown; null means the install was started without
            // error.
            AppUpdateException appUpdateException = null;
            try {
                AppUpdateCheck updateCheck = new AppUpdateCheck(UpdateAvailableActivity.this);
                updateCheck.installUpdate(updateBundle.updateDescription);
            } catch (AppUpdateException e) {
                appUpdateException = e;
            } catch (Exception e) {
                LogEx.e(e);
                // Exceptions other than AppUpdateException are logged and mapped to
                // INSTALLATION_FAILURE, so onPostExecute only ever sees one type.
                appUpdateException = new AppUpdateException(AppUpdateException.AppUpdateErrorCode.INSTALLATION_FAILURE);
            }

            return appUpdateException;
        }

        @Override
        protected void onPostExecute(final AppUpdateException appUpdateException) {
            if (appUpdateException != null) {
                try {
                    // The dialog has a title, the error's localized message, an OK button and no
                    // negative button.
                    ObvitixTextDialogFragment.newInstance(
                            getString(R.string.lbl_toolbox_update_app),
                            appUpdateException.getMessage(UpdateAvailableActivity.this),
                            getString(R.string.ok),
                            null,
                            false,
                            null
                    )
                            .show(getSupportFragmentManager(), ERROR_MESSAGE_FRAGMENT_TAG);
                } catch (Exception e) {
                    // Dialog war fuer den vorgang der Fehleranzeige vorbereitet, der Fehler konnte
                    // anschliessend allerdings nicht dargestellt werden => schliesse notfalls
                    LogEx.e(e);

                    finish();
                }
            } else {
                // Update wurde gestartet => schliesse aktuelle Activity
                finish();
            }
        }
    }
}
