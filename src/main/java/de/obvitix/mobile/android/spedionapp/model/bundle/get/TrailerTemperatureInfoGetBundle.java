/*
 * Carries one trailer temperature response in an Android Bundle under the TRAILER_INFO key,
 * through the base class's add/read hook pair.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;

public class TrailerTemperatureInfoGetBundle extends AbstractGetBundle {

    private static final String TRAILER_INFO = "TRAILER_INFO";

    private TrailerTemperatureInfoResponse trailerTemperatureInfo;

    public TrailerTemperatureInfoGetBundle() {
        // The identifier and data type are fixed here; this no-argument constructor is the only
        // one.
        bundleIdentifyer = 1071;
        dataType = DataType.TRAILER_TEMPERATURE;
    }

    @Override
    public void addAdditionalDataToBundle(Bundle bundle) {
        // A null response writes no key, and reading that missing key gives null again, so null
        // survives the round trip.
        if (trailerTemperatureInfo != null) {
            bundle.putSerializable(TRAILER_INFO, trailerTemperatureInfo);
        }
        super.addAdditionalDataToBundle(bundle);
    }

    public TrailerTemperatureInfoResponse getInfo() {
        return trailerTemperatureInfo;
    }

    @Override
    public void readAdditionalDataFromBundle(Bundle bundle) {
        super.readAdditionalDataFromBundle(bundle);
        // Assigns unconditionally, so an absent key clears any response set before reading.
        trailerTemperatureInfo = (TrailerTemperatureInfoResponse) bundle.getSerializable(TRAILER_INFO);
    }

    public void setInfo(TrailerTemperatureInfoResponse trailerTemperatureInfo) {
        this.trailerTemperatureInfo = trailerTemperatureInfo;
    }

    @Override
    public void visit(IGetBundleVisitor getBundleVisitor) {
        getBundleVisitor.visit(this);
    }
}
