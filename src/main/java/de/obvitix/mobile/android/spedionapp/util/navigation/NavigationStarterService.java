/*
 * Connects the app to one external navigation app and relays what that app reports. The app is
 * chosen from the "NAVIGATION_SOFTWARE" preference, or by probing installed packages when that
 * preference is "AUTOMATIC_DETECTION". Commands come in through routeTo, showNavigation, start,
 * stop and reconnect and are passed to the active INavigationConnection. That connection calls
 * back through the INavigationInfoPublisher methods, which update the shared ETA state, send
 * Action events through mainProcessingLogic and notify registered INavigationListeners. setETAInfo
 * holds most of the state logic: with destinationReachedDetection it decides when a new navigation
 * has started and when the destination counts as reached. routeTo and showNavigation each queue a
 * version report one minute later, and stop cancels any that are still pending.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedFileAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.NavigationMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoDriveAndRestTimesAnalysisService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.ETAWithDriveAndRestTimes.ETAWithDriveAndRestTimesInfo;
import de.obvitix.mobile.android.spedionapp.util.navigation.ETAWithDriveAndRestTimes.NavigationETAWithDriveAndRestTimesProcessor;
import de.obvitix.mobile.android.spedionapp.util.navigation.destinationReachedDetection.ETAIncreaseDestinationReachedDetection;
import de.obvitix.mobile.android.spedionapp.util.navigation.destinationReachedDetection.IDestinationReachedDetection;
import de.obvitix.mobile.android.spedionapp.util.navigation.intent.GoogleIntentBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.intent.MapTripIntentBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.intent.NavigonIntentBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.plannedRoute.NavigationPlannedRouteProcessor;
import de.obvitix.mobile.android.spedionapp.util.navigation.service.AlkServiceBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.service.PTVServiceBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.service.ObvitixTruckNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.service.TomTomBridgeServiceBasedNavigationConnection;
import de.obvitix.mobile.android.spedionapp.util.navigation.tour.PlaceGeocodingProcessor;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.navigation.base.alk.AlkInstallationHelper;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.GeocoodingResult;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithNotFoundReason;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.PlannedRouteInfo;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;
import de.obvitix.mobile.navigation.base.mapupdate.MapUpdateInfo;
import de.obvitix.mobile.navigation.base.ptv.PTVInstallationHelper;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEvent;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEventAdditional;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEventAttachment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts both as a service worker, driven by start and stop, and as the publisher that navigation
 * connections report back to.
 */
public class NavigationStarterService implements IServiceWorker, INavigationInfoPublisher {
    /**
     * The notify loops iterate over a snapshot of this list, so a listener may register or
     * unregister during a callback without a ConcurrentModificationException.
     */
    private final List<INavigationListener> listeners = new CopyOnWriteArrayList<>();
    private final ContextWrapper context;
    /**
     * Replaced by setUpNavigationConnection when automatic detection later finds a different app;
     * every use outside setup checks it for null first.
     */
    private INavigationConnection navigationConnection;
    /**
     * Last accepted ETA; null means no navigation is known to be running. It is cleared by
     * routeTo, by a reached destination, by a stopped navigation and by a null update, and
     * setETAInfo compares each new ETA against it.
     */
    private ETAInfo currentETAInfo;

    private ETAWithDriveAndRestTimesInfo currentETAWithDriveAndRestTimesInfo;

    private final IMainProcessingLogic mainProcessingLogic;
    private MapUpdateInfo currentMapUpdateInfo;
    /**
     * Set only when the preference asks for automatic detection; a non-null value is what makes
     * checkNavigationConnection re-run the detection.
     */
    private String lastAutomaticDetectedNavi = null;
    private final IDestinationReachedDetection destinationReachedDetection;

    private final NavigationVersionInfosSender navigationVersionInfosSender;
    private final Handler versionInfoHandler;
    /**
     * Posted by checkVersion; it reads the current navigation infos when it runs, not when it was
     * posted.
     */
    private final Runnable versionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            navigationVersionInfosSender.checkAndSend(getNavigationInfos());
            LogEx.v("Version Check Done");
        }
    };

    private NavigationPlannedRouteProcessor plannedRouteProcessor;
    /**
     * Boxed so that null can mean "not loaded yet"; the preference is read once, and later changes
     * to it are not picked up.
     */
    private Boolean isPlannedRouteProcessingEnabled;
    private PlaceGeocodingProcessor placeGeocodingProcessor;
    private NavigationETAWithDriveAndRestTimesProcessor navigationETAWithDriveAndRestTimesProcessor;

    public NavigationStarterService(ContextWrapper context, DtcoDriveAndRestTimesAnalysisService dtcoDriveAndRestTimesAnalysisService, IMainProcessingLogic mainProcessingLogic) {
        this.context = context;
        this.mainProcessingLogic = mainProcessingLogic;
        destinationReachedDetection = new ETAIncreaseDestinationReachedDetection();
        navigationVersionInfosSender = new NavigationVersionInfosSender(context, mainProcessingLogic);
        // A Handler built without a Looper binds to the calling thread's Looper, so this
        // constructor has to run on a thread that has one, and the version checks run on that
        // thread.
        versionInfoHandler = new Handler();
        // Must exist before setUpNavigationConnection, which sets options on it for ALK and
        // OBVITIX Truck Navigation.
        plannedRouteProcessor = new NavigationPlannedRouteProcessor(this, mainProcessingLogic, context);
        isPlannedRouteProcessingEnabled = null;
        placeGeocodingProcessor = new PlaceGeocodingProcessor();
        navigationETAWithDriveAndRestTimesProcessor = new NavigationETAWithDriveAndRestTimesProcessor(this, dtcoDriveAndRestTimesAnalysisService, mainProcessingLogic, context);
        setUpNavigationConnection();
    }

    /**
     * Only acts in automatic mode. It re-runs detection and rebuilds the connection only when the
     * result differs from the app the current connection was built for. Example: ALK was detected
     * earlier, its files are then removed, and detection now returns "GOOGLE"; the ALK connection
     * is stopped and a Google one is created. The new connection is started by start(), which
     * calls startConnection right after this check, while routeTo hands the destination to it
     * directly.
     */
    private void checkNavigationConnection() {
        if (lastAutomaticDetectedNavi != null) {
            String detectedNavi = detectInstalledNavigation();
            if (detectedNavi != null) {
                if (!lastAutomaticDetectedNavi.equals(detectedNavi)) {
                    if (navigationConnection != null) {
                        navigationConnection.stopConnection();
                    }
                    setUpNavigationConnection();
                }
            }
        }
    }

    /**
     * Each call queues another run 60000 ms later, so two calls within a minute produce two
     * checks; stop removes every pending one.
     */
    private void checkVersion() {
        versionInfoHandler.postDelayed(versionCheckRunnable, 60000);
    }

    /**
     * Prefers the version reported by the live connection and caches any non-empty value in
     * "NAVI_VERSION_INFO". When the connection reports nothing, the last cached value is returned
     * instead.
     */
    private String getNaviVersionInfos() {
        String version = "";
        if (navigationConnection != null) {
            version = navigationConnection.getVersion();
            if (version != null && !version.equals("")) {
                PrefsHelper.savePref(context, "NAVI_VERSION_INFO", version);
            }
        }

        if (version == null || version.equals("")) {
            return PrefsHelper.loadPref(context, "NAVI_VERSION_INFO");
        }
        return version;
    }

    private boolean isPlanedRouteProcessingEnabled() {
        if (isPlannedRouteProcessingEnabled == null) {
            isPlannedRouteProcessingEnabled = PrefsHelper.loadBooleanPref(context, "NAVIGATION_PLANNED_ROUTE_PROCESSING_ENABLED");
        }
        return isPlannedRouteProcessingEnabled;
    }

    /**
     * Rejects missing coordinates, a point within 0.01 degrees of 0/0 on both axes, and values
     * outside the latitude and longitude ranges. Examples: (0.005, -0.003) is rejected, (91.0,
     * 10.0) is rejected, and (48.1, 11.6) is accepted.
     */
    private boolean isValidDestination(INavigationDestination destination) {
        if (destination.getLatitude() != null && destination.getLongitude() != null) {
            double latitude = destination.getLatitude();
            double longitude = destination.getLongitude();
            // Coordinates close to 0.0 / 0.0 are treated as not set
            if (Math.abs(latitude) < 0.01 && Math.abs(longitude) < 0.01) {
                return false;
            }
            if (longitude > 180 || longitude < -180) {
                return false;
            }
            if (latitude > 90 || latitude < -90) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void resetDestinationReachedDetection() {
        if (destinationReachedDetection != null) {
            destinationReachedDetection.reset();
        }
    }

    /**
     * Like the other send methods below, this takes the Action from the static definition for its
     * event type, copies the destination fields into it with setDestination, and sends it.
     */
    private void sendDestinationAlreadyReachedEvent(INavigationDestinationWithAdress destination) {
        Action action = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.NavigationStoppedDestinationAlreadyReached).getAction(context);
        setDestination(destination, action);
        mainProcessingLogic.send(action);
    }

    private void sendDestinationNotFoundEvent(INavigationDestinationWithNotFoundReason destination) {
        Action action = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.NavigationDestinationNotFound).getAction(context);
        setDestination(destination, action);
        mainProcessingLogic.send(action);
    }

    private void sendDestinationReachedEvent(INavigationDestinationWithAdress destination) {
        Action action = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.NavigationDestinationReached).getAction(context);
        setDestination(destination, action);
        mainProcessingLogic.send(action);
    }

    /**
     * The start event carries the arrival time, distance and traffic delay of the new ETA. It then
     * asks an enabled drive-and-rest-time processor to recalculate at once, and tells the
     * planned-route processor that the destination has changed.
     */
    private void sendStartNaviEvent(ETAInfo etaInfo) {
        Action action = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.NavigationStart).getAction(context);
        action.ETATime = etaInfo.getArrivalTime();
        action.ETADistance = etaInfo.getDistance();
        action.ETATrafficDelayInMs = etaInfo.getTrafficDelayInMs();
        setDestination(etaInfo.getDestination(), action);
        mainProcessingLogic.send(action);

        if (navigationETAWithDriveAndRestTimesProcessor != null && navigationETAWithDriveAndRestTimesProcessor.isEnabled()) {
            navigationETAWithDriveAndRestTimesProcessor.triggerManually();
        }

        plannedRouteProcessor.onNewEtaDestination();
    }

    /**
     * Maps the preference value to a connection. Automatic detection only yields "ALK", "PTV" or
     * "GOOGLE", and any value that is not recognised falls back to Google. The ALK and OBVITIX
     * branches switch on options of the shared plannedRouteProcessor, and this method only ever
     * sets those options to true.
     */
    private void setUpNavigationConnection() {
        String selectedNavi = PrefsHelper.loadPref(context, "NAVIGATION_SOFTWARE");
        if (selectedNavi.equals("AUTOMATIC_DETECTION")) {
            selectedNavi = detectInstalledNavigation();
            lastAutomaticDetectedNavi = selectedNavi;
        }
        if (selectedNavi.equals("ALK")) {
            navigationConnection = new AlkServiceBasedNavigationConnection(context, this);
            plannedRouteProcessor.setUseExtendedPathCompareAlgo(true);
        } else if (selectedNavi.equals("PTV")) {
            navigationConnection = new PTVServiceBasedNavigationConnection(context, this);
        } else if (selectedNavi.equals("TomTom Bridge")) {
            navigationConnection = new TomTomBridgeServiceBasedNavigationConnection(context, this);
        } else if (selectedNavi.equals("GOOGLE")) {
            navigationConnection = new GoogleIntentBasedNavigationConnection(context, this);
        } else if (selectedNavi.equals("NAVIGON")) {
            navigationConnection = new NavigonIntentBasedNavigationConnection(context, this);
        } else if (selectedNavi.equals("MAPTRIP")) {
            navigationConnection = new MapTripIntentBasedNavigationConnection(context, this);
        } else if (selectedNavi.equals("OBVITIX Truck Navigation")) {
            navigationConnection = new ObvitixTruckNavigationConnection(context, this, mainProcessingLogic);
            plannedRouteProcessor.setCompareAlwaysWithLastRouteUpdate(true);
        } else if (selectedNavi.equals("NO")) {
            navigationConnection = new DummyNavigationConnection(this);
        } else {
            navigationConnection = new GoogleIntentBasedNavigationConnection(context, this);  // Google is the default
        }
    }

    /**
     * This function tries to autodetect installed Navigation by using hardcoded conditions.
     * The return value can directly used as value for the "NAVIGATION_SOFTWARE" preference.
     *
     * @return Name of the detected Navigation, "GOOGLE" if none was found. Example  "ALK".
     */
    public String detectInstalledNavigation() {
        // Checks run in this order: full ALK (wrapper, app and files), full PTV, then ALK without
        // its wrapper, then PTV without its wrapper. A complete ALK setup therefore wins over a
        // complete PTV setup, and a complete PTV setup wins over ALK without a wrapper.
        LogEx.v("Navigation: Automatic detection started");
        if (AlkInstallationHelper.isALKWrapperInstalled(context) && AlkInstallationHelper.isALKNaviInstalled(context) && AlkInstallationHelper.areAlkFilesInStorage(context)) {
            LogEx.v("Navigation found: ALK");
            return "ALK";
        } else if (PTVInstallationHelper.isPTVWrapperInstalled(context) && PTVInstallationHelper.isPTVNaviInstalled(context) && PTVInstallationHelper.arePTVFilesInStorage(context)) {
            LogEx.v("Navigation found: PTV");
            return "PTV";
        } else if (AlkInstallationHelper.isALKNaviInstalled(context) && AlkInstallationHelper.areAlkFilesInStorage(context) && !AlkInstallationHelper.isALKWrapperInstalled(context)) {
            return "ALK";
        } else if (PTVInstallationHelper.isPTVNaviInstalled(context) && PTVInstallationHelper.arePTVFilesInStorage(context) && !PTVInstallationHelper.isPTVWrapperInstalled(context)) {
            return "PTV";
        } else {
            LogEx.v("Navigation found: None, using Google Navigation");
            return "GOOGLE";
        }
    }

    /**
     * Nothing to release; stop is the method that cancels pending work and closes the connection.
     */
    @Override
    public void dispose() {
    }

    @Override
    public ETAInfo getCurrentETAInfo() {
        return currentETAInfo;
    }

    @Override
    public ETAWithDriveAndRestTimesInfo getCurrentETAWithDriveAndRestTimesInfo() {
        return currentETAWithDriveAndRestTimesInfo;
    }

    /**
     * Returns whatever could be gathered before an exception. The adapter name is the raw
     * preference value, so it can be "AUTOMATIC_DETECTION" rather than the detected app, and the
     * other fields are filled only while a connection exists.
     */
    public NavigationInfos getNavigationInfos() {
        NavigationInfos navigationInfos = new NavigationInfos();
        try {
            navigationInfos.naviAdapterNamename = PrefsHelper.loadPref(context, "NAVIGATION_SOFTWARE");

            if (navigationConnection != null) {
                navigationInfos.isETAEnabled = isETAenabled();
                navigationInfos.setVersionInfo(getNaviVersionInfos());
                navigationInfos.etaInfo = getCurrentETAInfo();
                navigationInfos.mapUpdateInfo = currentMapUpdateInfo;
            }
        } catch (Exception e) {
            LogEx.e("Exception", e);
        }
        return navigationInfos;
    }

    public boolean isETAenabled() {
        return PrefsHelper.loadBooleanPref(context, "NAVIGATION_ETA_MODUL_ENABLED");
    }

    /**
     * This worker is always enabled; choosing "NO" as navigation still runs it, with a dummy
     * connection.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void notifyErrorListeners(NavigationError error) {
        LogEx.v("Navigation Error" + error);
        for (INavigationListener listener : listeners) {
            listener.onError(error);
        }
    }

    /**
     * The not-found Action is sent before the listeners are called.
     */
    @Override
    public void notifyListenersDestinationNotFound(INavigationDestinationWithNotFoundReason destination) {
        sendDestinationNotFoundEvent(destination);
        for (INavigationListener listener : listeners) {
            listener.onDestinationNotFound(destination);
        }
    }

    /**
     * Clears the ETA and resets reached-detection even when destination is null; only a non-null
     * destination produces the reached Action. Registered listeners are not called here.
     */
    @Override
    public void notifyListenersDestinationReached(INavigationDestinationWithAdress destination) {
        currentETAInfo = null;
        resetDestinationReachedDetection();
        if (destination != null) {
            sendDestinationReachedEvent(destination);
        }
    }

    /**
     * Clearing the ETA means the next ETA update goes through the "no previous ETAInfo" path in
     * setETAInfo.
     */
    @Override
    public void notifyListenersNaviStopped() {
        currentETAInfo = null;
        for (INavigationListener listener : listeners) {
            listener.onNaviStopped();
        }
    }

    /**
     * speedLimit is dereferenced for the log line before the listeners run, so callers pass a
     * non-null value.
     */
    @Override
    public void notifySpeedLimitChangeListeners(SpeedLimit speedLimit) {
        LogEx.v("SpeedLimit update" + speedLimit.getSpeedLimitInKmH());
        for (INavigationListener listener : listeners) {
            listener.onSpeedLimitChange(speedLimit);
        }
    }

    @Override
    public void onDestinationGeocoded(GeocoodingResult geocoodingResult) {
        placeGeocodingProcessor.onDestinationGeocoded(geocoodingResult);
    }

    /**
     * Only stored here; getNavigationInfos reports it.
     */
    @Override
    public void onMapUpdateInfo(MapUpdateInfo mapUpdateInfo) {
        currentMapUpdateInfo = mapUpdateInfo;
    }

    @Override
    public void onObvitixNavigationEvent(ObvitixNavigationEvent obvitixNavigationEvent) {
        Action action = new Action();
        action.eventcode = obvitixNavigationEvent.getFormNumber();

        if (obvitixNavigationEvent.getAdditionals() != null) {
            for (ObvitixNavigationEventAdditional obvitixNavigationEventAdditional : obvitixNavigationEvent.getAdditionals()) {
                action.additionalValues.put(obvitixNavigationEventAdditional.getKey(), obvitixNavigationEventAdditional.getValue());
            }
        }

        if (obvitixNavigationEvent.getAttachments() != null) {
            for (ObvitixNavigationEventAttachment obvitixNavigationEventAttachment : obvitixNavigationEvent.getAttachments()) {
                String name = obvitixNavigationEventAttachment.getName();
                String value = obvitixNavigationEventAttachment.getData();
                if (name != null && value != null) {
                    if (value.startsWith("content://")) {
                        try {
                            // Keeping only the last path element keeps the copy inside the temp
                            // folder. For example, "logs/report.pdf" becomes "report.pdf", while
                            // an empty name, "." or ".." skips the attachment.
                            String fileName = new File(name).getName();
                            if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                                LogEx.w("Name of obvitixNavigationEventAttachment is not a valid file name");
                                continue;
                            }
                            File tempFile = FileHelper.getFileInTempFolder(fileName);
                            InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(value));
                            if (inputStream != null) {
                                FileHelper.copy(inputStream, tempFile);
                                // The attachment keeps the original name as given by the event,
                                // while the file on disk uses only the stripped file name.
                                action.addAttachmentToList(new SDCardBasedFileAttachment(tempFile.getAbsolutePath(), name, false, true));
                            } else {
                                LogEx.w("InputStream of obvitixNavigationEventAttachment is null");
                            }
                        } catch (Exception e) {
                            // A failure skips only this attachment; the loop continues and the
                            // Action is still sent.
                            LogEx.e("Failed to read obvitixNavigationEventAttachment", e);
                        }
                    } else {
                        action.addAttachmentToList(new TextAttachment(name, value, context));
                    }
                }
            }
        }

        mainProcessingLogic.send(action);
    }

    @Override
    public void plannedRouteUpdate(PlannedRouteInfo plannedRouteInfo) {
        // Route updates are dropped unless the planned-route preference was enabled when it was
        // first read.
        if (isPlanedRouteProcessingEnabled()) {
            plannedRouteProcessor.plannedRouteUpdate(plannedRouteInfo);
        }
    }

    /**
     * Restarts the existing connection without re-running detection.
     */
    public void reconnect() {
        if (navigationConnection != null) {
            navigationConnection.stopConnection();
            navigationConnection.startConnection();
        }
    }

    @Override
    public void register(INavigationListener navigationListener) {
        // Duplicates are recognised through equals, so one listener is only notified once per
        // event.
        if (!listeners.contains(navigationListener)) {
            listeners.add(navigationListener);
        }
    }

    /**
     * Asks the connection for a log file URI, passing this app's package name, and copies that
     * content into "NaviWrapperLog.txt" in the temp folder. Returns null when no URI is given or
     * the copy throws an IOException.
     */
    public File requestNaviLogFileFromWrapper() {
        String logFileUriString = navigationConnection.requestLogFileUri(context.getPackageName());
        if (logFileUriString != null) {
            try {
                File tempFile = FileHelper.getFileInTempFolder("NaviWrapperLog.txt");
                InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(logFileUriString));
                FileHelper.copy(inputStream, tempFile);
                return tempFile;
            } catch (IOException e) {
                LogEx.e(e);
            }
        }
        return null;
    }

    /**
     * The ETA is cleared first, so the next ETA from the navigation app is treated as having no
     * previous ETA.
     */
    public void routeTo(INavigationDestination navigationDestination) {
        LogEx.v("NaviStarter Route To");
        currentETAInfo = null;
        checkNavigationConnection();
        if (navigationConnection != null) {
            // Order of preference: usable coordinates, then an address, then a route file;
            // anything else reports GeoCoordinatesNotValid to the listeners. Example: an address
            // destination with coordinates 0/0 fails the check and is routed by its address. An
            // address destination with valid coordinates is routed through the plain
            // INavigationDestination overload.
            if (isValidDestination(navigationDestination)) {
                resetDestinationReachedDetection();
                navigationConnection.routeTo(navigationDestination);
            } else if (navigationDestination instanceof INavigationDestinationWithAdress) {
                // Invalid Destination but Adress was set
                resetDestinationReachedDetection();
                navigationConnection.routeTo((INavigationDestinationWithAdress) navigationDestination);
            } else if (navigationDestination instanceof FileBasedNavigationDestination) {
                resetDestinationReachedDetection();
                navigationConnection.routeTo((FileBasedNavigationDestination) navigationDestination);
            } else {
                notifyErrorListeners(NavigationError.GeoCoordinatesNotValid);
            }
        }
        // Queued even when there is no connection or the destination was rejected.
        checkVersion();
    }

    public void sendNavigationMaintenanceCommand(NavigationMaintenanceCommand navigationMaintenanceCommand) {
        // A command without command text is ignored, as is any command while no connection exists.
        if (navigationConnection != null && navigationMaintenanceCommand != null && navigationMaintenanceCommand.command != null) {
            navigationConnection.runNavigationCommand(navigationMaintenanceCommand.command);
        }
    }

    /**
     * Copies the address fields, the coordinates and the destination's MD5 hash into the event;
     * the hash is what identifies the destination in the Action.
     */
    public void setDestination(INavigationDestinationWithAdress navigationDestination, Action event) {
        event.ETADestinationHash = navigationDestination.getMD5();
        event.DestinationCity = navigationDestination.getCity();
        event.DestinationHnr = navigationDestination.getHouseNr();
        event.DestinationNation = navigationDestination.getNation();
        event.DestinationStreet = navigationDestination.getStreet();
        event.DestinationZIP = navigationDestination.getZIP();
        event.DestinationLatitude = navigationDestination.getLatitude();
        event.DestinationLongitude = navigationDestination.getLongitude();
    }

    /**
     * Synchronized, so updates from the connection are judged one after another against the stored
     * ETA. For the same destination as before, reached-detection can end the navigation: the ETA
     * is cleared and an already-reached Action is sent. A different destination replaces the ETA
     * and sends a start event. With no previous ETA, an update counts only if its distance is
     * above 0.5 and detection, when present, accepts it as a new destination; otherwise the stored
     * ETA stays null.
     */
    @Override
    public synchronized void setETAInfo(ETAInfo currentETAInfo) {
        ETAInfo oldETAInfo = this.currentETAInfo;
        if (currentETAInfo != null) {
            if (currentETAInfo.getDestination() != null) {
                if (oldETAInfo != null) {
                    if (currentETAInfo.isDestinationEqual(oldETAInfo)) {
                        // Destination does not change
                        if (destinationReachedDetection != null) {
                            // When detection reports the destination as reached, this update is
                            // discarded rather than stored.
                            boolean foundReachedDestination = destinationReachedDetection.isDestinationReached(currentETAInfo);
                            if (foundReachedDestination) {
                                this.currentETAInfo = null;
                                sendDestinationAlreadyReachedEvent(currentETAInfo.getDestination());
                            } else {
                                this.currentETAInfo = currentETAInfo;
                            }
                        } else {
                            this.currentETAInfo = currentETAInfo;
                        }
                    } else {
                        this.currentETAInfo = currentETAInfo;
                        sendStartNaviEvent(currentETAInfo);
                    }
                } else {
                    // No previous ETAInfo
                    if (currentETAInfo.getDistance() > 0.5) {
                        // Not almost at destination
                        if (destinationReachedDetection != null) {
                            // If detection does not accept the destination as new, nothing is
                            // stored, so every later update is checked again through this path.
                            boolean newDestinationFound = destinationReachedDetection.isNewDestination(currentETAInfo);
                            if (newDestinationFound) {
                                this.currentETAInfo = currentETAInfo;
                                sendStartNaviEvent(currentETAInfo);
                            }
                        } else {
                            this.currentETAInfo = currentETAInfo;
                            sendStartNaviEvent(currentETAInfo);
                        }
                    }
                }
            } else {
                // An ETA without a destination clears the state in the same way as a null update.
                LogEx.v("Update ETAInfo is null");
                this.currentETAInfo = null;
            }
        } else {
            LogEx.v("Update ETAInfo is null");
            this.currentETAInfo = null;
        }
    }

    /**
     * Only stored here; getCurrentETAWithDriveAndRestTimesInfo hands it out.
     */
    @Override
    public void setETAWithDriveAndRestTimesInfo(ETAWithDriveAndRestTimesInfo etaWithDriveAndRestTimesInfo) {
        this.currentETAWithDriveAndRestTimesInfo = etaWithDriveAndRestTimesInfo;
    }

    /**
     * Brings the navigation app to the front and queues a version report, which is queued even
     * when there is no connection.
     */
    public void showNavigation() {
        LogEx.v("NaviStarter Show Navi");
        if (navigationConnection != null) {
            navigationConnection.show();
        }
        checkVersion();
    }

    /**
     * Re-runs automatic detection first, so any replaced connection is the one that gets started.
     * The drive-and-rest-time processor starts only if it is enabled.
     */
    @Override
    public void start() {
        checkNavigationConnection();
        if (navigationConnection != null) {
            navigationConnection.startConnection();
        }

        if (navigationETAWithDriveAndRestTimesProcessor != null && navigationETAWithDriveAndRestTimesProcessor.isEnabled()) {
            navigationETAWithDriveAndRestTimesProcessor.start();
        }
    }

    @Override
    public void stop() {
        // Removes every pending version check, including those queued by repeated routeTo or
        // showNavigation calls.
        versionInfoHandler.removeCallbacks(versionCheckRunnable);
        if (navigationConnection != null) {
            navigationConnection.stopConnection();
        }

        // The processor is stopped whether or not start() started it.
        if (navigationETAWithDriveAndRestTimesProcessor != null) {
            navigationETAWithDriveAndRestTimesProcessor.stop();
        }
    }

    @Override
    public void unRegister(INavigationListener navigationListener) {
        // Removes the listener that equals the given one; an unknown listener is ignored.
        if (listeners.contains(navigationListener)) {
            listeners.remove(navigationListener);
        }
    }
}
