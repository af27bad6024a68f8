/*
 * Wraps a raw JSON string from a Truckbox device as an FMS event that reports the raw-data type.
 * It parses the string into a TruckBoxData object on request.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.event;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import com.google.gson.Gson;

/**
 * Event carrying the raw JSON string received from a Truckbox device.
 */
public class TruckboxRawDataEvent implements IFmsEventWithDataTypeOverride {


    public String truckboxRawString;

    public TruckboxRawDataEvent(String truckboxRawString) {
        this.truckboxRawString = truckboxRawString;
    }

    @Override
    public DataType getDataType() {
        return DataType.FMS_RAW_DATA;
    }

    public TruckBoxData parseRawData() {
        // Each call parses again with a new Gson instance. Any exception is logged and turned into
        // null, so callers must check the result for null.
        try {
            return new Gson().fromJson(truckboxRawString, TruckBoxData.class);
        } catch (Exception e) {
            LogEx.e(e);
            return null;
        }
    }
}
