package de.obvitix.mobile.android.spedionapp.service.fms.event;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * An FMS event that is delivered to the clients of another data type than DataType.FMSEVENT.
 */
public interface IFmsEventWithDataTypeOverride extends IFmsEvent {

    DataType getDataType();
}
