/*
 * Brings the vehicle's settings, and the data derived from them, up to date during login. The
 * vehicle comes from loginData or, failing that, from stored preferences refreshed through the
 * REST client. Its PreferencesHash is compared with the local hash, and only on a mismatch are
 * settings downloaded and written, with the data processing service stopped meanwhile. Afterwards
 * the resolved driver and vehicle are saved, POI, trailer, bundle and geofence data are reset or
 * reloaded, and extra lists are fetched when the settings ask for them. The sequence is retried on
 * RestfulSimpexException, and the Wi-Fi configuration check runs only if no LoginException was
 * thrown.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Settings;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.LoadAllVehiclesOfCustomerMessageReceiver;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.MessageReceiverList;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.definition.ExtendedTextMessageRecieversDefintion;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.BundleDataPrefLoader;
import de.obvitix.mobile.android.spedionapp.service.event.generator.geofence.GeofenceLoader;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourUpdateUtility;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

public class LoadPreferencesLoginTask extends AbstractLoginTask {

    /**
     * Receives disconnect and connect around the settings write, and a notice when the settings
     * were already current.
     */
    IDataServiceProviderAccessor    dataServiceProviderAccessor;

    public LoadPreferencesLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;

    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper wrapper, IProgressUpdater progressUpdater) throws LoginException {

        RestfulSimpexClient client = RestfulSimpexClient.createClient(wrapper);
        RestfulSimpexException error = null;
        // Each iteration reruns the whole sequence; a RestfulSimpexException from any REST call
        // inside it records the error and starts the next attempt.
        for (int i = 0; i < client.NrOfWebservices(); i++) {
            try {
                Vehicle vehicle = null;
                // A vehicle resolved by an earlier login step is used as is; otherwise the stored
                // vehicle's Id is used to fetch the current record from the server, which carries
                // the server-side PreferencesHash.
                if (loginData.resolvedVehicle != null) {
                    vehicle = loginData.resolvedVehicle;
                } else {
                    vehicle = Vehicle.loadFromPreference(wrapper);
                    vehicle = client.getVehicle(vehicle.Id);
                }

                LogEx.v("Login - Prefs Compare Start" + vehicle.Id + " " + vehicle.Pin);
                String localPrefsHash = PrefsHelper.getPrefsHash(wrapper);
                String vairePrefsHash = vehicle.PreferencesHash;

                // The download is skipped only when both hashes exist and match, e.g. local "a1"
                // and server "a1"; a null on either side counts as changed and forces a download.
                if (vairePrefsHash != null && localPrefsHash != null && vairePrefsHash.equals(localPrefsHash)) {
                    LogEx.v("Login Prefs sind identisch");
                    // Set on both branches, so a value left from an earlier attempt is always
                    // overwritten.
                    loginData.prefAlreadyUpToDate = true;

                    dataServiceProviderAccessor.onLoginWithoutPrefsChange();

                } else {
                    loginData.prefAlreadyUpToDate = false;

                    LogEx.v("Login Prefs unterscheiden sich Local:" + localPrefsHash + " Server: "
                            + vehicle.PreferencesHash);

                    // The service is stopped before the settings are written and restarted
                    // afterwards, so it is not running while preferences are replaced.
                    Intent serviceStartIntent = new Intent(wrapper, DataProcessingService.class);
                    serviceStartIntent.setAction(IDataProcessingService.class.getName());

                    dataServiceProviderAccessor.disconnect();

                    LogEx.v("Service wird gestoppt");
                    wrapper.stopService(serviceStartIntent);

                    try {
                        Settings settings = client.getVehicleSettings(vehicle.Id);

                        LogEx.v("Login Prefs Download finished");
                        settings.writeSettingsToPrefsStorage(wrapper);

                        LogEx.v("Login Settings wurden aktualisiert.");
                    } finally {
                        // Restarts and reconnects the service even when the download or the write
                        // throws, so a failed attempt does not leave it stopped.
                        wrapper.startService(serviceStartIntent);
                        dataServiceProviderAccessor.connect();
                    }
                }

                // Stamps the resolved driver with the current login time before saving it to
                // preferences.
                if (loginData.resolvedDriver != null) {
                    loginData.resolvedDriver.loginTime = DateUtilities.getActDateTime();
                    loginData.resolvedDriver.saveAsPreference(wrapper);
                }

                if (loginData.resolvedVehicle != null) {
                    loginData.resolvedVehicle.saveAsPreference(wrapper);
                }

                LogEx.v("Prefs - Reload Pois - Start");
                // POI definitions are reloaded after the settings step, whether or not settings
                // changed.
                PoiDefinitionBuilder.getInstance(wrapper).reload(wrapper);

                // The reset comes before the read, so the definitions are taken after any settings
                // update above; the bundle loader is reset in the same way.
                TrailerManagementDefinitionsPrefLoader.reset();
                TrailerManagementDefinitions trailerManagementDefs = TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(wrapper);
                
                BundleDataPrefLoader.reset();

                // Trailers and load carriers are fetched only if trailer input or load-carrier
                // input allows the PreloadedList mode; a null list of modes is treated as not
                // allowing it.
                if (trailerManagementDefs != null && (
                    ((trailerManagementDefs.getAllowedInputModes() != null) && (trailerManagementDefs.getAllowedInputModes().contains(TrailerManagementDefinitions.TrailerManagementInputMode.PreloadedList))) 
                        || 
                   ((trailerManagementDefs.getAllowedLoadCarrierInputModes() != null) && trailerManagementDefs.getAllowedLoadCarrierInputModes().contains(TrailerManagementDefinitions.TrailerManagementInputMode.PreloadedList)))) {

                    VehicleList preloadedTrailerAndLoadCariers = client.getTrailerAndLoadCariersOfCustomer(
                        trailerManagementDefs.getPreloadedListGroupName());

                    if (preloadedTrailerAndLoadCariers != null) {
                        String namePreFix = trailerManagementDefs.getPrefixForNameIfNumberplateIsMissing(wrapper);
                        
                        // Sorts by numberplate unless the definitions say the numberplate is not
                        // the identifier, in which case it sorts by name; the prefix from the
                        // definitions is passed to the sort.
                        VehicleList.VehicleListSortType sortType = VehicleList.VehicleListSortType.Numberplate;
                        if (!trailerManagementDefs.isUseNumberplateAsIdentifier()) {
                            sortType = VehicleList.VehicleListSortType.Name;
                        } 
                        
                        preloadedTrailerAndLoadCariers.sortBy(sortType, namePreFix);
                                    
                        preloadedTrailerAndLoadCariers.saveTrailersAndLoadcarieresAsPreference(wrapper);
                    }
                }

                //Lade alle Fahrzeuge des Kunden, wenn text messages sie benötigen
                MessageReceiverList msgReceiverList = ExtendedTextMessageRecieversDefintion.loadFromPrefs(wrapper);

                // The customer's full vehicle list is fetched only when the message receivers
                // stored in preferences include a LoadAllVehiclesOfCustomerMessageReceiver; a null
                // result is not saved.
                if (msgReceiverList != null && msgReceiverList.hasReceiverOfType(LoadAllVehiclesOfCustomerMessageReceiver.class)) {
                    VehicleList preloadedTrailerAndLoadCariers = client.getAllVehiclesOfCustomer(null);

                    if (preloadedTrailerAndLoadCariers != null) {
                        preloadedTrailerAndLoadCariers.saveAllVehiclesOfCustomerAsPreference(wrapper);
                    }
                }
                
                GeofenceLoader.getInstance(wrapper).reload(wrapper);
                
                LogEx.v("Prefs - Reload Pois - Finished");

                TourUpdateUtility.resetTourUpdateColor();
                
                // Supported translation languages are fetched and stored only when the
                // ONLINE_TRANSLATION_ENABLED preference is set.
                if (PrefsHelper.loadBooleanPref(wrapper, "ONLINE_TRANSLATION_ENABLED")) {
                    client.getSupportedTranslationLanguages().saveInPrefs(wrapper);
                } 

                // Clears the error left by earlier failed attempts, so the check after the loop
                // receives null on success.
                error = null;
                break;
            } catch (RestfulSimpexException e) {
                error = e;
            }
        }
        // Reached both on success and after all attempts fail; a false result from the handler
        // turns the last error into a LoginException with the localized message.
        if (!handleRestfulSimpexException(error, wrapper)) {
            String errorString = MessageFormatWithQuoteEscaping.format(
                wrapper.getString(R.string.lbl_load_preferences_error), error.getMessage());
            throw new LoginException(errorString);
        }
        // Runs only when no exception has left the method above.
        validatePrefs(wrapper);
    }

    private void validatePrefs(final ContextWrapper wrapper) {
        new WiFiManagerConfigCheck().checkWiFiManagerConfig(wrapper);
    }

    @Override
    public String getShortDescription(ContextWrapper wrapper) {
        return wrapper.getString(R.string.lbl_login_task_load_perferences);
    }

    @Override
    public void cancel() {

    }

}
