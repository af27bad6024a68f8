/*
 * Builds the help menu of swipe buttons: a manual button that opens a WebBrowserActivity built
 * from the stored "HELP_URL_CONFIG", a support button that calls the number stored under
 * "SUPPORT_PHONE_NUMBER", and a send-log button. Buttons are registered through
 * extendedDashboardModulsManager.addBtt. The send-log button opens a managed confirmation dialog
 * by id. Confirming shows an indeterminate progress dialog, schedules its dismissal after 5000 ms
 * and submits a SendAndroidLogProcessBundle through process.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendAndroidLogProcessBundle;
import de.obvitix.mobile.android.spedionapp.ui.about.ConfigurableWebViewUrlConfig;
import de.obvitix.mobile.android.spedionapp.ui.web.WebBrowserActivity;
import de.obvitix.mobile.android.spedionapp.util.call.CallHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextDialogWithNegativeButton;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

public class HelpOverviewActivity extends AbstractSwipeMenuActivty {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private static final int ID_LOG_COLLECTOR_MAIN_DIALOG = 721;
    /**
     * Set in onCreateDialog so the confirm listener can build the progress dialog with this
     * activity as its context.
     */
    ContextWrapper context;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_toolbox_help);
    }

    @Override
    protected MenuButtonValuesList getMenuButtons() {
        MenuButtonValuesList buttons = new MenuButtonValuesList();
        // The manual button is added only when a config is stored and WebBrowserActivity can build
        // a non-null intent from it.
        ConfigurableWebViewUrlConfig urlConfig = PrefsHelper.loadXmlPref(this, "HELP_URL_CONFIG", ConfigurableWebViewUrlConfig.class);

        if (urlConfig != null) {
            //titel überschreiben
            urlConfig.label = getString(R.string.lbl_toolbox_manual);
            final Intent intentAnleitung = WebBrowserActivity.buildIntentForConfigurableWebViewUrlConfig(urlConfig, this);

            if (intentAnleitung != null) {
                extendedDashboardModulsManager.addBtt(buttons, R.string.lbl_toolbox_manual, R.drawable.ic_help, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(intentAnleitung);
                    }
                }, "HELP_WEBSITE_ENABLED", null);
            }
        }

        extendedDashboardModulsManager.addBtt(buttons, R.string.lbl_toolbox_support, R.drawable.ic_call, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read at click time, so a changed preference applies without
                // rebuilding the menu.
                String supportPhoneNumber = PrefsHelper.loadPref(HelpOverviewActivity.this, "SUPPORT_PHONE_NUMBER");
                CallHelper.call(supportPhoneNumber, HelpOverviewActivity.this);
            }
        }, "SUPPORT_CALL_ENABLED", null);

        extendedDashboardModulsManager.addBtt(buttons, R.string.lbl_send_log_menu, R.drawable.ic_business, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No dialog is shown once the activity is finishing.
                if (!isFinishing()) {
                    showDialog(ID_LOG_COLLECTOR_MAIN_DIALOG);
                }
            }
        }, null);
        return buttons;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        context = this;
        if (id == ID_LOG_COLLECTOR_MAIN_DIALOG) {

            return TextDialogWithNegativeButton.get(this, getStringWithBranding(R.string.lbl_log_collector_header), getStringWithBranding(R.string.lbl_log_collector_main_dialog), getString(android.R.string.ok), getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(R.string.lbl_log_collector_progress_dialog));
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    
                    // Dismissal is time-based and does not depend on the process call below.
                    timerDelayRemoveDialog(5000, progressDialog);
                    
                    process(new SendAndroidLogProcessBundle().buildBundle());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // cancel
                }
            });
        }
        // Any other id yields null.
        return null;
    }



    /**
     * Dismisses d after time milliseconds through a Handler bound to the calling thread's Looper;
     * anything thrown by dismiss is only logged.
     */
    public void timerDelayRemoveDialog(long time, final Dialog d) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    d.dismiss();
                } catch (Throwable t) {
                    LogEx.e(t);
                }
            }
        }, time);
    }
}
