/*
 * Shows gas stations near the vehicle's GPS position and hands a chosen station to an external
 * fuel-and-pay app. The data service delivers GPS and FMS bundles to the visitor. A GPS fix starts
 * an async REST search, and the stations it returns, with air distances added, fill the list
 * adapter. Tapping a station in range runs the configured security checks on freshly requested FMS
 * data, fetches an access token, and then starts the external app with token, station, driver,
 * vehicle, customer and FMS extras. The visitor callbacks, the async tasks and the click handlers
 * all share lastGpsInfo, lastFmsData and gasStationResult.
 */
package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutFuelingActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.fueling.FuelingAccessTokenResult;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStation;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStationResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.WebServiceNotReachableRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck.AbstractFuelAndPaySecurityCheckConfig;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck.FmsDataFuelAndPaySecurityCheckConfig;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck.FuelAndPaySecurityCheckConfig;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck.FuelAndPaySecurityCheckException;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.securityCheck.IFuelAndPaySecurityCheck;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.TaskRunner;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FuelAndPayActivity extends AbstractDataServiceClient {

    public static final int REQUEST_CODE = 5774;
    /**
     * Data types this client subscribes to, shared by all instances. The list is built with an
     * anonymous ArrayList subclass initializer, which is why it carries its own serialVersionUID.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        private static final long serialVersionUID = 2210372843589477565L;
        {
            add(DataType.INFO);
            add(DataType.LOCATION);
            add(DataType.FMSEVENT);
        }
    };

    /**
     * Filled by initSecurityChecks in onCreate and read by areSecurityChecksPassed; an empty list
     * means every tap passes the checks.
     */
    private ArrayList<IFuelAndPaySecurityCheck> securityChecks = new ArrayList<>();
    /**
     * Handshake flag: updateFMSData clears and polls it, and visit(FmsGetBundle) sets it. It is
     * volatile so the polling loop sees the write made by the visitor callback.
     */
    private volatile boolean fmsUpdateDone = false;
    /**
     * Latest FMS data from the data service. It stays null until the first FMS bundle arrives, and
     * in that case startFueling adds no FMS extras.
     */
    private FmsData lastFmsData;
    /**
     * Reference position for the gas-station search and the air distances; it is replaced only by
     * a fix more than 500 m away.
     */
    private GpsInfo lastGpsInfo;
    /**
     * Starts as an empty result so the map button has something to pass before the first search
     * completes; loadGasStations replaces it.
     */
    private GasStationResult gasStationResult = new GasStationResult();

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.fuel_and_pay);
    }

    /**
     * Refreshes FMS data first so each check sees the current vehicle state, then returns false at
     * the first failing check, and true when there are no checks. updateFMSData can block for
     * about 2.5 s; here it is reached only through the task passed to taskRunner.executeAsync.
     */
    private boolean areSecurityChecksPassed() throws FuelAndPaySecurityCheckException {

        if (securityChecks != null) {
            updateFMSData();
            for (IFuelAndPaySecurityCheck securityCheck : securityChecks) {
                if (!securityCheck.isPassed(lastFmsData, this)) {
                    return false;
                }
            }
        }

        return true;
    }
    /**
     * Writes each station's straight-line distance from the given position into
     * airDistanceInMeter, which the item click handler compares against the maximum fueling
     * radius.
     */
    private void calcAirDist(List<GasStation> stations, GpsInfo lastGpsInfo) {
        for (GasStation s : stations) {
            s.airDistanceInMeter = lastGpsInfo.location.distanceBetweenInMeter(s.Latitude, s.Longitude);
        }
    }
    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    /**
     * Handles the replies to get requests: GPS bundles drive the station search, and FMS bundles
     * update lastFmsData and complete the handshake with updateFMSData.
     */
    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return new AbstractGetBundleVistor() {

            @Override
            public void visit(GpsPositionGetBundle bundle) {
                try {
                    GpsInfo gpsInfo = bundle.getPostion();

                    // Three cases. The first fix with a location is stored and searched, a fix
                    // without a location shows an error and stops, and a fix within 500 m of the
                    // stored one is ignored. For example, a fix 320 m away leaves the list
                    // unchanged, while one 750 m away replaces lastGpsInfo and searches again.
                    if (gpsInfo.location != null && lastGpsInfo == null) {
                        lastGpsInfo = gpsInfo;
                    } else if (gpsInfo.location == null) {
                        showLoadingIndicator(false, getFuelSearchRunningString());
                        showError(getString(R.string.fuel_and_pay_err_no_gps_location));
                        return;
                    } else if (gpsInfo.location.distanceBetweenInMeter(lastGpsInfo.location)  <= 500) {
                        return;
                    }

                    lastGpsInfo = gpsInfo;

                    // loadGasStations reads lastGpsInfo, so it has to be assigned before this
                    // call.
                    taskRunner.executeAsync(() ->loadGasStations(),
                            new TaskRunner.Callback<List<GasStation>>() {

                                @Override
                                public void onError(String errorMessage) {
                                    showLoadingIndicator(false, getFuelSearchRunningString());
                                    showError(errorMessage);
                                    LogEx.e(errorMessage);
                                }

                                @Override
                                public void onComplete(List<GasStation> result) {
                                    showLoadingIndicator(false, getFuelSearchRunningString());
                                    // The adapter is cleared before the empty check, so a search
                                    // that finds nothing also removes stations found for an
                                    // earlier position.
                                    gasStationArrayAdapter.clear();

                                    // A null result (the response had no station list) and an
                                    // empty list both show the not-found message with the
                                    // configured radius.
                                    if (result == null || result.size() <= 0){
                                        showError(MessageFormat.format(
                                                        getString(R.string.err_no_gasstations_found),
                                                        getGasStationSearchRadius()));

                                        return;
                                    }

                                    showSelectGasStationInfo();
                                    gasStationArrayAdapter.addAll(result);
                                }
                            });

                } catch (Exception e) {
                    LogEx.e(e);
                }
            }

            @Override
            public void visit(FmsGetBundle bundle) {
                try {
                    LogEx.v("New FMS Data");
                    FmsSummary summary = bundle.getSummary();
                    lastFmsData = summary.fmsdata;
                } catch (Exception e) {
                    LogEx.e(e);
                }

                // Set outside the try so that a failed read still ends the wait in updateFMSData;
                // lastFmsData then keeps its previous value.
                fmsUpdateDone = true;
            }

        };
    }

    /**
     * Searches around lastGpsInfo with the configured radius and environment. It stores the whole
     * response in gasStationResult for the map screen, then returns its stations with air
     * distances filled in, or null when the response has no station list. An unreachable web
     * service becomes a generic localized error and any other client error becomes its translated
     * message; both are rethrown as a plain Exception.
     */
    private List<GasStation> loadGasStations() throws Exception {
        RestfulSimpexClient client = RestfulSimpexClient.createClient(this);
        try {
            gasStationResult =
                    client.getGasStations(lastGpsInfo.location.latitude, lastGpsInfo.location.longitude, getGasStationSearchRadius(), getEnvironment());
            List<GasStation> stations = gasStationResult.GasStations;
            if (stations == null) {
                return null;
            }

            calcAirDist(stations, lastGpsInfo);

            return gasStationResult.GasStations;
        } catch (WebServiceNotReachableRestfulSimpexException e) {
            throw new Exception(getString(R.string.pay_and_fuel_err_failed_to_load_gas_stations), e);
        } catch (RestfulSimpexException e) {
            LogEx.e(e);
            throw new Exception(e.getTranslatedMessage(this), e);
        }
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    private TaskRunner taskRunner;
    private GasStationArrayAdapter gasStationArrayAdapter;
    private LayoutFuelingActivityBinding binding;
    /**
     * Creates the task runner before the base setup, then inflates the layout with the loading
     * indicator showing. It builds the security checks from preferences and wires the station list
     * and map button. The search itself starts later, when the data service connects and delivers
     * a GPS fix.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        taskRunner = new TaskRunner();
        super.onCreate(savedInstanceState);
        binding = LayoutFuelingActivityBinding.inflate(this.getLayoutInflater());
        showLoadingIndicator(true, getFuelSearchRunningString());
        setContentView(binding.getRoot());

        initSecurityChecks();

        gasStationArrayAdapter = new GasStationArrayAdapter(this, new ArrayList<GasStation>());
        binding.gasStationList.setAdapter(gasStationArrayAdapter);

        binding.gasStationList.setOnItemClickListener((parent, view, position, row) -> {
            final GasStation item = gasStationArrayAdapter.getItem(position);
            if (item == null) { return; }
            // Tapping a station farther away than this preference value opens the
            // ShowGasstationOrStartNavigationUtility dialog instead of starting fueling.
            int maxFuelingRadius = PrefsHelper.loadIntPref(this, "FUEL_AND_PAY_START_FUELING_MAX_RADIUS_IN_METER");
            if (item.airDistanceInMeter > maxFuelingRadius) {
                new ShowGasstationOrStartNavigationUtility(item, this).onCreateDialog().show();
                return;
            }

            showLoadingIndicator(true, getString(R.string.fueling_start));

            // The security checks and the token request run as one task, so fueling starts only
            // after both have succeeded.
            taskRunner.executeAsync(() -> doSecurityChecksAndGenerateToken(),
                new TaskRunner.Callback<FuelingAccessTokenResult>() {

                    @Override
                    public void onError(String result) {
                        LogEx.e(result);
                        showLoadingIndicator(false, getFuelSearchRunningString());
                        showError(result);
                    }

                    @Override
                    public void onComplete(FuelingAccessTokenResult result) {
                        // On success the info text returns to the select prompt before the
                        // external app is launched.
                        showSelectGasStationInfo();
                        startFueling(item, result);
                        showLoadingIndicator(false, getFuelSearchRunningString());
                    }
                });
        });

        binding.gasStationMapButton.setOnClickListener(l -> {
            Intent intent = new Intent();
            intent.setClass(this, FuelAndPayMapsV2GoogleActivity.class);
            try {
                // Passes the last search result to the map screen, or the empty initial one when
                // no search has finished. A failure to attach it is only logged, and the map still
                // opens.
                intent.putExtra("GasStationResult", gasStationResult);
            } catch (Exception e) {
                LogEx.e(e);
            }
            startActivity(intent);
        });
    }
    /**
     * Shows the message in the info line in the theme's red.
     */
    private void showError(String errString) {
        binding.gasStationInfo.setText(errString);
        binding.gasStationInfo.setTextColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.red)));
    }
    /**
     * Switches between the info line and the loading layout so that only one is visible. The
     * loading text is set whether the indicator is shown or hidden.
     */
    private void showLoadingIndicator(boolean show, String loadingMessage) {
        binding.gasStationInfo.setVisibility(show ? View.GONE : View.VISIBLE);
        binding.gasStationLoadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.gasStationLoadingInfo.setText(loadingMessage);
    }
    /**
     * Restores the select prompt in the theme's neutral grey, overwriting any earlier red error
     * text.
     */
    private void showSelectGasStationInfo() {
        binding.gasStationInfo.setText(R.string.fuel_and_play_select_gasstation);
        binding.gasStationInfo.setTextColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkGrayOnBackground)));
    }

    /**
     * Requests one GPS position and one FMS snapshot when the service connects; the answers arrive
     * in the visitor from getGetBundleVisitor.
     */
    @Override
    public void onDataServiceConnected() {
        get(new GpsPositionGetBundle().buildBundle());
        get(new FmsGetBundle().buildBundle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Throws a plain Exception when any check fails, and only after all checks pass requests a
     * fueling access token for the configured environment. A token error is wrapped with a
     * localized message.
     */
    private FuelingAccessTokenResult doSecurityChecksAndGenerateToken() throws Exception {

        if (!areSecurityChecksPassed()) {
            throw new Exception("Security checks are not passed.");
        }

        RestfulSimpexClient client = RestfulSimpexClient.createClient(this);
        try {
            return client.getFuelingAccessToken(getEnvironment());
        } catch (RestfulSimpexException e) {
            LogEx.e(e);
            throw new Exception(getString(R.string.fuel_and_pay_err_loading_access_token), e);
        }
    }

    /**
     * Loading text with the search radius in kilometres filled in.
     */
    private String getFuelSearchRunningString() {
        return MessageFormat.format(getString(R.string.fueling_search_running), getGasStationSearchRadius());
    }

    /**
     * Radius in kilometres used for the search request and the messages; 20.0 when the preference
     * is missing.
     */
    private Double getGasStationSearchRadius() {
        return PrefsHelper.loadDoublePref(this, "FUEL_AND_PAY_SEARCH_RADIUS_IN_KM", 20.0);
    }

    /**
     * Launches the external fuel-and-pay app through an implicit intent with a custom action,
     * passing the token, station, driver, vehicle, customer and environment as extras. Driver,
     * vehicle and customer come from stored preferences, not from FMS data.
     */
    public void startFueling(final GasStation gasStation, final FuelingAccessTokenResult tr) {

        Intent fuelAndPayIntent = new Intent();
        fuelAndPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fuelAndPayIntent.setAction("de.obvitix.mobile.android.fuel_and_pay.FUEL_AND_PAY_ACTION");
        // Only the token's length is logged, not the token itself.
        LogEx.v("FuelingAccessTokenLength = " + tr.AccessToken.length());
        fuelAndPayIntent.putExtra("Token", tr.AccessToken);
        fuelAndPayIntent.putExtra("GasStationId", gasStation.Id);

        Vehicle vehicle = Vehicle.loadFromPreference(this);
        Customer customer = Customer.loadFromPreference(this);
        Driver driver = Driver.loadFromPreference(this);

        fuelAndPayIntent.putExtra("DriverId", driver.Id);
        fuelAndPayIntent.putExtra("VehicleId", vehicle.Id);
        fuelAndPayIntent.putExtra("VehicleNumberPlate", vehicle.getNumberPlate());
        fuelAndPayIntent.putExtra("CustomerId", customer.Id);
        fuelAndPayIntent.putExtra("Environment", getEnvironment().toUpperCase());

        // The SDK config is forwarded only when the preference holds non-empty text.
        String sdkConfig = PrefsHelper.loadPref(this, "FUEL_AND_PAY_SDK_CONFIG");
        if (sdkConfig != null && !sdkConfig.isEmpty()) {
            fuelAndPayIntent.putExtra("SDKConfig", sdkConfig);
        }

        // FMS extras are added only once FMS data has arrived. The driver card number is added
        // only when slot 1 reports one.
        if (lastFmsData != null) {
            fuelAndPayIntent.putExtra("FMSTimeStamp", lastFmsData.getTimestampOfFmsData());
            fuelAndPayIntent.putExtra("Odometer", lastFmsData.getTotalDistance());

            String driverCardNumber = lastFmsData.getDriverCardNumberInSlot1();
            if (driverCardNumber != null) {
                fuelAndPayIntent.putExtra("DriverCardNumberInSlot1", driverCardNumber);
            }
        }

        // When no activity handles the custom action, startActivity throws
        // ActivityNotFoundException, and the catch shows a dialog in its place.
        try {
            startActivity(fuelAndPayIntent);
        } catch(ActivityNotFoundException e) {
            // Tell the user that the fuel and pay app is not installed
            ObvitixTextDialogFragment dialog = ObvitixTextDialogFragment.newInstance(
                    getString(R.string.error_obvitix_fuel_and_pay_not_installed_title),
                    getString(R.string.error_obvitix_fuel_and_pay_not_installed_desc),
                    getString(R.string.ok),
                    null);

            dialog.show(getSupportFragmentManager(), "ActivityNotFound");
        }
    }

    private String getEnvironment() {
        return PrefsHelper.loadPref(this, "FUEL_AND_PAY_ENVIRONMENT");
    }

    /**
     * Rebuilds the check list from the XML preference, one check per configured entry. A config
     * whose entry list is empty yields no checks, so every tap then passes.
     */
    private void initSecurityChecks() {
        securityChecks.clear();

        FuelAndPaySecurityCheckConfig config = PrefsHelper.loadXmlPref(this, "FUEL_AND_PAY_SECURITY_CHECK_CONFIG", FuelAndPaySecurityCheckConfig.class);
        if (config != null && config.securityCheckConfigs != null) {
            for(AbstractFuelAndPaySecurityCheckConfig securityCheckConfig : config.securityCheckConfigs) {
                securityChecks.add(securityCheckConfig.build());
            }
        }
        // no config available: add at least the FmsData check
        else {
            securityChecks.add(new FmsDataFuelAndPaySecurityCheckConfig().build());
        }

        LogEx.v("Init security checks done. Active = " + securityChecks.size());
    }

    /**
     * Requests fresh FMS data and polls fmsUpdateDone every 100 ms, blocking the calling thread.
     * It returns after about 2.5 s even without a reply, and lastFmsData then keeps its earlier
     * value, possibly null.
     */
    public void updateFMSData() {
        // Cleared before the request so that an earlier FMS reply is not taken as the answer to
        // this one.
        fmsUpdateDone = false;
        get(new FmsGetBundle().buildBundle());
        // wait up to 25 * 100 ms for the FMS data to arrive
        for (int i = 0; i < 25; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling continues.
                LogEx.e(e);
            }
            if (fmsUpdateDone) {
                // Logs the loop index, e.g. 0 when the data arrived within the first 100 ms.
                LogEx.v("FMS Update done after " + i);
                break;
            }
        }
    }
}
