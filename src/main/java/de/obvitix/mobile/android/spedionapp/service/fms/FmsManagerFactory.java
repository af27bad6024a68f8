/*
 * Chooses and builds the vehicle data (FMS) manager. The chosen type is read from the preference
 * FMS_MANAGER_TYPE and parsed into an FMSManagerType, falling back to NoneFmsManager. Each
 * is...Enabled check reads that preference again and tests the type against a fixed group. get
 * maps a type to its implementation and wires in the main processing logic, context, Wi-Fi
 * connection manager or BLE scanner as each one needs. Unlisted types, and constructors that
 * throw, fall back to a GPS-based manager.
 */
package de.obvitix.mobile.android.spedionapp.service.fms;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2FmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2useD8.Cangine2FmsManagerUseD8;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased.AltitudeDifferenceTestFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased.GpsBasedFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.pritalia.PritaliaFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothUseD8;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothUseGps;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.wlan.TruckBoxFmsManagerWlan;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class FmsManagerFactory {

    /**
     * Used only to read the manager type preference.
     */
    private final ContextWrapper context;

    /**
     * The types counted as real by isRealFmsManager. GpsBasedFmsManager,
     * AltitudeDifferenceTestFmsManager, NoneFmsManager and Cangine2FmsManagerUseGps are not
     * listed, so they are not counted as real.
     */
    private static List<FMSManagerType> fmsBasedManagers = new ArrayList<FMSManagerType>() {

        // Needed because the anonymous ArrayList subclass is Serializable.
        private static final long serialVersionUID = 1924186834288929472L;

        {
            add(FMSManagerType.Cangine2FmsManager);
            add(FMSManagerType.Cangine2FmsManagerUseD8);
            add(FMSManagerType.PritaliaFmsManager);
            add(FMSManagerType.PritaliaFmsManagerUseD8);
            add(FMSManagerType.TruckBoxFmsManagerWlan);
            add(FMSManagerType.TruckBoxFmsManagerBluetooth);
            add(FMSManagerType.TruckBoxFmsManagerWlanUseD8);
            add(FMSManagerType.TruckBoxFmsManagerBluetoothUseD8);
            add(FMSManagerType.TruckBoxFmsManagerBluetoothUseGps);
            add(FMSManagerType.TruckBoxFmsManagerWlanUseGps);
        }
    };

    public FmsManagerFactory(ContextWrapper context) {
        this.context = context;
    }

    /**
     * A plain membership test against the fixed list; for example, GpsBasedFmsManager gives false.
     */
    public static boolean isRealFmsManager(FMSManagerType type) {
        return fmsBasedManagers.contains(type);
    }

    public IFmsManager get(FMSManagerType type, IDataProcessingServiceInterface dps, IBluetoothLowEnergyScanner bleScanner) {
        // A null type gives null, while any non-null type not matched below gives a GPS-based
        // manager instead.
        if (type == null) {
            return null;
        }

        // An exception from a constructor or a dps getter is logged and execution falls through to
        // the GPS-based default below.
        try {
            switch (type) {
                case Cangine2FmsManagerUseD8:
                    return new Cangine2FmsManagerUseD8(dps.getMainProcessingLogic(), bleScanner);
                case Cangine2FmsManagerUseGps:
                    // Variants that share a class are told apart by boolean arguments. Here true
                    // means UseGps. Pritalia passes true for UseD8. TruckBoxFmsManagerWlan
                    // passes (false, false) for plain, (true, false) for UseD8 and (true, true)
                    // for UseGps.
                    return new Cangine2FmsManager(dps.getMainProcessingLogic(), true, bleScanner);
                case  Cangine2FmsManager:
                    return new Cangine2FmsManager(dps.getMainProcessingLogic(), false, bleScanner);
                case GpsBasedFmsManager:
                    return new GpsBasedFmsManager(dps.getMainProcessingLogic());
                case AltitudeDifferenceTestFmsManager:
                    return new AltitudeDifferenceTestFmsManager(dps.getMainProcessingLogic());
                case PritaliaFmsManagerUseD8:
                    return new PritaliaFmsManager(dps.getContext(), dps.getWifiConnectionManager(), dps.getMainProcessingLogic(), true);
                case PritaliaFmsManager:
                    return new PritaliaFmsManager(dps.getContext(), dps.getWifiConnectionManager(), dps.getMainProcessingLogic(), false);
                case TruckBoxFmsManagerBluetooth:
                    return new TruckBoxFmsManagerBluetooth(bleScanner, dps.getMainProcessingLogic(), dps.getWifiConnectionManager());
                case TruckBoxFmsManagerBluetoothUseD8:
                    return new TruckBoxFmsManagerBluetoothUseD8(bleScanner, dps.getMainProcessingLogic(), dps.getWifiConnectionManager());
                case TruckBoxFmsManagerBluetoothUseGps:
                    return new TruckBoxFmsManagerBluetoothUseGps(bleScanner, dps.getMainProcessingLogic(), dps.getWifiConnectionManager());
                case TruckBoxFmsManagerWlan:
                    return new TruckBoxFmsManagerWlan(dps.getContext(), dps.getWifiConnectionManager(), dps.getMainProcessingLogic(), false, false);
                case TruckBoxFmsManagerWlanUseD8:
                    return new TruckBoxFmsManagerWlan(dps.getContext(), dps.getWifiConnectionManager(), dps.getMainProcessingLogic(), true, false);
                case TruckBoxFmsManagerWlanUseGps:
                    return new TruckBoxFmsManagerWlan(dps.getContext(), dps.getWifiConnectionManager(), dps.getMainProcessingLogic(), true, true);
                // Covers NoneFmsManager and any other unlisted type, so even the None type yields
                // a GpsBasedFmsManager here.
                default:
                    return new GpsBasedFmsManager(dps.getMainProcessingLogic());
            }
        } catch (Exception e) {
            LogEx.e(e);
        }

        // Default
        return new GpsBasedFmsManager(dps.getMainProcessingLogic());
    }

    public FMSManagerType getFmsManagerType() {
        // This default remains if loading or parsing throws, for example when the stored string
        // names no enum constant and valueOf throws IllegalArgumentException.
        FMSManagerType type = FMSManagerType.NoneFmsManager;

        try {
            String typeString = PrefsHelper.loadPref(context, "FMS_MANAGER_TYPE");

            type = FMSManagerType.valueOf(typeString);
        } catch (Exception e) {
            // The message always reports NoneFmsManager, since the assignment from valueOf never
            // completed.
            LogEx.e("Es wurde kein Fms Manager definiert. Fms Manager ist " + type.toString());
        }

        return type;
    }

    public boolean isCangineEnabled() {
        FMSManagerType type = getFmsManagerType();

        // The Cangine group includes the UseGps variant, even though that variant is not in the
        // real-manager list.
        return type == FMSManagerType.Cangine2FmsManager
                || type == FMSManagerType.Cangine2FmsManagerUseD8
        || type == FMSManagerType.Cangine2FmsManagerUseGps;
    }

    /**
     * Any parsed type other than NoneFmsManager counts, including the GPS-based and altitude test
     * managers.
     */
    public boolean isFmsEnabled() {
        FMSManagerType type = getFmsManagerType();

        return type != FMSManagerType.NoneFmsManager;
    }

    public boolean isRealFmsEnabled() {
        FMSManagerType type = getFmsManagerType();

        // True only for listed types; GpsBasedFmsManager passes isFmsEnabled but fails here.
        return type != FMSManagerType.NoneFmsManager && isRealFmsManager(type);
    }

    public boolean isTruckboxEnabled() {
        FMSManagerType type = getFmsManagerType();

        // Covers all six TruckBox variants, over both Bluetooth and WLAN links.
        return type == FMSManagerType.TruckBoxFmsManagerBluetooth
                || type == FMSManagerType.TruckBoxFmsManagerWlan
                || type == FMSManagerType.TruckBoxFmsManagerWlanUseD8
                || type == FMSManagerType.TruckBoxFmsManagerBluetoothUseD8
                || type == FMSManagerType.TruckBoxFmsManagerBluetoothUseGps
                || type == FMSManagerType.TruckBoxFmsManagerWlanUseGps;
    }

    public boolean isWifiBasedEnabled() {
        FMSManagerType type = getFmsManagerType();

        // Exactly the five types that get builds with the context and a Wi-Fi connection manager:
        // both Pritalia variants and the three WLAN TruckBox variants.
        return type == FMSManagerType.PritaliaFmsManager
                || type == FMSManagerType.PritaliaFmsManagerUseD8
                || type == FMSManagerType.TruckBoxFmsManagerWlan
                || type == FMSManagerType.TruckBoxFmsManagerWlanUseD8
                || type == FMSManagerType.TruckBoxFmsManagerWlanUseGps;
    }

    /**
     * Reads the preference again on each call, so a changed setting takes effect on the next
     * build.
     */
    public IFmsManager get(IDataProcessingServiceInterface dps, IBluetoothLowEnergyScanner bleScanner) {
        return get(getFmsManagerType(), dps, bleScanner);
    }

}
