/*
 * Builds the workshop tool menu as a list of swipe-menu buttons, each added through
 * extendedDashboardModulsManager with an icon, a title and either a target activity or a click
 * listener. Several entries pass a feature key string or use the developer-question variant. The
 * Truckbox entries depend on TruckboxControlCenterActivity.isEnabled, and the secure-mode entry
 * depends on the secure-mode manager. The activity also acts as the listener for the SIM
 * diagnostics dialog: the menu button shows the dialog, and a positive answer builds an SMS intent
 * carrying the SIM diagnostic data as JSON.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.SimDiagnosticData;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.le.BluetoothLEScanActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.truckboxWifi.TruckboxWifiConnectActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.GeofenceControlActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.AbstractSwipeMenuActivty;
import de.obvitix.mobile.android.spedionapp.ui.tools.BluetoothScanActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.TruckboxControlCenterActivity;
import de.obvitix.mobile.android.spedionapp.util.graph.ActionDefinitionGraphPloter;
import de.obvitix.mobile.android.spedionapp.util.intent.IntentGenerator;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.translation.TranslationFileGenerator;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

public class WorkshopActivity extends AbstractSwipeMenuActivty implements ObvitixTextDialogFragment.DialogFragmentListener {
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_toolbox_workshop);
    }

    @Override
    protected MenuButtonValuesList getMenuButtons() {
        // The list is rebuilt on every call, so the checks for Truckbox and secure mode are
        // evaluated each time the menu is requested.
        MenuButtonValuesList btts = new MenuButtonValuesList();

        extendedDashboardModulsManager.addBttWithDeveloperQuestion(btts, R.string.lbl_bluetooth_scan_title, R.drawable.ic_bluetooth, BluetoothScanActivity.class, null);
        extendedDashboardModulsManager.addBtt(btts, R.string.lbl_workshop_diagnose_title, R.drawable.ic_network_check, WorkshopDiagnosticsActivity.class, "WORKSHOP_DIAGNOSTICS_MODUL_ENABLED", null);

        // Both Truckbox entries are added together or not at all.
        if (TruckboxControlCenterActivity.isEnabled(this)) {
            extendedDashboardModulsManager.addBtt(btts, R.string.truckbox_control_center_title, R.drawable.ic_truckbox, TruckboxControlCenterActivity.class, null);
            extendedDashboardModulsManager.addBtt(btts, R.string.truckbox_wifi_verbinden, R.drawable.ic_truckbox, TruckboxWifiConnectActivity.class, null);
        }

        // The secure-mode setup entry is added only while secure mode is enabled.
        if (getSecureModeManager().isSecureModeEnabled())
            extendedDashboardModulsManager.addBttWithDeveloperQuestion(btts, R.string.lbl_workshop_securemode_setup_activity_title, R.drawable.ic_secure_mode_safe, SecureModeInitialSetupActivity.class, null);

        extendedDashboardModulsManager.addBtt(btts, R.string.lbl_plot_graph, R.drawable.ic_signature, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plotActionDefintionGraphs();
            }
        }, "ACTION_DEFINITON_GRAPH_PLOT_ENABLED", null);

        // The translation button passes the same key string as the graph-plot button above it.
        extendedDashboardModulsManager.addBtt(btts, R.string.generate_translation, R.drawable.ic_signature, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateTranlation();
            }
        }, "ACTION_DEFINITON_GRAPH_PLOT_ENABLED", null);
        extendedDashboardModulsManager.addBtt(btts, R.string.geofence_control, R.drawable.ic_poi, GeofenceControlActivity.class, "GEOFENCE_CONFIG_MODUL_ENABLED", null);
        extendedDashboardModulsManager.addBttWithDeveloperQuestion(btts, R.string.lbl_ble_scanner_activity, R.drawable.ic_bluetooth, BluetoothLEScanActivity.class, null, "BLUETOOTH_LOW_ENERGY_SEARCH_UI_ENABLED");
        // Unlike most entries, this one gets a listener that opens a confirmation dialog instead
        // of launching an activity.
        extendedDashboardModulsManager.addBtt(btts, R.string.lbl_sim_diagnostics, R.drawable.ic_sim_card, createSIMDiagnosticOnClickListener(), "SIM_DIAGNOSTIC_ENABLED", null);
        return btts;
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Reads the receiver number from preferences under SIM_DIAGNOSTIC_RECEIVER_PHONE_NUMBER. It
     * uses the dialog's activity as the context for both that lookup and the diagnostic data. The
     * JSON of that data becomes the SMS body.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        FragmentActivity activity = dialog.getActivity();

        final String phoneNumber = PrefsHelper.loadPref(activity, "SIM_DIAGNOSTIC_RECEIVER_PHONE_NUMBER");
        final String content = SimDiagnosticData.getSimDiagnosticData(activity).toJsonString();

        final Intent intent = IntentGenerator.INSTANCE.createSMSIntent(phoneNumber, content);
        startActivity(intent);
    }

    /**
     * The dialog is created once, when the menu is built, and the returned lambda shows that same
     * instance on every click under the tag SIM_DIAGNOSTIC_DIALOG.
     */
    private View.OnClickListener createSIMDiagnosticOnClickListener() {
        final ObvitixTextDialogFragment dialog = ObvitixTextDialogFragment.newInstance(
                getString(R.string.lbl_sim_diagnostics),
                getString(R.string.lbl_sim_diagnostics_description),
                getString(R.string.ok),
                getString(R.string.cancel)
        );
        dialog.onAttach(this);

        return v -> dialog.show(getSupportFragmentManager(), "SIM_DIAGNOSTIC_DIALOG");
    }

    /**
     * Both the plotting and the following toast run on the calling thread, so the toast appears
     * only after plot() returns.
     */
    private void plotActionDefintionGraphs() {
        new ActionDefinitionGraphPloter(this).plot();
        Toast.makeText(this, "Graphs finished", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the translation generator synchronously and then shows a completion toast.
     */
    private void generateTranlation() {
        new TranslationFileGenerator(this).translate();
        Toast.makeText(this, "Translation finished", Toast.LENGTH_LONG).show();
    }
}
