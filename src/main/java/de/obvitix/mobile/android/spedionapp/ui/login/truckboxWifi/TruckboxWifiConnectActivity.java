/*
 * Screen that joins the device to a truckbox WiFi network whose name is derived from a
 * six-character serial number, typed in or read from a scanned barcode. A valid serial becomes a
 * WifiNetworkSuggestion that is passed to the system's add-networks settings screen, and the
 * returned status is shown as a toast. Below Android 10 an info dialog is shown instead, and
 * confirming it closes the activity.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.truckboxWifi;

import android.content.Intent;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTruckboxWifiActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.util.barcode.BarcodeHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public final class TruckboxWifiConnectActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener {

    private LayoutTruckboxWifiActivityBinding binding;

    /**
     * Fragment tag that lets onDialogPositiveClick recognise the not-supported dialog.
     */
    private final String TAG_NOT_SUPPORTED = "TAG_NOT_SUPPORTED";
    private final int REQUEST_CODE_WIFI = 1002;
    private final int REQUEST_CODE_BARCODE = 1003;

    /**
     * Matches exactly six lowercase letters or digits; Kotlin's matches tests the whole input.
     */
    private final Regex regexSerial = new Regex("^([a-z0-9]){6}$");
    private final String TRUCKBOX_WIFI_PASSWORD = "TRUCKBOX_WIFI_PASSWORD_PLACEHOLDER";

    /**
     * Prefixed to the serial to form the SSID, e.g. "ab12cd" gives "truckbox_ab12cd".
     */
    private final String TRUCKBOX_WIFI_SSID_PREFIX = "truckbox_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = LayoutTruckboxWifiActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.buttonConnect.setOnClickListener(view -> onConnectClick());
        binding.buttonScan.setOnClickListener(view -> onScanClick());

        // The screen offers no action bar buttons.
        disableAllActionbarButtons();


        // The dialog is shown after the layout is set, so the screen stays visible beneath it
        // until the user confirms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ObvitixTextDialogFragment infoDialog = ObvitixTextDialogFragment.newInstance(
                    getString(R.string.not_supported),
                    getString(R.string.only_supported_from_android10),
                    getString(R.string.ok),
                    null);
            infoDialog.show(getSupportFragmentManager(), TAG_NOT_SUPPORTED);
        }
    }

    private boolean isValidSerialNumber(final String serialNumber) {
        return regexSerial.matches(serialNumber);
    }

    private void onConnectClick() {
        // Lowercased with Locale.ROOT before validation, so "AB12CD" becomes "ab12cd" and passes;
        // "ab12c" or "ab-12cd" fail.
        String serialNumber = binding.editTextText.getText().toString().toLowerCase(Locale.ROOT);
        if (isValidSerialNumber(serialNumber)) {
            connectToSerialNumber(serialNumber);
        } else {
            // An invalid serial only shows an error on the field and starts no WiFi request.
            binding.editTextText.setError(getString(R.string.invalid_truckbox_serial));
        }
    }

    private void onScanClick() {
        Intent scanIntent = AttachmentChooser.getBarcodeScanIntent(this);
        // The scanned result comes back in onActivityResult under REQUEST_CODE_BARCODE.
        startActivityForResult(scanIntent, REQUEST_CODE_BARCODE);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.truckbox_wifi_verbinden);
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first entry of the result list is read; getOrNull gives null for an empty list.
        if (requestCode == REQUEST_CODE_WIFI) {
            Integer statusCode = null;
            if (data != null && data.getExtras() != null) {
                ArrayList<Integer> results = data.getExtras().getIntegerArrayList(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST);
                if (results != null) {
                    statusCode = CollectionsKt.getOrNull(results, 0);
                }
            }

            String message = null;
            // The status code decides which toast is shown: already exists, success, or unknown
            // error for a failed add or a cancel. Any other status with a non-cancel result shows
            // nothing.
            if (statusCode != null && statusCode == Settings.ADD_WIFI_RESULT_ALREADY_EXISTS) {
                message = getString(R.string.wifi_already_exists);
            } else if (statusCode != null && statusCode == Settings.ADD_WIFI_RESULT_SUCCESS) {
                message = getString(R.string.wifi_add_successful);
            } else if ((statusCode != null && statusCode == Settings.ADD_WIFI_RESULT_ADD_OR_UPDATE_FAILED) || resultCode == RESULT_CANCELED) {
                message = getString(R.string.unknown_error);
            }

            if (message != null) {
                Toast.makeText(TruckboxWifiConnectActivity.this, message, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_BARCODE) {
            // The scanned text goes through the same validation as a typed serial, so a bad
            // barcode also shows the field error.
            if (data != null) {
                String serialNumber = BarcodeHelper.getBarcodeText(data);
                binding.editTextText.setText(serialNumber);
                onConnectClick();
            }
        }
    }

    private void connectToSerialNumber(final String serialNumber) {
        // Below Android 10 the suggestion API is unavailable, so nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSuggestion specifier =
                    new WifiNetworkSuggestion.Builder()
                            .setSsid(TRUCKBOX_WIFI_SSID_PREFIX + serialNumber)
                            .setWpa2Passphrase(TRUCKBOX_WIFI_PASSWORD)
                            .build();
            ArrayList<WifiNetworkSuggestion> list = new ArrayList<>();
            list.add(specifier);
            // The suggestion list is given to the system settings screen, which asks the user to
            // confirm and reports back per network.
            Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
            intent.putExtra(Settings.EXTRA_WIFI_NETWORK_LIST, list);
            startActivityForResult(intent, REQUEST_CODE_WIFI);
        }
    }

    @Override
    public void onDialogPositiveClick(androidx.fragment.app.DialogFragment dialog) {
        String tag = dialog != null ? dialog.getTag() : null;
        // Only the not-supported dialog ends the activity; other dialogs are ignored.
        if (TAG_NOT_SUPPORTED.equals(tag)) {
            finish();
        }
    }

    @Override
    public void onDialogNegativeClick(androidx.fragment.app.DialogFragment dialog) {

    }
}
