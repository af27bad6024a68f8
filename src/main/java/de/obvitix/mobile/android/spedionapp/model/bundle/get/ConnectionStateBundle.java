/*
 * Describes connection state for display: whether a truck link exists and of which kind, and
 * whether the FMS, GPS and server connections are ok. The flags travel in an Android Bundle under
 * fixed keys through the add/read hook pair. The getters map them to branded icons from
 * CompanyBrandingHelper and to string resource IDs.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import android.content.ContextWrapper;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class ConnectionStateBundle extends AbstractGetBundle {

    /**
     * Defaults to No, so a fresh instance reports no truck connection and getFmsIcon returns 0.
     */
    public TruckConnectionType truckConnectionType = TruckConnectionType.No;
    public boolean fmsOk = false;
    public boolean gpsOk = false;
    public boolean serverOk = false;

    @Override
    public void addAdditionalDataToBundle(Bundle bundle) {
        // These keys must match readAdditionalDataFromBundle; the enum is stored as a
        // Serializable.
        bundle.putBoolean("fmsOk", fmsOk); //$NON-NLS-1$
        bundle.putBoolean("gpsOk", gpsOk); //$NON-NLS-1$
        bundle.putBoolean("serverOk", serverOk); //$NON-NLS-1$
        bundle.putSerializable("truckConnectionType", truckConnectionType); //$NON-NLS-1$
    }

    public boolean hasTruckConnection() {
        return truckConnectionType != TruckConnectionType.No;
    }

    public enum TruckConnectionType {
        No, Fms, D8
    }

    public ConnectionStateBundle() {
        bundleIdentifyer = 1058;
        dataType = DataType.INFO;
    }

    @Override
    public void readAdditionalDataFromBundle(Bundle bundle) {
        // getBoolean yields false for an absent key, so a missing flag reads as not ok.
        fmsOk = bundle.getBoolean("fmsOk"); //$NON-NLS-1$
        gpsOk = bundle.getBoolean("gpsOk"); //$NON-NLS-1$
        serverOk = bundle.getBoolean("serverOk"); //$NON-NLS-1$
        truckConnectionType = (TruckConnectionType) bundle.getSerializable("truckConnectionType"); //$NON-NLS-1$
    }

    @Override
    public void visit(IGetBundleVisitor getBundleVisitor) {
        getBundleVisitor.visit(this);
    }

    /**
     * @return 0 iff no fmsIcon should be displayed due to missing truck connection
     */
    public int getFmsIcon(ContextWrapper context) {
        // Example: Fms with fmsOk false gives the FMS error icon, while No gives 0 whatever fmsOk
        // is.
        if (truckConnectionType != TruckConnectionType.No) {
            if (fmsOk) {
                return CompanyBrandingHelper.getFmsOKIcon(context);
            } else {
                return CompanyBrandingHelper.getFmsErrorIcon(context);
            }
        } else {
            return 0;
        }
    }

    public int getFmsLabel() {
        // Only D8 gets the D8 texts; Fms and No both fall through to the FMS texts. For example,
        // No with fmsOk true gives connection_info_fms_connection_ok.
        if (truckConnectionType == TruckConnectionType.D8) {
            if (fmsOk) {
                return R.string.connection_info_d8_connection_ok;
            } else {
                return R.string.connection_info_d8_no_connection;
            }
        } else {
            if (fmsOk) {
                return R.string.connection_info_fms_connection_ok;
            } else {
                return R.string.connection_info_fms_no_connection;
            }
        }
    }

    /**
     * Unlike getFmsIcon, this has no 0 case of its own; it picks the OK or error icon from gpsOk
     * alone.
     */
    public int getGpsIcon(ContextWrapper context) {
        if (gpsOk) {
            return  CompanyBrandingHelper.getGPSOKIcon(context);
        } else {
            return  CompanyBrandingHelper.getGPSErrorIcon(context);
        }
    }

    public int getGpsLabel() {
        if (gpsOk) {
            return R.string.connection_info_gps_connection_ok;
        } else {
            return R.string.connection_info_gps_no_connection;
        }
    }

    /**
     * Same OK/error split as the GPS getters, driven by serverOk.
     */
    public int getServerIcon(ContextWrapper contextWrapper) {
        if (serverOk) {
            return  CompanyBrandingHelper.getConnectionOKIcon(contextWrapper);
        } else {
            return  CompanyBrandingHelper.getConnectionErrorIcon(contextWrapper);
        }
    }

    public int getServerLabel() {
        if (serverOk) {
            return R.string.connection_info_server_connection_ok;
        } else {
            return R.string.connection_info_server_no_connection;
        }
    }
}
