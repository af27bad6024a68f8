/*
 * Shows a live list of Bluetooth LE devices reported by a scanner and lets the user send that list
 * as an outgoing text message. The scanner reports each device through onDeviceFound, which hands
 * it to BluetoothLEScanViewModel. The view model keeps the lists and posts change flags. The
 * activity observes those flags and refreshes the RecyclerView adapter, which reads the view
 * model's filtered list directly. Scanning runs only between onResume and onPause, and the scanner
 * is disposed in onDestroy. A switch turns on a scanner filter loaded from saved trailer-attach
 * settings, and a search field narrows the visible rows by name or MAC.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.le;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutBluetoothLeScanActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLeDeviceListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.ImprovedBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.trailer.settings.TrailerAttachViaBluetoothLowEnergySettings;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class BluetoothLEScanActivity extends AbstractDataServiceClient implements IBluetoothLeDeviceListener  {

    /**
     * Created in onCreate; onResume, onPause, onDestroy and the filter switch listener all use it
     * afterwards.
     */
    IBluetoothLowEnergyScanner scanner;

    BluetoothLEScanViewModel viewModel;

    private LayoutBluetoothLeScanActivityBinding binding;

    /**
     * Built in onCreate around the view model's filtered list, so it shows whatever that shared
     * list holds at the next notifyDataSetChanged.
     */
    private BluetoothLeDeviceScanResultAdapter foundDevicesAdapter = null;

    private void observeObvitixDeviceFilterSwitch() {

        // Restores the switch from the view model, which survives configuration changes. The
        // switch is set before the listener below is attached, so restoring it does not clear the
        // results or detach the scanner listener.
        if(viewModel.filterOnlyObvitixDevicesActive)
            binding.switchFilterOnlyObvitixDevices.setChecked(true);

        binding.switchFilterOnlyObvitixDevices.setOnCheckedChangeListener( (buttonView, isChecked) -> {
            viewModel.filterOnlyObvitixDevicesActive = isChecked;

            if (isChecked) {
                // Turning the filter on detaches this activity as listener, applies the saved
                // filter and clears the list. It re-attaches the activity after 500 ms, so the
                // refilled list starts from devices reported after the new filter was set.
                scanner.removeBluetoothLeDeviceListener(BluetoothLEScanActivity.this);
                setScannerFilter();
                viewModel.clearResults();
                /* remove listener for short time to pick all next found devices */
                new Handler().postDelayed(() ->
                        scanner.addBluetoothLeDeviceListener(BluetoothLEScanActivity.this), 500);
            } else {
                // Turning the filter off only widens the scan: devices already listed stay, and
                // newly reported ones are appended.
                scanner.resetFilters();
            }
        });
    }

    /**
     * Has an effect only while the filter switch is on. If no settings are stored under that key,
     * the scanner keeps whatever filters it already has.
     */
    private void setScannerFilter() {
        /* apply saved trailer attaching settings as filter for the bluetooth scanner */
        if(viewModel.filterOnlyObvitixDevicesActive) {
            TrailerAttachViaBluetoothLowEnergySettings settings =
                    PrefsHelper.loadXmlPref(this, "TRAILER_ATTACH_VIA_BLUETOOTH_LOW_ENERTY_SETTINGS",
                            TrailerAttachViaBluetoothLowEnergySettings.class);

            if(settings != null)
                settings.applySettingsToBleScanner(scanner);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_ble_scanner_activity);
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

    /**
     * Sets the branded labels and shows the empty-list text while isListEmpty is true. It also
     * forwards every change of the search text to the view model.
     */
    protected void initUiElements() {
        String buttonText = getStringWithBranding(R.string.btn_bluetooth_scan_send_to_obvitix);
        binding.bttSendToObvitix.setText(buttonText);
        buttonText = getStringWithBranding(R.string.only_obvitix_devices);
        binding.switchFilterOnlyObvitixDevices.setText(buttonText);

        viewModel.isListEmpty.observe(this, value -> binding.emptyTextView.setVisibility((boolean)value?View.VISIBLE:View.GONE));

        binding.searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The view model refills the same list object the adapter holds, so a full
                // data-set refresh shows the new selection. An empty query brings back all
                // devices.
                viewModel.filter(newText);
                foundDevicesAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Clearing and refreshing do the same thing: both drop all results while the scanner keeps
     * running, so devices reappear as they are reported again.
     */
    public void onClearButtonClicked(View v) {
        onRefreshButtonClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and view model are set up before super.onCreate, and the adapter, scanner and
        // listeners after it. initUiElements and observeObvitixDeviceFilterSwitch both need
        // binding and viewModel already set.
        binding = LayoutBluetoothLeScanActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(BluetoothLEScanViewModel.class);

        super.onCreate(savedInstanceState);

        foundDevicesAdapter = new BluetoothLeDeviceScanResultAdapter(viewModel.foundDevicesFiltered);
        binding.recyclerView.setAdapter(foundDevicesAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        scanner = new ImprovedBluetoothLowEnergyScanner(this);

        // The filter is applied before the listener is attached and before onResume starts
        // scanning, so a restored switch state takes effect from the first result.
        setScannerFilter();

        scanner.addBluetoothLeDeviceListener(this);

        initUiElements();

        observeObvitixDeviceFilterSwitch();

        // Apply changes to device collection
        viewModel.hasCollectionChanged.observe(this, changed -> {
            // Scan reports and finished lookups post true here. LiveData may merge several posts
            // into one delivery, and each delivery redraws the whole list.
            if((boolean)changed)
                foundDevicesAdapter.notifyDataSetChanged();
        });

        // Disable all actionbar buttons
        disableAllActionbarButtons();
    }

    @Override
    public void onDataServiceConnected() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanner.dispose();
    }

    @Override
    public void onDeviceFound(BluetoothLeDevice device) {
        // The same device may be reported many times; the view model merges repeats by MAC.
        viewModel.onDeviceFound(device);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.stop();
    }

    public void onRefreshButtonClick(View v) {
        viewModel.clearResults();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning runs only while the activity is resumed; onPause stops it again.
        scanner.start();
    }

    /**
     * Builds a plain-text report of the found devices and queues it as an outgoing text message.
     * With two devices the text lists Gerät 1 and Gerät 2, each with type, MAC, name, vehicle and
     * RSSI, and it ends with the current time.
     */
    public void onSendToObvitixButtonClick(View v) {

        StringBuilder sb = new StringBuilder();
        sb.append("Folgende Bluetooth LE Geräte wurden gefunden:\n");

        int counter = 1;
        // Reads the full list rather than foundDevicesFiltered, so devices hidden by the search
        // still appear in the report.
        for(BluetoothLeDeviceScanResult device : this.viewModel.foundDevices){

            // Devices whose lookup is pending or failed have no type name yet, and are reported
            // with the fallback word.
            sb.append("Gerät " + counter + " ("
                    + (device.getDeviceTypeName() != null ? device.getDeviceTypeName() : "unbekannt")
                    + "):\n");
            sb.append(" - MAC-Adresse: " + device.getMac() + "\n");
            sb.append(" - Name: " + device.getDeviceName() + "\n");
            sb.append(" - Fahrzeug: " + device.getVehicleNameAndNumberplate() + "\n");
            sb.append(" - Rssi: " + device.getRssi() + " dBm\n");

            ++counter;
        }

        sb.append("Aktuelle Zeit " + DateUtilities.getActDateTimeString());

        AbstractTextMessage textMessage = AbstractTextMessage.create(this);
        textMessage.generateUIDForMessage();
        textMessage.from = "Bluetooth LE Setup";
        textMessage.setMessageText(sb.toString());
        textMessage.state = 0;

        // If building the bundle fails, the error is only logged; the user sees nothing and no
        // message is queued.
        try {
            super.process(new AddProcessBundle(DataType.OUTGOINGTEXTMSG, textMessage).buildBundle());
        } catch (IOException e) {
            LogEx.e(e.getMessage());
        }

    }
}
