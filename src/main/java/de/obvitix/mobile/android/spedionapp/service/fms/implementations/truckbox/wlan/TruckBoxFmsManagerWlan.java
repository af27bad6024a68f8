package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.wlan;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox.TruckBoxWebinterfaceAuthSetting;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.IRawDataSendingFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpConnector;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpQuery;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractWlanFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxFmsParser;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * TruckBox in the truck's WLAN: polls the box's web interface every second for its data (the same
 * JSON as over Bluetooth) and parses it with TruckBoxFmsParser.
 */
public class TruckBoxFmsManagerWlan extends AbstractWlanFmsManager implements IRawDataSendingFmsManager {

    /**
     * The box's address in its own WLAN, as for the remote download over WLAN.
     */
    public static final String TRUCKBOX_BASE_URL = "http://192.168.0.1/";
    public static final String TRUCKBOX_CONNECTION_LOG = "TruckboxConnectionLog.txt";

    private final boolean useGpsSpeed;
    private final TruckBoxFmsParser parser;

    /**
     * @param useD8Data   speed, odometer and engine speed from the D8 values
     * @param useGpsSpeed speed from the box's GNSS
     */
    public TruckBoxFmsManagerWlan(ContextWrapper contextWrapper, WifiConnectionManager wifiConnectionManager, IMainProcessingLogic mainLogic, boolean useD8Data, boolean useGpsSpeed) {
        super(contextWrapper, wifiConnectionManager, mainLogic, useD8Data);
        this.useGpsSpeed = useGpsSpeed;
        parser = new TruckBoxFmsParser(this, useD8Data, useGpsSpeed);
    }

    @Override
    protected IFmsParser getParser() {
        return parser;
    }

    @Override
    protected HttpConnector setupHttpConnector(ContextWrapper contextWrapper, WifiConnectionManager wifiConnectionManager) {
        HttpQuery request = new HttpQuery("FMSData");
        request.setPath("fms.fcgi");
        TruckBoxWebinterfaceAuthSetting auth = TruckBoxWebinterfaceAuthSetting.loadFromPrefs(contextWrapper);
        return new HttpConnector(PrefsHelper.loadString(contextWrapper, "TRUCKBOX_BASE_URL", TRUCKBOX_BASE_URL), request, contextWrapper, wifiConnectionManager, 1000, TRUCKBOX_CONNECTION_LOG, auth.buildBasicAuthStringOrNull());
    }

    @Override
    public boolean canDeliverTireInfo() {
        return true;
    }

    @Override
    public FMSManagerType getType() {
        // Also called from the superclass constructor, before the flags are set; that cache check
        // then sees the plain type, as with PritaliaFmsManager.
        if (useGpsSpeed) {
            return FMSManagerType.TruckBoxFmsManagerWlanUseGps;
        }
        return useD8 ? FMSManagerType.TruckBoxFmsManagerWlanUseD8 : FMSManagerType.TruckBoxFmsManagerWlan;
    }
}
